// Stand-in for the vendor base of a bundle SDK descriptor.
package com.calverex.smart.optimus.sdk;

import android.content.Context;

public abstract class AbstractOptimusManager {
    public abstract Object identifier();

    public abstract void init(Context context);

    public abstract String version();
}
