/*
 * Activity that shows an HTML ad creative, received through intent extras, in a full-screen
 * WebView with a close button in the top-right corner. It reports back through broadcasts rather
 * than activity results. onCreate() reads the base URL and HTML, and onStart() builds a fresh
 * frame and WebView and loads the markup. onStop() detaches and destroys the WebView, so returning
 * to the activity rebuilds the view tree and reloads the ad. A link tap with a host sends the
 * click broadcast, opens the link externally and finishes; the close button and the back key send
 * the finish broadcast and finish. WebView load and SSL errors are logged, the first one only.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltator.addapptr.internal.ad.fullscreens.CloseDrawable;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class CriteoFullscreenActivity extends Activity {

    /**
     * Edge length of the square close button in dp; it is converted to pixels for the current
     * display when the button is laid out.
     */
    private static final int CLOSE_BUTTON_SIZE = 44;
    /**
     * Intent extra keys that the launching code must fill; onCreate() reads both, and they are
     * passed straight to the WebView.
     */
    public static final String INTENT_BASE_URL = "Intent_base_URL";
    public static final String INTENT_HTML = "Intent_HTML";
    /**
     * Broadcast action names sent by this activity: one on close or finish, one when a link in the
     * ad is tapped.
     */
    public static final String ActivityFinish = "CRITEO_ACTIVITY_FINISH";
    public static final String AdClicked = "CRITEO_AD_CLICKED";

    private String htmlString;
    private String baseUrl;
    private FrameLayout adFrame;
    private WebView webView;
    /**
     * Guards the error callbacks so that only the first WebView error of any kind is logged.
     */
    private boolean failed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested here, before setContentView() is called from
        // onStart(), because window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        baseUrl = intent.getStringExtra(INTENT_BASE_URL);
        htmlString = intent.getStringExtra(INTENT_HTML);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onStart() {
        super.onStart();
        // The frame and WebView are rebuilt on every start because onStop() destroys the previous
        // WebView.
        adFrame = new FrameLayout(this);
        final WebViewClient client = createWebViewClient();
        webView = new WebView(getApplicationContext());
        webView.setWebViewClient(client);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on; compatibility mode lets a
            // secure page load some insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The base URL lets relative links and resources in the HTML resolve; no history URL is
        // given.
        webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "UTF-8", null);

        ImageView closeButtonView = new ImageView(this);
        CloseDrawable closeButton = new CloseDrawable();
        closeButtonView.setImageDrawable(closeButton);
        closeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The WebView is added first and the close button second, so the button is drawn above the
        // full-size ad.
        adFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Top-right gravity pins the button to the corner in both orientations; RtlHardcoded is
        // suppressed because RIGHT is used instead of END.
        adFrame.addView(closeButtonView,
                new FrameLayout.LayoutParams(Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE),
                        Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE),
                        Gravity.RIGHT | Gravity.TOP));
        show();
    }

    private void show() {
        setContentView(adFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the WebView from its parent before destroying it, so the frame no longer holds a
        // destroyed view.
        ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(webView);
        }
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        // A null parent means the WebView is already detached, so stopping and removing are
        // skipped. The finish broadcast is still sent.
        ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
        if (parentViewGroup != null) {
            webView.stopLoading();
            parentViewGroup.removeView(webView);
        }
        Intent intent = new Intent();
        intent.setAction(ActivityFinish);
        sendBroadcast(intent);
        finish();
    }


    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs with a host count as clicks. A URL such as about:blank has no host, so
                // it returns false and the WebView loads it itself.
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host != null) {
                    Intent intent = new Intent();
                    intent.setAction(AdClicked);
                    // The click broadcast is sent before the external open is attempted, so the
                    // click is reported even when no app can handle the link.
                    sendBroadcast(intent);
                    Intent intentActionView = new Intent(Intent.ACTION_VIEW);
                    intentActionView.setData(Uri.parse(url));
                    try {
                        startActivity(intentActionView);
                    } catch (ActivityNotFoundException e) {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(CriteoFullscreenActivity.this, "No activity found to open ad link: " + url);
                        }
                    }
                    finishActivity();
                    // Returning true stops the WebView from loading the tapped URL itself, since
                    // it was handed to another app.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + description);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + error.getDescription());
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error responses for any resource, not only the main page, end up here and
                // mark the ad as failed.
                super.onReceivedHttpError(view, request, errorResponse);
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + errorResponse.toString());
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the certificate, so the resource with the SSL error is not
                // loaded.
                handler.cancel();
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an SSL error: " + error.toString());
                    }
                }
            }
        };
    }
}
