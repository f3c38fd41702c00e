/*
 * A task passed to executor assignment and task-row creation: fixed identifiers plus an
 * insertion-ordered map from executor id to executor type, which callers fill after construction.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import lombok.*;

import java.util.*;

@Getter
@AllArgsConstructor
public class BpmDelegateTask {
	private final String id;
	private final String nodeId;
	private final String name;
	private final String procInstId;
	private final String procDefId;
	private final Map<String, String> executors = new LinkedHashMap<>();
}
