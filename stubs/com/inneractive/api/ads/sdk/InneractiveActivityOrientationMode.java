// Stand-in for the Inneractive SDK's fullscreen orientation modes.
package com.inneractive.api.ads.sdk;

public enum InneractiveActivityOrientationMode { FULL_USER }
