/*
 * Carries the name of the action being taken and the current user who takes it.
 */
package com.lc.ibps.bpmn.api.cmd;

import lombok.*;

@Data
@AllArgsConstructor
public class ActionCmd {
	private String actionName;
	private String curUser;
}
