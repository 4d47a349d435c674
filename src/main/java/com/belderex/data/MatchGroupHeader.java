/*
 * Header data for a group of matches: a time value, a scroll-to flag and a mutable group status
 * code. getKickOff formats the time on each call through Utils.timestampToDate, passing true as
 * its second argument.
 */
package com.belderex.data;

import com.belderex.utils.Utils;

public class MatchGroupHeader {
	private long time;
	/**
	 * Fixed at construction; of the three fields only groupStatus has a setter.
	 */
	private boolean scrollToItem;
	private int groupStatus;

	public MatchGroupHeader(long time, boolean scrollToItem, int groupStatus) {
		this.time = time;
		this.scrollToItem = scrollToItem;
		this.groupStatus = groupStatus;
	}

	public String getKickOff() {
		return Utils.timestampToDate(getTime(), true);
	}

	public long getTime() {
		return time;
	}

	public boolean isScrollToItem() {
		return scrollToItem;
	}

	public int getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(int groupStatus) {
		this.groupStatus = groupStatus;
	}
}
