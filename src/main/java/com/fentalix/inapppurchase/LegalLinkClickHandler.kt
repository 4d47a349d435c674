/*
 * Logs each clicked legal-text link to analytics as an app bounce.
 */
package com.fentalix.inapppurchase

internal class LegalLinkClickHandler(
    private val model: InAppViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.analytics.logBounceApp(it)
    }
}
