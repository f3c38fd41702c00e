package com.lc.ibps.bpmn.api.model.node;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.HashMap;
import java.util.Map;

@Getter
@AllArgsConstructor
public class DefaultBpmNodeDefine implements IBpmNodeDefine {
	private final String nodeId;
	private final String name;
	private final String type;
	private final Map<String, String> settings = new HashMap<>();
}
