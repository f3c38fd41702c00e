/*
 * A read-only view of a process instance, with the four status strings that instances take.
 */
package com.lc.ibps.bpmn.api.model.inst;

import java.util.Map;

public interface IBpmProcInst {
	String STATUS_DRAFT = "draft";
	String STATUS_RUNNING = "running";
	String STATUS_SUSPEND = "suspend";
	String STATUS_END = "end";

	String getId();

	String getProcDefKey();

	String getBizKey();

	String getCreateBy();

	String getStatus();

	String getBpmnInstId();

	boolean isTest();

	Map<String, Object> getVariables();
}
