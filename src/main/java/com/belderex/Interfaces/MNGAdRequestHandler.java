/*
 * Callback contract for one ad request: notified when it starts, is canceled, fails, or loads a
 * View.
 */
package com.belderex.Interfaces;

import android.view.View;

public interface MNGAdRequestHandler {

	void onAdLoaded(View view);

	void onRequestStarted();

	void onRequestCanceled();

	void onError();
}
