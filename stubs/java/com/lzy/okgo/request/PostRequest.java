// Replacement for this project of the unserved OkGo library: a POST request. Params keep their order
// (a repeated key replaces the value); the body is form-urlencoded, or multipart once a File is
// among the params. execute() sends it asynchronously on OkHttp and reports to the Callback on the
// main thread; the response text is handed over as the body (T is String for every caller).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public void execute(final Callback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        Request request = new Request.Builder().url(url).post(body()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(-1, null, e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        // Unlike OkGo, which builds the body through the callback's
                        // convertResponse, this stub casts the raw response text to T unchecked. A
                        // caller expecting another type would only fail once it reads body().
                        deliver(callback, new Response<T>(response.code(), (T) text, null));
                    } else {
                        deliver(callback, new Response<T>(response.code(), null,
                                new IOException("HTTP " + response.code() + " " + response.message())));
                    }
                } catch (IOException e) {
                    deliver(callback, new Response<T>(response.code(), null, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private RequestBody body() {
        boolean multipart = false;
        for (Object value : params.values()) {
            if (value instanceof File) {
                multipart = true;
            }
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), (String) e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                parts.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            } else {
                parts.addFormDataPart(e.getKey(), (String) e.getValue());
            }
        }
        return parts.build();
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
