// Stand-in for the vendor router's request: a target name with its parameters.
package com.calverex.smart.api.router;

import android.content.Context;
import android.os.Bundle;

public class UrlBuilder {
    public final Context context;
    public String target;
    public Bundle params;
    public int requestCode = -1;

    public UrlBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
        this.params = new Bundle();
    }

    public String getTarget() { return target; }
    public Bundle getParams() { return params; }
}
