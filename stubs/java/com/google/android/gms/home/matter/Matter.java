// Stand-in for Play services' Matter entry point.
package com.google.android.gms.home.matter;

import android.content.Context;

import com.google.android.gms.home.matter.commissioning.CommissioningClient;

public class Matter {
    public static CommissioningClient getCommissioningClient(Context context) {
        return new CommissioningClient(context);
    }
}
