// Stand-in for the AATKit SDK's start configuration: it only keeps what the app sets.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration {

    public enum Consent { OBTAINED, WITHHELD, UNKNOWN }

    public enum Platform { ANDROID, HUAWEI }

    private final Application application;
    private AATKit.Delegate delegate;
    private Object consent;
    private boolean consentRequired;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public AATKit.Delegate getDelegate() {
        return delegate;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public void setConsent(Object consent) {
        this.consent = consent;
    }

    /** The older form of setConsent(new SimpleConsent(...)). */
    public void setSimpleConsent(Consent consent) {
        this.consent = new SimpleConsent(NonIABConsent.valueOf(consent.name()));
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public Object getConsent() {
        return consent;
    }

    /**
     * This and the setters below are ignored, so geo location, test mode, rules, bundle id and
     * platform have no effect here.
     */
    public void setUseGeoLocation(boolean use) {
    }

    public void setTestModeAccountId(int accountId) {
    }

    public void setUseDebugShake(boolean use) {
    }

    public void setInitialRules(String rules) {
    }

    public void setShouldCacheRules(boolean cache) {
    }

    public void setAlternativeBundleId(String bundleId) {
    }

    public void setShouldReportUsingAlternativeBundleId(boolean report) {
    }

    public void setPlatform(Platform platform) {
    }
}
