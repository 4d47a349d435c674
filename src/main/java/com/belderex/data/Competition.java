/*
 * Mutable holder for one competition's settings: id, name, current round number and title, flag
 * and image strings, a list of home entries, and boolean switches for table, scorers, news and
 * home-screen table. Fields use snake_case while the accessors use camelCase, and every value is
 * filled through setters after default construction.
 */
package com.belderex.data;

public class Competition {
	private int id;
	private String name;
	/**
	 * There is no explicit constructor, so flags start false, numbers 0 and strings null until
	 * their setters run.
	 */
	private boolean has_table;
	private boolean has_scorers;
	private int current_round;
	private String round_title;
	private String flag;
	private boolean has_news;
	private boolean show_table_home;
	private String image;
	/**
	 * setOnHome stores and getOnHome returns this same array object, with no copy in either
	 * direction.
	 */
	private String[] on_home;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurrentRound() {
		return current_round;
	}

	public void setCurrentRound(int currentRound) {
		this.current_round = currentRound;
	}

	public String getRoundTitle() {
		return round_title;
	}

	public void setRoundTitle(String roundTitle) {
		this.round_title = roundTitle;
	}

	public boolean isHasScorers() {
		return has_scorers;
	}

	public void setHasScorers(boolean hasScorers) {
		this.has_scorers = hasScorers;
	}

	public boolean isHasNews() {
		return has_news;
	}

	public void setHasNews(boolean hasNews) {
		this.has_news = hasNews;
	}

	public boolean isHasTable() {
		return has_table;
	}

	public void setHasTable(boolean hasTable) {
		this.has_table = hasTable;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isShowTableOnHome() {
		return show_table_home;
	}

	public void setShowTableOnHome(boolean showTableOnHome) {
		this.show_table_home = showTableOnHome;
	}

	public String getImageUrl() {
		return image;
	}

	public void setImageUrl(String imageUrl) {
		this.image = imageUrl;
	}

	public String[] getOnHome() {
		return this.on_home;
	}

	public void setOnHome(String[] onHome) {
		this.on_home = onHome;
	}
}
