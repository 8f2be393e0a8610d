// Stand-in for the vendor MVP base model: results go to the presenter's handler as messages (what = code).
package com.calverex.smart.android.mvp.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;

public abstract class BaseModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    protected void resultSuccess(int what, Object data) {
        mHandler.sendMessage(mHandler.obtainMessage(what, data));
    }
}
