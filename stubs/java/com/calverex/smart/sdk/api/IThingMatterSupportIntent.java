// Stand-in for the vendor SDK's launcher of Play services' commissioning screen (an IntentSender started for a result).
package com.calverex.smart.sdk.api;

import android.content.Intent;
import android.content.IntentSender;

public interface IThingMatterSupportIntent {
    void intentSenderRequest(IntentSender sender, ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean success, Intent intent);
    }
}
