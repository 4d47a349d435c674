// Stand-in for the MNG Ads (Bluestack) SDK's banner sizes.
package com.mngads.util;

public enum MNGAdSize { MNG_BANNER, MNG_LARGE_BANNER, MNG_FULL_BANNER, MNG_MEDIUM_RECTANGLE, MNG_LEADERBOARD }
