// Stand-in for the vendor SDK's network base class: each request goes to the stand-in cloud, and the
// answer, parsed into the requested type, reaches the listener on the main thread.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.function.Function;

import standin.cloud.Apis;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        send(params, listener, text -> JSON.parseObject(text, type));
    }

    public void asyncRequest(ApiParams params) {
        send(params, null, text -> null);
    }

    @SuppressWarnings("unchecked")
    public <T> void asyncArrayList(ApiParams params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        send(params, listener, text -> (ArrayList<T>) JSON.parseArray(text, type));
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    /** Drops the answers not yet delivered. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private <T> void send(ApiParams params, ResultListener<T> listener, Function<String, T> parse) {
        BusinessResponse response = Apis.call(params);
        handler.post(() -> {
            if (listener == null) return;
            if (response.success) listener.onSuccess(response, parse.apply(JSON.toJSONString(response.result)), params.getApiName());
            else listener.onFailure(response, null, params.getApiName());
        });
    }
}
