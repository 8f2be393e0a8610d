/*
 * Android service that GMS Matter commissioning binds to for the app's part of commissioning.
 * onCreate builds a CommissioningService delegate with this service as its callback, and onBind
 * returns that delegate's binder; onDestroy sets the delegate to null. When GMS calls
 * onCommissioningRequested, the request metadata is copied into a CommissionInfo. That info goes
 * to MatterSupportCommissioner together with an anonymous delegate whose complete and error
 * methods forward to the GMS delegate and report back through IResultCallback.
 */
package com.calverex.matter.support;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.home.matter.commissioning.CommissioningCompleteMetadata;
import com.google.android.gms.home.matter.commissioning.CommissioningRequestMetadata;
import com.google.android.gms.home.matter.commissioning.CommissioningService;
import com.calverex.sdk.matter.bean.CommissionInfo;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IResultCallback;

import java.net.InetAddress;

public class MatterSupportCommissioningService extends Service implements CommissioningService.Callback {
    private static final String TAG = "MatterSupportCommissionService";
    /**
     * Created in onCreate and nulled in onDestroy. The anonymous delegate reads it at call time,
     * so calls made after destroy report an error instead of reaching a released delegate.
     */
    private CommissioningService commissioningServiceDelegate;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d(TAG, "onStartCommand(): intent [%s] flags [%d] startId [%d]" + intent + flags + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate()");
        commissioningServiceDelegate = new CommissioningService.Builder(this).setCallback(this).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy()");
        commissioningServiceDelegate = null;
    }
    @Override
    public IBinder onBind(Intent intent) {
        L.d(TAG, "onBind(): intent [%s]" + intent);
        // Relies on onCreate having built the delegate; Android runs onCreate before onBind.
        return commissioningServiceDelegate.asBinder();
    }

    @Override
    public void onCommissioningRequested(CommissioningRequestMetadata metadata) {
        CommissionInfo commissionInfo = getCommissionInfo(metadata);
        L.i(TAG, "**onCommissioningRequested **:  " + commissionInfo);
        // The commissioner keeps this anonymous delegate and uses it later, when the SDK reports
        // the commissioning outcome.
        MatterSupportCommissioner.getInstance().requestAppCommissioning(new RequestAppCommissionDelegate() {
            @Override
            public void sendCommissioningComplete(String token, IResultCallback callback) {
                // Reads the outer field rather than a copy captured at request time, so a destroy
                // between request and completion is detected.
                CommissioningService commissioningServiceDelegate = MatterSupportCommissioningService.this.commissioningServiceDelegate;
                if (commissioningServiceDelegate == null) {
                    if (callback != null) {
                        callback.onError("error", "service is destroyed");
                    }
                    return;
                }
               // The token is wrapped in CommissioningCompleteMetadata; callback is notified only
               // from the GMS task's success or failure listener.
               commissioningServiceDelegate.sendCommissioningComplete(
                       CommissioningCompleteMetadata.builder().setToken(token).build())
                       .addOnSuccessListener((data) -> {
                           if (callback != null) callback.onSuccess();
                       })
                       .addOnFailureListener( (e)-> {
                           if (callback != null) callback.onError("error", "commissioningServiceDelegate.sendCommissioningComplete(): " + e.getMessage());
                       });
            }

            @Override
            public void sendCommissioningError(String errorId, IResultCallback callback) {
                // Same destroyed-service check as the completion path, answering "service is
                // destroyed" through the callback.
                CommissioningService commissioningServiceDelegate = MatterSupportCommissioningService.this.commissioningServiceDelegate;
                if (commissioningServiceDelegate == null) {
                    if (callback != null) {
                        callback.onError("error", "service is destroyed");
                    }
                    return;
                }

                // A fixed code is sent; the errorId argument is not forwarded.
                commissioningServiceDelegate
                        .sendCommissioningError(1000).
                        addOnSuccessListener(v -> {
                            if (callback != null) callback.onSuccess();
                }).addOnFailureListener((e)-> {
                            if (callback != null) callback.onError("error", "commissioningServiceDelegate.sendCommissioningError: " + e.getMessage());
                        });
            }
        },
                commissionInfo);
    }

    /**
     * Copies the passcode, the network location (IP address and port) and the device descriptor's
     * product, vendor and device type from the GMS metadata into the SDK's CommissionInfo.
     */
    private static CommissionInfo getCommissionInfo(CommissioningRequestMetadata metadata) {
        long passcode = metadata.getPasscode();
        InetAddress address = metadata.getNetworkLocation().getIpAddress();
        int port = metadata.getNetworkLocation().getPort();
        int productId =  metadata.getDeviceDescriptor().getProductId();
        int vendorId = metadata.getDeviceDescriptor().getVendorId();
        int deviceType = metadata.getDeviceDescriptor().getDeviceType();

        CommissionInfo commissionInfo = new CommissionInfo();
        commissionInfo.setDeviceType(deviceType);
        commissionInfo.setVendorId(vendorId);
        commissionInfo.setProductId(productId);
        commissionInfo.setPort(port);
        commissionInfo.setIpAddress(address);
        commissionInfo.setPasscode(passcode);
        return commissionInfo;
    }
}
