/*
 * A request to create a process instance: the flow key, business key and user are fixed at
 * construction, the test flag can be set, and the variables map is changed in place.
 */
package com.lc.ibps.bpmn.api.cmd;

import lombok.*;

import java.util.*;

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
