// Stand-in for the INFOnline measurement SDK (de.infonline.lib), which no registry serves here. A session queues the
// events logged while it runs; sendLoggedEvents writes them to android.util.Log and sends nothing.
package de.infonline.lib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class IOLSession {
    private static final String TAG = "IOLSession";
    private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<>(IOLSessionType.class);
    private final IOLSessionType type;
    private final List<IOLEvent> logged = new ArrayList<>();
    private String offerIdentifier;
    private IOLSessionPrivacySetting privacySetting;
    private boolean running;

    private IOLSession(IOLSessionType type) {
        this.type = type;
    }

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = sessions.get(type);
        if (session == null) {
            session = new IOLSession(type);
            sessions.put(type, session);
        }
        return session;
    }

    /** Starts the session for the offer. */
    public synchronized void initIOLSession(Context context, String offerIdentifier, boolean debug,
                                            IOLSessionPrivacySetting privacySetting) {
        this.offerIdentifier = offerIdentifier;
        this.privacySetting = privacySetting;
        running = true;
        if (debug) Log.d(TAG, type + " session for " + offerIdentifier + " (" + privacySetting + ")");
    }

    /** Ignored before init or after terminateSession. */
    public synchronized void logEvent(IOLEvent event) {
        if (running) logged.add(event);
    }

    public synchronized void startSession() {
        running = offerIdentifier != null;
    }

    /** Stops the session and drops what it has not sent. */
    public synchronized void terminateSession() {
        running = false;
        logged.clear();
    }

    public synchronized void sendLoggedEvents() {
        for (IOLEvent event : logged) {
            Log.i(TAG, type + " " + offerIdentifier + " " + privacySetting + ": " + event);
        }
        logged.clear();
    }
}
