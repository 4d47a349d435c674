/*
 * Mutable holder for a match's referee name and country, venue name, city and id, and a local time
 * value, all stored by the constructor and replaceable by setters.
 */
package com.belderex.data;

public class MatchInfo {

	private String referee;
	private String refereeCountry;
	/**
	 * Kept as a plain int; this class neither interprets nor formats it.
	 */
	private int localTime;
	private String venue;
	private String venueCity;
	private int venueId;

	/**
	 * The argument order (referee, refereeCountry, localTime, venue, venueCity, venueId) differs
	 * from the assignment order below, which has no effect because each argument goes to its own
	 * field.
	 */
	public MatchInfo(String referee, String refereeCountry, int localTime, String venue, String venueCity, int venueId) {

		this.referee = referee;
		this.localTime = localTime;
		this.venue = venue;
		this.venueId = venueId;
		this.venueCity = venueCity;
		this.refereeCountry = refereeCountry;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public int getLocalTime() {
		return localTime;
	}

	public void setLocalTime(int localTime) {
		this.localTime = localTime;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public int getVenueId() {
		return venueId;
	}

	public void setVenueId(int venueId) {
		this.venueId = venueId;
	}

	public String getRefereeCountry() {
		return refereeCountry;
	}

	public void setRefereeCountry(String refereeCountry) {
		this.refereeCountry = refereeCountry;
	}

	public String getVenueCity() {
		return venueCity;
	}

	public void setVenueCity(String venueCity) {
		this.venueCity = venueCity;
	}
}
