package com.belderex.core.util.ui

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView

/**
 * The WebView a screen falls back to when creating a plain one throws (the system WebView failing on the activity's
 * resources): it is built on a fresh configuration context instead of the activity's.
 */
class WebViewFix(context: Context) : WebView(context.createConfigurationContext(Configuration()))
