/*
 * Holds one page of posts with paging counters, and hasMore decides whether to fetch more.
 */
package com.zenmeza.neihan.data.model.response;

import java.io.Serializable;
import java.util.List;

public class ThroughBean implements Serializable {

	public String date;
	public int total_count;
	public int page;
	public int per_page;
	public List<HomePostBean> posts;
	public int size;
	
	/**
	 * 是否还有更多
	 * @return 本页已满且尚未取完全部时为 true
	 */
	public boolean hasMore() {
		// With per_page 20, size 20 and page 2, a total_count of 40 gives false and 60 gives true.
		return size >= per_page && total_count != page * per_page;
	}
}
