// Stand-in for the AATKit SDK's Google consent-platform (UMP) adapter; no form can be loaded here.
package com.taltator.addapptr.consent;

import android.app.Activity;

public class CMPGoogle {
    public CMPGoogle(Activity activity) {
    }
}
