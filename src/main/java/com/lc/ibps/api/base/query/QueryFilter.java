/*
 * Query options: an optional page, and an optional process definition key that, when non-null,
 * matches instances exactly.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;
import lombok.*;

@Data
@AllArgsConstructor
public class QueryFilter {
	private Page page;
	private String defKey;
}
