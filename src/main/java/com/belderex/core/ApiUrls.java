/*
 * Builds server URLs as strings. Logo and push settings URLs append a path to the RemoteService
 * base URL, which is read afresh on each call and joined with no separator, so that base must end
 * in a slash. Cup URLs start from a base the caller gives, which resolveBaseUrl keeps or replaces
 * with a fixed default host. The static block sets the shared country codes and retry delays once.
 */
package com.belderex.core;

import java.util.List;

import kotlin.jvm.functions.Function0;

import an.StringsKt;

import ik.Intrinsics;

import remote.RemoteService;

import xj.CollectionsKt;

public final class ApiUrls {
    public static final ApiUrls instance;
    private static final List countryCodes;
    private static final long[] retryDelays;
    public static final int $stable;

    private final String getBaseUrl() {
        return RemoteService.Companion.getBaseUrl();
    }

    // Falls back to the default host when the URL has no http(s) scheme
    private final String resolveBaseUrl(String baseUrl, Function0 defaultValue) {
        // The "https:" test runs first and the "http:" test second; defaultValue is invoked only
        // when both fail.
        boolean isHttps = StringsKt.I(baseUrl, "https:", false, 2, null);
        if (isHttps) {
            return baseUrl;
        } else {
            return StringsKt.I(baseUrl, "http:", false, 2, null) ?
                    baseUrl
                    : (String) defaultValue.invoke();
        }
    }

    /**
     * Appends "0" once per count, so zeroPad(3) gives "000", and a pad of zero or less gives an
     * empty string.
     */
    public final String zeroPad(int pad) {
        String result = "";
        int index = 0;

        for (int count = pad; index < count; ++index) {
        result = result + "0";
    }

        return result;
    }

    public final String associationLogoUrl(int associationId, int size) {
        // Only exactly 256 picks the large path; associationLogoUrl(7, 128) ends in
        // "associations/7/64".
        return size == 256 ?
                (this.getBaseUrl() + "associations/" + associationId + "/256")
                : (this.getBaseUrl() + "associations/" + associationId + "/64");
    }

    public final List getCountryCodes() {
        return countryCodes;
    }

    public final String competitionLogoUrl(int competitionId, int competitionLogoSize) {
        return competitionLogoSize == 256 ?
                (this.getBaseUrl() + "competitions/" + competitionId + "/256")
                : (this.getBaseUrl() + "competitions/" + competitionId + "/64");
    }

    public final String cupDataUrl(String baseDataUrl) {
        Intrinsics.j(baseDataUrl, "baseDataUrl");
        // When both scheme tests fail, the result is the DefaultDataHost string followed by
        // "/v6/apps/cup/".
        String baseUrl = this.resolveBaseUrl(baseDataUrl, (Function0) DefaultDataHost.instance);
        return baseUrl + "/v6/apps/cup/";
    }

    public final String cupImageUrl(String baseImageUrl) {
        Intrinsics.j(baseImageUrl, "baseImageUrl");
        String baseUrl = this.resolveBaseUrl(baseImageUrl, (Function0) DefaultImageHost.instance);
        return baseUrl + "/cup/images/";
    }

    public final String pushSettingsUrl(int pushSettings) {
        return this.getBaseUrl() + "pushsettings/" + pushSettings;
    }

    public final String pushGroupUrl(int pushSetting, int pushGroupSize) {
        return pushGroupSize == 256 ?
                (this.getBaseUrl() + "pushgroups/" + pushSetting + "/256")
                : (this.getBaseUrl() + "pushgroups/" + pushSetting + "/64");
    }

    public final String teamLogoUrl(int teamId, int teamLogoSize) {
        return teamLogoSize == 256 ?
                (this.getBaseUrl() + "teams/" + teamId + "/256")
                : (this.getBaseUrl() + "teams/" + teamId + "/64");
    }

    public final String cupUserUrl(String baseUserUrl) {
        Intrinsics.j(baseUserUrl, "baseUserUrl");
        String baseUrl = this.resolveBaseUrl(baseUserUrl, (Function0) DefaultUserHost.instance);
        return baseUrl + "/v6/apps/cup/users/";
    }

    /**
     * Returns the same array, holding 0 and 500, on every call, so a write through it is seen by
     * all later callers.
     */
    public final long[] getRetryDelays() {
        return retryDelays;
    }

    static {
        instance = new ApiUrls();
        countryCodes = CollectionsKt.m(new String[]{"GB", "DE", "FR", "IT", "CH", "AT", "TR", "PT", "NL", "ES", "BE"});
        retryDelays = new long[]{0L, 500L};
        $stable = 8;
    }

    private ApiUrls() {
    }
}
