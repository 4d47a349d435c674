// Stand-in for Fast Android Networking's request and its builders (com.amitshekhar.android:android-networking, not
// served here): a request is an OkHttp call, run on the executor that the builder names (else OkHttp's own), with the
// answer or the error handed to the listener on the main thread. An HTTP status outside 2xx counts as an error.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Map<Object, List<Call>> running = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Request request;
    private final Object tag;
    private final Executor executor;

    private ANRequest(Request request, Object tag, Executor executor) {
        this.request = request;
        this.tag = tag;
        this.executor = executor;
    }

    public static synchronized void cancel(Object tag) {
        List<Call> calls = running.remove(tag);
        if (calls != null) for (Call call : calls) call.cancel();
    }

    public void getAsString(StringRequestListener listener) {
        Call call = client.newCall(request);
        if (tag != null) {
            synchronized (ANRequest.class) {
                List<Call> calls = running.get(tag);
                if (calls == null) running.put(tag, calls = new ArrayList<>());
                calls.add(call);
            }
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(c, listener, null, new ANError(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    // A status outside 2xx becomes an ANError that carries the status and body
                    // only in its message, where the library's ANError exposes them as an error
                    // code and an error body.
                    if (response.isSuccessful()) finish(c, listener, text, null);
                    else finish(c, listener, null, new ANError("HTTP " + response.code() + ": " + text));
                } catch (IOException e) {
                    finish(c, listener, null, new ANError(e));
                }
            }
        };
        if (executor == null) {
            call.enqueue(callback);
        } else {
            executor.execute(() -> {
                try {
                    callback.onResponse(call, call.execute());
                } catch (IOException e) {
                    callback.onFailure(call, e);
                }
            });
        }
    }

    private void finish(Call call, StringRequestListener listener, String response, ANError error) {
        if (tag != null) {
            synchronized (ANRequest.class) {
                List<Call> calls = running.get(tag);
                if (calls != null) {
                    calls.remove(call);
                    if (calls.isEmpty()) running.remove(tag);
                }
            }
        }
        if (call.isCanceled()) return;
        main.post(() -> {
            if (error == null) listener.onResponse(response);
            else listener.onError(error);
        });
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final String url;
        Object tag;
        Executor executor;

        Builder(String url) {
            this.url = url;
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setPriority(Priority priority) {
            return (B) this;
        }

        /**
         * The stub runs the blocking OkHttp call on this executor and still answers on the main
         * thread; the library instead delivers the answer on this executor.
         */
        public B setExecutor(Executor executor) {
            this.executor = executor;
            return (B) this;
        }

        abstract Request.Builder request();

        public ANRequest build() {
            return new ANRequest(request().url(url).build(), tag, executor);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        Request.Builder request() {
            return new Request.Builder().get();
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
        private String body = "";

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            if (json != null) body = json.toString();
            return this;
        }

        @Override
        Request.Builder request() {
            return new Request.Builder().post(RequestBody.create(body, JSON));
        }
    }
}
