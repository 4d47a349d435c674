/*
 * Sets up the app's process-wide services when the application starts: crash reporting, the SZM
 * measurement session, Firebase, the cache, data, settings and billing managers, a time sync task,
 * image loading and, given a non-empty token, Adjust. The SZM session is shared through static
 * state. trackPageView records the last view so the no-argument overload can resend it.
 * AppLifecycleListener flushes events when the whole app goes to the background and restarts the
 * session when it returns. getContext exposes the application context stored during onCreate, and
 * getDefaultTracker hands fragments one lazily created Analytics tracker.
 */
package com.belderex;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.amazon.device.messaging.ADM;
import com.crashlytics.android.Crashlytics;
import com.belderex.utils.SyncTimeTask;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.CacheManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import de.infonline.lib.IOLEvent;
import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionPrivacySetting;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {


    /**
     * Set on every process ON_STOP and cleared when the session is restarted, so startSession runs
     * only after a background period and not on the first start after launch.
     */
    static boolean sessionIsStopped = false;

    // Context
    private static Context mContext;
    /**
     * Last arguments passed to the three-argument trackPageView; the no-argument overload resends
     * them, and they stay null until the three-argument form has been called once.
     */
    static IOLViewEvent.IOLViewEventType agofEventType;
    static String trackingCategory;
    static String trackingComment;


    // Tracker for GA
    private Tracker mTracker;


    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Built on the first call and reused afterwards; the method is synchronized so two callers
        // cannot each build their own tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        IOLSession szmSession =
                IOLSession.getSessionForType(IOLSessionType.SZM);
        szmSession.initIOLSession(this, "YOUR_IOL_OFFER_ID", false, IOLSessionPrivacySetting.LIN);

        // ProcessLifecycleOwner reports start and stop for the app as a whole, not per activity,
        // so the SZM session is flushed only when no activity is visible any more.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());


        Firebase.setAndroidContext(this);


        CacheManager.INSTANCE.init(this);


        final BaseApplication application = this;
        final Handler handler = new Handler();
        // Even with zero delay the runnable waits for the main looper, so Fresco is initialized
        // only after onCreate returns and messages already queued have run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fresco.initialize(application);

            }
        }, 0);


        // Stored here, after the earlier setup calls, so getContext returns null to anything that
        // calls it before this line runs.
        mContext = getApplicationContext();

        // Init CoreData setup
        DataManager.getInstance().init();

        SettingsManager.getInstance().init(this);

        IABManager.getInstance().init();


        SyncTimeTask syncTimestamp = new SyncTimeTask();
        syncTimestamp.execute();


        // Initialize Adjust for tracking
        try {
            String adjustToken = Config.getAdjustToken();
            if (!adjustToken.equals("")) {
                String environment = "sandbox";
                // ADJUST_DEBUG true keeps the sandbox environment; false switches to production.
                if (!Config.ADJUST_DEBUG) {
                    environment = "production";
                }
                AdjustConfig config = new AdjustConfig(this, adjustToken, environment);
                Adjust.onCreate(config);
                // The resume and pause callbacks that feed Adjust are registered only inside this
                // branch, so with an empty token or a thrown exception Adjust gets no activity
                // events; any exception is printed and onCreate carries on.
                registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            }
        }catch (Exception e){e.printStackTrace();}

        // Amazon Device Messaging is only used in the Amazon market build
        if("google_play_".equals("amazon_fire_")){
            ADM adm = new ADM(this);
            if (adm.isSupported()){
                String shareMessageHandlerRegistrationId = adm.getRegistrationId();
                if (shareMessageHandlerRegistrationId == null){
                    adm.startRegister();
                }else {
                    Utils.setNotificationDeviceToken(adm.getRegistrationId());
                }
            }
        }

    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run before classes from secondary dex files are loaded, which is
        // why it sits in attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
        Log.d("BaseApplication", "BaseApplication : MultiDex.install(this);");
    }

    /**
     * Remembers the event in the static fields before sending it, so a later refresh can repeat
     * the same page view.
     */
    public static void trackPageView(IOLViewEvent.IOLViewEventType eventType, String category, String comment) {
        agofEventType = eventType;
        trackingCategory = category;
        trackingComment = comment;


        trackAGOFEvent(eventType, category, comment);

    }


    /**
     * Resends the last recorded page view; BaseDataFragment calls this on swipe and toolbar
     * refresh.
     */
    public static void trackPageView(){
        trackAGOFEvent(agofEventType, trackingCategory, trackingComment);
    }

    public static void trackAGOFEvent(IOLViewEvent.IOLViewEventType eventType, String category, String comment) {
        // The event is built, logged and sent only when Utils.getUserIsOptInAgof returns false;
        // otherwise the call does nothing.
        if (!Utils.getUserIsOptInAgof()) {
            IOLEvent event = new IOLViewEvent(eventType, category, comment);
            IOLSession szmSession = IOLSession.getSessionForType(IOLSessionType.SZM);
            szmSession.logEvent(event);
            Log.d("AGOF Tracking", "EVENTTYPE: " + eventType + " - CATEGORY: " + category + " - COMMENT: " + comment);
        }

    }

    /**
     * Receives process lifecycle events through its adapter class; its two methods share the
     * static sessionIsStopped flag.
     */
    public static final class AppLifecycleListener
            implements LifecycleObserver {



        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            if(sessionIsStopped){
                IOLSession
                        .getSessionForType(IOLSessionType.SZM)
                        .startSession();
                sessionIsStopped = false;
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            // Pending SZM events are sent every time the app leaves the foreground, then the flag
            // marks the session for a restart on the next start.
            IOLSession.getSessionForType(IOLSessionType.SZM).sendLoggedEvents();
            sessionIsStopped = true;
        }
    }

    // Adjust
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Forwarding resume and pause of every activity lets Adjust see when the app is in
            // use; the other callbacks stay empty.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

    }

}
