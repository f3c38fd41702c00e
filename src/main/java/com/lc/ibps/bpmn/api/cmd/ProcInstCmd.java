package com.lc.ibps.bpmn.api.cmd;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import java.util.HashMap;
import java.util.Map;

@Getter
@RequiredArgsConstructor
public class ProcInstCmd {
	private final String flowKey;
	private final String bizKey;
	private final String curUser;
	@Setter
	private boolean test;
	private final Map<String, Object> variables = new HashMap<>();
}
