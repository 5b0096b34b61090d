/*
 * Serializable page of query results: a typed data list plus the total row count, the current page
 * and the page count, all exposed read-only.
 */
package com.zenlavia.CloudService.model;

import java.io.Serializable;
import java.util.List;

/**
 * 枚举查询数据
 * 
 * <p>
 */
public class AppQueryModel<T> implements Serializable {

	private int totalRows = 0;
	private int page = 0;
	private int totlepage = 0;
	/**
	 * Null by default, so getData can return null rather than an empty list when nothing has
	 * filled it.
	 */
	private List<T> data = null;

	/**
	 * 总数
	 * @return
	 */
	public int getTotalRows() {
		return totalRows;
	}

	/**
	 * 当前页
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 总页数
	 * @return
	 */
	public int getTotlepage() {
		return totlepage;
	}

	/**
	 * 数据列表
	 * @return
	 */
	public List<T> getData() {
		return data;
	}
}
