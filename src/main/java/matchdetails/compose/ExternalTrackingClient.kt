/*
 * A WebViewClient with all default behaviour, used for external tracking URLs.
 */
package matchdetails.compose

import android.webkit.WebViewClient

class ExternalTrackingClient : WebViewClient()
