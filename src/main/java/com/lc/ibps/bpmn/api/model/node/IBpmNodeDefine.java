/*
 * A read-only view of a process node: id, name, type and named string settings.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.Map;

public interface IBpmNodeDefine {
	String getNodeId();

	String getName();

	String getType();

	Map<String, String> getSettings();
}
