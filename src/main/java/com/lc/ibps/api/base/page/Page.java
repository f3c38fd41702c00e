package com.lc.ibps.api.base.page;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Page {
	private int pageNo;
	private int pageSize;
}
