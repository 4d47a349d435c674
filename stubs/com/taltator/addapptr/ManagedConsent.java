// Stand-in for the AATKit SDK's managed (CMP) consent. There is no consent form in this build: while no
// TCF string is stored it asks the app for a user interface, and showing it reports that the CMP failed
// to load.
package com.taltator.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.taltator.addapptr.consent.CMPGoogle;

public class ManagedConsent {

    public enum ManagedConsentState { UNKNOWN, WITHHELD, CUSTOM, OBTAINED }

    public interface ManagedConsentDelegate {
        void managedConsentNeedsUserInterface(ManagedConsent managedConsent);

        void managedConsentCMPFinished(ManagedConsentState state);

        void managedConsentCMPFailedToLoad(ManagedConsent managedConsent, String reason);

        void managedConsentCMPFailedToShow(ManagedConsent managedConsent, String reason);
    }

    private final ManagedConsentDelegate delegate;

    public ManagedConsent(CMPGoogle cmp, Activity activity, ManagedConsentDelegate delegate) {
        this.delegate = delegate;
        String tcString = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
        if (tcString == null || tcString.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> delegate.managedConsentNeedsUserInterface(this));
        }
    }

    public void showIfNeeded(Activity activity) {
        delegate.managedConsentCMPFailedToLoad(this, "no consent platform in this build");
    }

    public void editConsent(Activity activity) {
        delegate.managedConsentCMPFailedToLoad(this, "no consent platform in this build");
    }
}
