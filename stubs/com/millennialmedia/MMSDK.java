// Stand-in for the (retired) Millennial Media / ONE by AOL SDK entry point.
package com.millennialmedia;

public final class MMSDK {
    private static boolean consentRequired;

    private MMSDK() {
    }

    public static void setConsentRequired(boolean required) {
        consentRequired = required;
    }
}
