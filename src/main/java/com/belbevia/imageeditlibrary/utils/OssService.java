/*
 * Wraps one OSS client, built from the endpoint and key pair in OssConfig, behind a lazily created
 * process-wide instance. Callers set a success callback and then call beginupload, which queues an
 * asynchronous PUT and returns at once. Each upload captures the callback set at its start, so
 * later setSuccessCallback calls only affect uploads started afterwards.
 */
package com.belbevia.imageeditlibrary.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belbevia.imageeditlibrary.editimage.OssConfig;

/**
 * Uploads local files to the Aliyun OSS bucket of OssConfig (one PUT of the object). Only success
 * is reported, on the SDK's worker thread, to the callback set when that upload began; failures
 * are logged.
 */
public class OssService {
    /**
     * This is static, so the first Context passed to getInstance stays referenced by the client
     * for as long as the process lives.
     */
    private static OssService instance;
    private final OSS oss;
    private SuccessCallback successCallback;

    public interface SuccessCallback {
        void onSuccessCallback();
    }

    private OssService(Context context) {
        oss = new OSSClient(context, OssConfig.endpoint,
                new OSSPlainTextAKSKCredentialProvider(OssConfig.accessKeyId, OssConfig.accessKeySecret),
                new ClientConfiguration());
    }

    /**
     * Synchronized so that two threads making the first call cannot build two clients. Later calls
     * ignore their context.
     */
    public static synchronized OssService getInstance(Context context) {
        if (instance == null) {
            instance = new OssService(context);
        }
        return instance;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * Starts uploading the file at localPath as objectKey and returns at once.
     */
    public void beginupload(Context context, String objectKey, String localPath) {
        PutObjectRequest put = new PutObjectRequest(OssConfig.bucketName, objectKey, localPath);
        // Taking a local copy pins this upload to the current callback; a null copy means a
        // success goes unreported.
        final SuccessCallback successCallback = this.successCallback;
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (successCallback != null) {
                    successCallback.onSuccessCallback();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client exception covers local or network errors and the service exception
                // covers an error reply from the server. The one that is present is logged, with
                // the client exception taking precedence.
                Log.e("OssService", "upload failed: " + objectKey, clientException != null ? clientException : serviceException);
            }
        });
    }
}
