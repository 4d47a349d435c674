package app.analytics;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/** Provides Play's in-app update manager to the app's graph (DaggerAppComponent). */
public final class AppUpdateProvider {
    private AppUpdateProvider() {
    }

    public static AppUpdateManager provide(Context context) {
        return AppUpdateManagerFactory.create(context);
    }
}
