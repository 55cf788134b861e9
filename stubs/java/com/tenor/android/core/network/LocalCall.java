// Stand-in part of the Tenor SDK: a retrofit2.Call answered in the process; enqueue works on a background thread and delivers on the main thread.
package com.tenor.android.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Protocol;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LocalCall<T> implements Call<T> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tenor-catalogue");
        thread.setDaemon(true);
        return thread;
    });

    private final Request request;
    private final Callable<T> answer;
    private boolean executed;
    private volatile boolean canceled;

    LocalCall(Request request, Callable<T> answer) {
        this.request = request;
        this.answer = answer;
    }

    @Override
    public Response<T> execute() throws IOException {
        markExecuted();
        return respond();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        markExecuted();
        Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Response<T> response = null;
            Throwable failure = null;
            try {
                response = respond();
            } catch (Throwable t) {
                failure = t;
            }
            Response<T> finalResponse = response;
            Throwable finalFailure = failure;
            mainThread.post(() -> {
                if (finalFailure == null && canceled) {
                    callback.onFailure(this, new IOException("Canceled"));
                } else if (finalFailure != null) {
                    callback.onFailure(this, finalFailure);
                } else {
                    callback.onResponse(this, finalResponse);
                }
            });
        });
    }

    private synchronized void markExecuted() {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
    }

    private Response<T> respond() throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        T body;
        try {
            body = answer.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        // Every answer is reported as 200 OK; a failing answer surfaces only as an IOException,
        // never as a Retrofit error response such as a 404.
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .build();
        return Response.success(body, raw);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        // Only sets the flag, which is checked before the answer is built and again before
        // delivery; Retrofit's cancel also aborts the HTTP call under way.
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new LocalCall<>(request, answer);
    }

    @Override
    public Request request() {
        return request;
    }
}
