/*
 * The outcome of an operation: a result code, SUCCESS (1) or FAIL (0), plus a message text.
 */
package com.lc.ibps.base.core.entity;

import lombok.*;

@Data
@AllArgsConstructor
public class ResultMessage {
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private int result;
	private String message;
}
