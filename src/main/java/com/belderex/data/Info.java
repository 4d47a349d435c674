/*
 * Pairs a text string with a boxed Boolean flag, both set in the constructor and replaceable by
 * setters.
 */
package com.belderex.data;

public class Info {

	private String info;
	/**
	 * Boxed, so it may be null; unboxing a null result of getShowIcon into a boolean throws
	 * NullPointerException.
	 */
	private Boolean showIcon;

	public Info(String info, Boolean showIcon) {
		this.info = info;
		this.showIcon = showIcon;
	}


	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Boolean getShowIcon() {
		return showIcon;
	}

	public void setShowIcon(Boolean showIcon) {
		this.showIcon = showIcon;
	}

}
