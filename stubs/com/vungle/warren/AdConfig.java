// Stand-in for the Vungle SDK 6 play configuration (defaults only).
package com.vungle.warren;

public class AdConfig {
}
