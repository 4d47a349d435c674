package app.analytics;

import android.content.ClipboardManager;
import android.content.Context;

/** Provides the system clipboard to the app's graph (DaggerAppComponent). */
public final class ClipboardProvider {
    private ClipboardProvider() {
    }

    public static ClipboardManager provide(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
