/*
 * A page request: a one-based page number and a page size, used together to slice query results.
 */
package com.lc.ibps.api.base.page;

import lombok.*;

@Data
@AllArgsConstructor
public class Page {
	private int pageNo;
	private int pageSize;
}
