/*
 * A process instance built from a ProcInstCmd. It copies the command's keys, user and test flag,
 * and takes its own copy of the variables map, so later changes to the command's map don't reach
 * the instance. A random UUID identifies it, and the status starts as draft; setters change the
 * status and bpmnInstId.
 */
package com.lc.ibps.bpmn.api.model.inst;

import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import lombok.*;

import java.util.*;

@Getter
public class DefaultBpmProcInst implements IBpmProcInst {
	private final String id = UUID.randomUUID().toString();
	private final String procDefKey;
	private final String bizKey;
	private final String createBy;
	private final boolean test;
	private final Map<String, Object> variables;
	@Setter
	private String status = STATUS_DRAFT;
	@Setter
	private String bpmnInstId;

	public DefaultBpmProcInst(ProcInstCmd cmd) {
		procDefKey = cmd.getFlowKey();
		bizKey = cmd.getBizKey();
		createBy = cmd.getCurUser();
		test = cmd.isTest();
		variables = new HashMap<>(cmd.getVariables());
	}
}
