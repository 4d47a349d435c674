/*
 * Holds one news article's text, image links, provider details, layout hints (size, priority,
 * focus point) and call-to-action link, and carries it between Android components as a Parcelable.
 * writeToParcel flattens sixteen values into one string array, and the Parcel constructor, reached
 * through CREATOR, reads them back by position and parses the numeric ones. Related articles, the
 * filter array, the focus point and the browser flag live in memory only and are not part of that
 * array.
 */
package com.belderex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Article implements Parcelable {
	private int timestamp;
	private String title;
	private String image;
	private String thumbnail;
	private String text;
	private String source;
	private String provider;
	private String providerIcon;
	private String providerInfo;
	private String showDetailAd;
	private float focusPointX;
	private float focusPointY;
	private int newsSize;
	private int newsPrio;
	private String newsCategory;
	/**
	 * Public and read or written directly; it also travels at index 13 of the parcelled array.
	 */
	public int news_id;
	private String ctaLink;
	private String ctaTitle;
	/**
	 * Kept by reference: the constructor, setter and getter all pass the same array object, so an
	 * edit made through any holder is seen by all.
	 */
	private int[] filterArray;
	/**
	 * Package-private and set by neither constructor, so it stays null until setRelatedNews is
	 * called; it is not parcelled.
	 */
	ArrayList<Article> relatedNews;
	private boolean openInBrowser;


	/**
	 * Stores every argument as given with no checks and leaves relatedNews null. The argument
	 * order differs from the field order, e.g. news_id comes first and openInBrowser last.
	 */
	public Article(int news_id, int timestamp, String title, String provider, String providerInfo, String providerIcon, String image, String thumbnail,
	               String text, String source, String showDetailAd, int newsSize, int newsPrio, String newsCategory, String ctaLink, String ctaTitle, float focusPointX,
	               float focusPointY, int[] filterArray, boolean openInBrowser) {
		this.news_id = news_id;
		this.timestamp = timestamp;
		this.title = title;
		this.provider = provider;
		this.providerInfo = providerInfo;
		this.providerIcon = providerIcon;
		this.image = image;
		this.thumbnail = thumbnail;
		this.text = text;
		this.source = source;
		this.showDetailAd = showDetailAd;
		this.newsSize = newsSize;
		this.newsPrio = newsPrio;
		this.newsCategory = newsCategory;
		this.ctaLink = ctaLink;
		this.ctaTitle = ctaTitle;
		this.focusPointX = focusPointX;
		this.focusPointY = focusPointY;
		this.filterArray = filterArray;
		this.openInBrowser = openInBrowser;
	}

	public void setRelatedNews(ArrayList<Article> relatedNews) {
		this.relatedNews = relatedNews;
	}

	public ArrayList<Article> getRelatedNews() {
		return this.relatedNews;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return image;
	}

	public void setImageUrl(String image) {
		this.image = image;
	}

	public String getThumbnailUrl() {
		return thumbnail;
	}

	public void setThumbnailUrl(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getProviderIcon() {
		return providerIcon;
	}

	public int getNewsSize() {
		return newsSize;
	}

	public void setNewsSize(int newsSize) {
		this.newsSize = newsSize;
	}

	public int getNewsPrio() {
		return newsPrio;
	}

	public void setTNewsPrio(int newsPrio) {
		this.newsPrio = newsPrio;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}

	public String getCtaLink() {
		return ctaLink;
	}

	public void setCtaLink(String ctaLink) {
		this.ctaLink = ctaLink;
	}

	public String getCtaTitle() {
		return ctaTitle;
	}

	public void setCtaTitle(String ctaTitle) {
		this.ctaTitle = ctaTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The position of each value is the contract with Article(Parcel): index 0 is the
		// timestamp, 13 the news id and 15 the CTA title, so adding, removing or reordering an
		// entry here needs the same change there and in its array length. Numbers are sent as text
		// through String.valueOf, e.g. a newsSize of 3 becomes "3".
		dest.writeStringArray(new String[]{
				String.valueOf(timestamp),
				title,
				provider,
				providerInfo,
				providerIcon,
				image,
				thumbnail,
				text,
				source,
				String.valueOf(showDetailAd),
				String.valueOf(newsSize),
				String.valueOf(newsPrio),
				newsCategory,
				String.valueOf(news_id),
				ctaLink,
				ctaTitle,
		});
	}

	/**
	 * Android looks up this public static field to rebuild Article objects from a Parcel;
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel source) {
			return new Article(source);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	/**
	 * Rebuilds an article from the string array written by writeToParcel. Fields outside that
	 * array keep Java defaults: both focus points 0, filterArray and relatedNews null,
	 * openInBrowser false.
	 */
	public Article(Parcel in) {
		// The length 16 must equal the number of strings writeToParcel writes, because
		// readStringArray fills this preallocated array.
		String[] data = new String[16];

		in.readStringArray(data);
		// Integer.parseInt throws NumberFormatException on text that is not a whole number, so
		// indexes 0, 10, 11 and 13 must hold values written from ints.
		this.timestamp = Integer.parseInt(data[0]);
		this.title = data[1];
		this.provider = data[2];
		this.providerInfo = data[3];
		this.providerIcon = data[4];
		this.image = data[5];
		this.thumbnail = data[6];
		this.text = data[7];
		this.source = data[8];
		this.showDetailAd = data[9];
		this.newsSize = Integer.parseInt(data[10]);
		this.newsPrio = Integer.parseInt(data[11]);
		this.newsCategory = data[12];
		this.news_id = Integer.parseInt(data[13]);
		this.ctaLink = data[14];
		this.ctaTitle = data[15];

	}

	/**
	 * Returns the stored text unchanged; the value is a String, not a boolean.
	 */
	public String isShowDetailAd() {
		return showDetailAd;
	}

	public void setShowDetailAd(String showDetailAd) {
		this.showDetailAd = showDetailAd;
	}

	public String getProviderInfo() {
		return providerInfo;
	}

	public void setProviderInfo(String providerInfo) {
		this.providerInfo = providerInfo;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public float getFocusPointX() {
		return focusPointX;
	}

	public void setFocusPointX(float focusPointX) {
		this.focusPointX = focusPointX;
	}

	public float getFocusPointY() {
		return focusPointY;
	}

	public void setFocusPointY(float focusPointY) {
		this.focusPointY = focusPointY;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getFilterArray() {
		return filterArray;
	}

	public void setFilterArray(int[] filterArray) {
		this.filterArray = filterArray;
	}

	public boolean isOpenInBrowser() {
		return openInBrowser;
	}

	public void setOpenInBrowser(boolean openInBrowser) {
		this.openInBrowser = openInBrowser;
	}
}
