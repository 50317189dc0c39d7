// Replacement for this project of the unserved OkGo library: the callback of a request
// (written from this project's callers only; ApiMapper hands it to PostRequest.execute).
//
// Order of calls, all on the main thread:
//   onStart()                      before the request is sent (at once when execute() runs on the main thread)
//   onSuccess(response)            HTTP 2xx: response.body() is the response text, response.code() the HTTP code
//   or onError(response)           no answer (code() = -1) or a non-2xx answer (code() = that code);
//                                  body() is null and getException() tells why
//   onFinish()                     always, right after onSuccess or onError
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    void onStart();

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
