package com.zenmeza.neihan.data.network;

import retrofit2.Response;
import rx.Subscriber;

/**
 * Splits a Retrofit response into onSuccess (a 2xx body) and onFailure (any other status, or
 * NETWORK_ERROR when no response came), then calls onFinished.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<Response<T>> {

    /** The code onFailure gets when the request failed without a response (no network, timeout). */
    public static final int NETWORK_ERROR = -1;

    public abstract void onSuccess(T body);

    public abstract void onFailure(int code, String msg);

    public void onFinished() {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(response.code(), response.message());
        }
    }

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        onFailure(NETWORK_ERROR, e.getMessage());
        onFinished();
    }
}
