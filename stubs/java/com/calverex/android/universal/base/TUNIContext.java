// Stand-in for the mini-app container's context of one mini-app: the page it runs on.
package com.calverex.android.universal.base;

import android.content.Context;

public class TUNIContext {
    private final Context context;

    public TUNIContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
