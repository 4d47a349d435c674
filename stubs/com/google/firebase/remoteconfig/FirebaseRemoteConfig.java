// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry serves here.
// Defaults come from the app's res/xml defaults file; fetch() reads a JSON object file {key: value} whose path the
// system property "cyreza.remoteconfig" (or the environment variable CYREZA_REMOTECONFIG) names. When neither is set,
// a fetch succeeds with no new values. Nothing goes over the network.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String SOURCE_PROPERTY = "cyreza.remoteconfig";
    public static final String SOURCE_ENV = "CYREZA_REMOTECONFIG";
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new ArrayList<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /**
     * No FirebaseApp is needed here; the library's getInstance throws IllegalStateException when
     * the default FirebaseApp is not initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    // ---- values

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : defaults.keySet()) if (key.startsWith(prefix)) keys.add(key);
        for (String key : active.keySet()) if (key.startsWith(prefix)) keys.add(key);
        return keys;
    }

    // ---- defaults and settings

    /** Reads a defaults file: {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        // Defaults are read on the caller's thread and the returned task is already complete; the
        // library sets them in the background.
        try {
            Map<String, String> read = readDefaults(appContext(), xmlResId);
            synchronized (this) {
                defaults.clear();
                defaults.putAll(read);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            Log.e(TAG, "defaults not read", e);
            return Tasks.forException(e);
        }
    }

    public void setDefaults(int xmlResId) {
        setDefaultsAsync(xmlResId);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        setConfigSettingsAsync(settings);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    // ---- fetch and activate

    public Task<Void> fetch() {
        // Every call reads the source, with no minimum fetch interval; the library serves cached
        // values within the interval in its settings, twelve hours by default.
        return Tasks.call(executor, () -> {
            Map<String, String> values = readSource();
            if (values == null) return null;
            Set<String> changed = new TreeSet<>();
            List<ConfigUpdateListener> listeners;
            synchronized (this) {
                fetched = values;
                for (Map.Entry<String, String> e : values.entrySet()) {
                    // Only keys present in the fetched values are reported; a key dropped from the
                    // source is not, unlike the library, whose update notices also name removed
                    // keys.
                    if (!e.getValue().equals(active.get(e.getKey()))) changed.add(e.getKey());
                }
                listeners = new ArrayList<>(updateListeners);
            }
            if (!changed.isEmpty()) {
                for (ConfigUpdateListener listener : listeners) listener.onUpdate(new ConfigUpdate(changed));
            }
            return null;
        });
    }

    /** The source is a local file, so every fetch reads it: the interval that callers give changes nothing. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return fetch();
    }

    /** Makes the last fetched values active; true when there were fetched values not yet activated. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    /**
     * Values are activated before the task is returned; the library activates in the background.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(activateFetched());
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(executor, ignored -> activate());
    }

    /**
     * Listeners cannot be removed here; the library returns a ConfigUpdateListenerRegistration
     * whose remove() unregisters the listener.
     */
    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
    }

    // ---- sources

    private static Context appContext() {
        Context context = ActivityThread.currentApplication();
        if (context == null) throw new IllegalStateException("no application to read the defaults from");
        return context;
    }

    static Map<String, String> readDefaults(Context context, int xmlResId) throws Exception {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) key = value = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) values.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
        return values;
    }

    /** The values of the JSON object file that the setting names, or null when no source is set. */
    static Map<String, String> readSource() throws FirebaseRemoteConfigException {
        String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null || path.isEmpty()) path = System.getenv(SOURCE_ENV);
        if (path == null || path.isEmpty()) return null;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } catch (Exception e) {
            throw new FirebaseRemoteConfigException("fetch from " + path + " failed", e);
        }
    }
}
