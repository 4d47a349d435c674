/*
 * Holds the app-wide GDPR consent setting in static fields. During init, it pushes that setting
 * into each enabled ad network's SDK or into default shared preferences. Ad classes later read it
 * back through isConsentRequired and getConsentForNetwork to decide whether to load and what to
 * send. Before init runs, the fields hold Java defaults: not required, and a null consent. Each
 * network is handled in its own try block catching Throwable, so an SDK that is absent at runtime
 * or throws only logs an error, and the remaining networks are still configured.
 */
package com.taltator.addapptr.module;

import android.content.Context;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appnexus.opensdk.ANGDPRSettings;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.SupportedNetworks;
import com.millennialmedia.MMSDK;
import com.unity3d.ads.metadata.MetaData;

public class ConsentHelper {

    private static boolean consentRequired;
    private static AATKitConfiguration.Consent consent;
    /**
     * Shared preference key written for both Smaato and SmartAd.
     */
    private static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";

    public static void init(boolean _consentRequired, AATKitConfiguration.Consent _consent, Context context) {
        // Both fields are set first because every getConsentForNetwork call below reads them.
        consentRequired = _consentRequired;
        consent = _consent;

        // AppLovin is configured only when consent is required. OBTAINED maps to true, WITHHELD to
        // false, and UNKNOWN leaves its setting untouched.
        if (SupportedNetworks.isNetworkEnabled(AdNetwork.APPLOVIN) && consentRequired) {
            try {
                if (getConsentForNetwork(AdNetwork.APPLOVIN) == AATKitConfiguration.Consent.OBTAINED) {
                    AppLovinPrivacySettings.setHasUserConsent(true, context);
                } else if (getConsentForNetwork(AdNetwork.APPLOVIN) == AATKitConfiguration.Consent.WITHHELD) {
                    AppLovinPrivacySettings.setHasUserConsent(false, context);
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for AppLovin: " + t);
            }
        }

        if (SupportedNetworks.isNetworkEnabled(AdNetwork.ONEBYAOL)) {
            try {
                // When consent is required, OBTAINED and WITHHELD both set the flag true and
                // UNKNOWN sets nothing. When consent is not required, the flag is set false.
                if (consentRequired) {
                    if (getConsentForNetwork(AdNetwork.ONEBYAOL) == AATKitConfiguration.Consent.OBTAINED) {
                        MMSDK.setConsentRequired(true);
                    } else if (getConsentForNetwork(AdNetwork.ONEBYAOL) == AATKitConfiguration.Consent.WITHHELD) {
                        MMSDK.setConsentRequired(true);
                    }
                } else {
                    MMSDK.setConsentRequired(false);
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for OneByAOL: " + t);
            }
        }

        if (SupportedNetworks.isNetworkEnabled(AdNetwork.SMAATO)) {
            try {
                if (consentRequired) {
                    // UNKNOWN consent writes nothing, leaving the key absent for a later init to
                    // fill.
                    if (getConsentForNetwork(AdNetwork.SMAATO) != AATKitConfiguration.Consent.UNKNOWN) {
                        saveToSharedPreferencesUnlessPresent(context, SUBJECT_TO_GDPR, "1");
                    }
                } else {
                    saveToSharedPreferencesUnlessPresent(context, SUBJECT_TO_GDPR, "0");
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for Smaato: " + t);
            }
        }

        if (SupportedNetworks.isNetworkEnabled(AdNetwork.SMARTAD)) {
            try {
                if (consentRequired) {
                    // Uses the same key as Smaato, so when the Smaato block already wrote it, this
                    // write is skipped and the first value stays.
                    if (getConsentForNetwork(AdNetwork.SMARTAD) != AATKitConfiguration.Consent.UNKNOWN) {
                        saveToSharedPreferencesUnlessPresent(context, SUBJECT_TO_GDPR, "1");
                    }
                } else {
                    saveToSharedPreferencesUnlessPresent(context, SUBJECT_TO_GDPR, "0");
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for SmartAd: " + t);
            }
        }

        if (SupportedNetworks.isNetworkEnabled(AdNetwork.APPNEXUS)) {
            try {
                // Uses the same mapping as the OneByAOL block, applied through the AppNexus
                // settings with the context.
                if (consentRequired) {
                    if (getConsentForNetwork(AdNetwork.APPNEXUS) == AATKitConfiguration.Consent.OBTAINED) {
                        ANGDPRSettings.setConsentRequired(context, true);
                    } else if (getConsentForNetwork(AdNetwork.APPNEXUS) == AATKitConfiguration.Consent.WITHHELD) {
                        ANGDPRSettings.setConsentRequired(context, true);
                    }
                } else {
                    ANGDPRSettings.setConsentRequired(context, false);
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for Appnexus: " + t);
            }
        }

        // Unity receives a "gdpr.consent" metadata entry, committed at once, only when consent is
        // required and is either OBTAINED or WITHHELD.
        if (SupportedNetworks.isNetworkEnabled(AdNetwork.UNITYADS) && consentRequired) {
            try {
                if (getConsentForNetwork(AdNetwork.UNITYADS) == AATKitConfiguration.Consent.OBTAINED) {
                    MetaData gdprMetaData = new MetaData(context);
                    gdprMetaData.set("gdpr.consent", true);
                    gdprMetaData.commit();
                } else if (getConsentForNetwork(AdNetwork.UNITYADS) == AATKitConfiguration.Consent.WITHHELD) {
                    MetaData gdprMetaData = new MetaData(context);
                    gdprMetaData.set("gdpr.consent", false);
                    gdprMetaData.commit();
                }
            } catch (Throwable t) {
                Logger.e(ConsentHelper.class, "Exception when setting GDPR data for UnityAds: " + t);
            }
        }
    }

    /**
     * The presence check reads the SUBJECT_TO_GDPR entry. Every caller shown passes that same key,
     * so a value already stored, such as "1" from an earlier init, is never overwritten by a later
     * "0".
     */
    private static void saveToSharedPreferencesUnlessPresent(Context context, String key, String value) {
        String savedValue = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SUBJECT_TO_GDPR, null);
        if (savedValue == null) { // saved values have priority - we cannot change it
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key,
                    value).apply();
        }
    }

    public static boolean isConsentRequired() {
        return consentRequired;
    }

    /**
     * Returns the single global consent for any network; the argument does not change the result,
     * so all per-network checks agree.
     */
    public static AATKitConfiguration.Consent getConsentForNetwork(AdNetwork adNetwork) {
        return consent;
    }

    /**
     * Gives the same value as getConsentForNetwork without needing a network.
     */
    public static AATKitConfiguration.Consent getSimpleConsent() {
        return consent;
    }
}
