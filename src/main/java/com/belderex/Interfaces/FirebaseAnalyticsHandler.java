package com.belderex.Interfaces;

import android.os.Bundle;

/**
 * Logs an analytics event that a list item reports.
 */
public interface FirebaseAnalyticsHandler {

    void logEvent(Bundle bundle);
}
