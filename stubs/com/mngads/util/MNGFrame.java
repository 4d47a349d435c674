// Stand-in for the MNG Ads (Bluestack) SDK's banner frame (the size a banner asks to be resized to).
package com.mngads.util;

public class MNGFrame {
}
