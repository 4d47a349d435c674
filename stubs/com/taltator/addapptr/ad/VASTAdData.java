// Stand-in for the AATKit SDK's VAST ad data.
package com.taltator.addapptr.ad;

public class VASTAdData {
    private final String vastXml;

    public VASTAdData(String vastXml) {
        this.vastXml = vastXml;
    }

    public String getVastXml() {
        return vastXml;
    }
}
