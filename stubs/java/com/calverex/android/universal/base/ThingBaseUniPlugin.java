// Stand-in for the mini-app container's plugin base: the plugin's context and its page.
package com.calverex.android.universal.base;

import android.app.Activity;

public abstract class ThingBaseUniPlugin {
    private final TUNIContext uniContext;

    public ThingBaseUniPlugin(TUNIContext uniContext) {
        this.uniContext = uniContext;
    }

    public TUNIContext getUniContext() {
        return uniContext;
    }

    /** The page, while it is there: null when the mini-app runs on no activity or its activity is gone. */
    public Activity getActivity() {
        return uniContext.getContext() instanceof Activity && !((Activity) uniContext.getContext()).isDestroyed()
                ? (Activity) uniContext.getContext() : null;
    }
}
