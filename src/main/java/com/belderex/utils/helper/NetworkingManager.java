/*
 * Sends HTTP requests through AndroidNetworking on one shared thread pool and passes results to
 * caller callbacks. downloadJson fetches a base64-encoded JSON payload by GET or POST, stores each
 * successful raw response in CacheManager under its URL before decoding, and on a network error
 * decodes the stored copy instead, flagged as from cache; results and errors reach the caller on
 * the main thread. httpRequest POSTs a JSON body and hands the raw response string straight to its
 * handler. Both first cancel any request still running under the same tag.
 */
package com.belderex.utils.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.DecodingCompletionHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.CacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkingManager {
    //region variables
    private static NetworkingManager manager = null;
    /**
     * Values for the method argument; downloadJson sends nothing for any other value.
     */
    public static int METHOD_GET = 0;
    public static int METHOD_POST = 1;

    /**
     * Handed to every request built here, so AndroidNetworking delivers responses on this pool's
     * threads rather than the main thread; that is why later steps switch back with observeOn or a
     * main-looper Handler.
     */
    private static final Executor REQUEST_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Read only by httpRequest when it builds the default body for a "/code/check" URL, so it must
     * be set before that call.
     */
    public String code;
    //endregion

    //region constructor
    public static NetworkingManager getInstance() {
        // Created lazily on first call; all callers share this instance and therefore the same
        // code value.
        if(manager == null)
            manager = new NetworkingManager();

        return manager;
    }
    //endregion

    //region public
    private JSONObject defaultPostJson() {
        // Base body for POST requests. A JSONException on any put is only printed, and the object
        // is returned holding the keys added before it.
        JSONObject json = new JSONObject();

        try {
            json.put("lng", Utils.getLanguage());
            json.put("device_type", Config.getDeviceType());
            json.put("country", Utils.getCountry());
            json.put("version_code", Utils.getVersionCode(BaseApplication.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Any exception from base64 decoding or from JsonDecoderHelper.decode is caught, printed and
     * reported through handler.onError.
     */
    private void decodeResponse(String response, DecodingCompletionHandler handler, boolean isFromCache) {
        try {
            // The response is expected as base64-encoded JSON. A null result counts as an error.
            JSONObject json = JsonDecoderHelper.base64ToJsonObject(response);

            if (json != null)
                JsonDecoderHelper.decode(json, handler, isFromCache);
            else
                handler.onError();
        } catch (Exception e) {
            e.printStackTrace();
            handler.onError();
        }
    }

    public void downloadJson(int method, final String url, final LoadingCompletionHandler loadingCompletionHandler, String tag) {
        // Cancels any in-flight request with the same tag before starting this one; a null tag
        // cancels nothing.
        if(tag != null) AndroidNetworking.cancel(tag);

        // Wraps the caller's handler so both completion and error are posted to the main looper,
        // whatever thread the decoder calls them from.
        final DecodingCompletionHandler decodingCompletionHandler = new DecodingCompletionHandler() {
            @Override
            public void onCompletion(final List<Object> data, final boolean isFromCache, final Bundle metaData) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCompletionHandler.onCompletion(data, isFromCache, metaData);
                    }
                });
            }

            @Override
            public void onError() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCompletionHandler.onError();
                    }
                });
            }
        };

        // The POST body is always the default one from defaultPostJson; this method offers no way
        // to pass a custom body.
        if(method == METHOD_POST) {
            AndroidNetworking.post(url)
                    .setTag(tag)
                    .addJSONObjectBody(defaultPostJson())
                    .setPriority(Priority.HIGH)
                    .setExecutor(REQUEST_EXECUTOR)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            // The raw response is stored first. Decoding starts only after the
                            // store completes or fails, on the main thread.
                            CacheManager.INSTANCE
                                    .store(url, response)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            // isFromCache is false because this is fresh data.
                                            decodeResponse(response, decodingCompletionHandler, false);
                                        }
                                    }, new Consumer<Throwable>() {
                                        // A failed cache write is only printed; the fresh response
                                        // is still decoded, so a storage error never blocks the
                                        // caller.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            decodeResponse(response, decodingCompletionHandler, false);
                                        }
                                    });
                        }

                        @Override
                        public void onError(final ANError anError) {
                            // On a network failure the last response stored for this URL is
                            // decoded with isFromCache true, letting the caller tell stale data
                            // from fresh.
                            CacheManager.INSTANCE
                                    .load(url)
                                    .raw()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            decodeResponse(s, decodingCompletionHandler, true);
                                        }
                                    }, new Consumer<Throwable>() {
                                        // Reached when no stored copy can be loaded; the caller
                                        // gets onError, already on the main thread through
                                        // observeOn.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            loadingCompletionHandler.onError();
                                        }
                                    });
                        }
                    });
        } else if(method == METHOD_GET) {
            // Same store-then-decode and cache-fallback flow as the POST branch, only without a
            // request body.
            AndroidNetworking.get(url)
                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .setExecutor(REQUEST_EXECUTOR)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            CacheManager.INSTANCE
                                    .store(url, response)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            decodeResponse(response, decodingCompletionHandler, false);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            decodeResponse(response, decodingCompletionHandler, false);
                                        }
                                    });
                        }

                        @Override
                        public void onError(ANError anError) {
                            CacheManager.INSTANCE
                                    .load(url)
                                    .raw()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            decodeResponse(s, decodingCompletionHandler, true);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            loadingCompletionHandler.onError();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Unlike downloadJson, nothing is cached or decoded: the raw string goes to the handler with
     * false as its second argument.
     */
    public void httpRequest(int method, final String url, JSONObject data, final SimpleLoadingCompletionHandler simpleLoadingCompletionHandler, String tag) {
        if(tag != null) AndroidNetworking.cancel(tag);

        // A null data means the default body is used; a caller-supplied object is sent as given,
        // without the default keys.
        if (data==null) {
            data = defaultPostJson();

            // Only when data was null do "/code/check" URLs also get the code field, the unique
            // user id and the notification device token added.
            if(url.contains("/code/check")) {
                try {
                    data.put("code", code);
                    data.put("userid", Utils.getUniqueUserId());
                    data.put("token", Utils.getNotificationDeviceToken(BaseApplication.getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (method == METHOD_POST) {
            AndroidNetworking.post(url)
                    .setTag(tag)
                    .addJSONObjectBody(data)
                    .setPriority(Priority.HIGH)
                    .setExecutor(REQUEST_EXECUTOR)
                    .build()
                    .getAsString(new StringRequestListener() {
                        // Runs on a REQUEST_EXECUTOR thread and is not posted to the main thread,
                        // so the handler must switch threads itself before touching views.
                        @Override
                        public void onResponse(final String response) {
                            simpleLoadingCompletionHandler.onCompletion(response, false);
                        }

                        @Override
                        public void onError(ANError anError) {
                            simpleLoadingCompletionHandler.onError();
                        }
                    });
        }
    }
    //endregion

}
