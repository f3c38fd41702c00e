package com.lc.ibps.bpmn.api.cmd;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActionCmd {
	private String actionName;
	private String curUser;
}
