// Stand-in for the AATKit SDK's internal consent state, as the app set it in AATKitConfiguration (AATKit.init):
// consent required or not and a SimpleConsent's answer for every network. There is no consent platform in this
// build, so there is no IAB consent string.
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.SimpleConsent

object ConsentHelper {
    var isConsentRequired: Boolean = false
        private set
    private var simpleConsent: NonIABConsent? = null
    val consentString: String? = null
    val consentStringVersion: ConsentImplementation.ConsentStringVersion? = null

    @JvmStatic
    fun init(consentRequired: Boolean, consent: Any?) {
        isConsentRequired = consentRequired
        simpleConsent = (consent as? SimpleConsent)?.consent
    }

    fun addApptrHasConsentForAdId(): Boolean = false

    fun getConsentForNetwork(network: AdNetwork): NonIABConsent = simpleConsent ?: NonIABConsent.UNKNOWN

    fun getSimpleConsent(): NonIABConsent = simpleConsent ?: NonIABConsent.UNKNOWN
}
