/*
 * Holds one parsed base Uri for the app's own links; DeepLinkHandler compares each incoming link's
 * host against the host of this Uri.
 */
package app.deeplink;

import android.net.Uri;

public final class AppConfig {

    public static final AppConfig INSTANCE = new AppConfig();

    private static final String baseUrlString = "https://app-cup.example";

    private AppConfig() {
    }

    private static final Uri baseUri = Uri.parse(baseUrlString);

    public final Uri getBaseUri() {
        return baseUri;
    }
}
