/*
 * Immutable pair of an integer id and a filter name, both set in the constructor and only read
 * afterward.
 */
package com.belderex.data;

public class NewsFilter {
	private int id;
	private String filterName;

	public NewsFilter(int id, String filterName) {
		this.id = id;
		this.filterName = filterName;
	}

	public String getFilterName() {
		return filterName;
	}

	public int getId() {
		return id;
	}
}
