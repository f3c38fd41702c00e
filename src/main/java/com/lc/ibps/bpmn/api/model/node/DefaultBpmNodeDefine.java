/*
 * A node definition: id, name and type, plus a settings map that starts empty and is filled in
 * place through its getter.
 */
package com.lc.ibps.bpmn.api.model.node;

import lombok.*;

import java.util.*;

@Getter
@AllArgsConstructor
public class DefaultBpmNodeDefine implements IBpmNodeDefine {
	private final String nodeId;
	private final String name;
	private final String type;
	private final Map<String, String> settings = new HashMap<>();
}
