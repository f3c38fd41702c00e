/*
 * Process variables held as a plain HashMap from names to values.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import java.util.HashMap;

public class BpmVariable extends HashMap<String, Object> {
}
