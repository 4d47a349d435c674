// Stand-in for the Inneractive SDK's video skip modes.
package com.inneractive.api.ads.sdk;

public enum InterstitialVideoSkipMode { Immediately }
