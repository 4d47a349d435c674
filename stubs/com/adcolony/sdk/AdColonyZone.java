// Stand-in for the AdColony SDK's zone (the zone a request was made for).
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
