/*
 * Base for list headers, holding a single integer resource id with a getter and setter.
 */
package com.cylarex.materialdesignlibrary.models;

public abstract class ListHeader {

	private int headerResId;

	public int getHeaderResId() {
		return headerResId;
	}

	public void setHeaderResId(int headerResId) {
		this.headerResId = headerResId;
	}
}
