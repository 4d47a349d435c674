// Stand-in for the AppNexus (Xandr) SDK's GDPR settings: it keeps the flag it is given.
package com.appnexus.opensdk;

import android.content.Context;

public final class ANGDPRSettings {
    private static boolean consentRequired;

    private ANGDPRSettings() {
    }

    public static void setConsentRequired(Context context, boolean required) {
        consentRequired = required;
    }

    public static Boolean getConsentRequired(Context context) {
        return consentRequired;
    }
}
