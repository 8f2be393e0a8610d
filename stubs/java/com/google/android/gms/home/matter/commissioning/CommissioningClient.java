// Stand-in for Play services' Matter commissioning client and its commissioning screen: Play services takes the device
// onto its fabric, then binds the app's commissioning service (named in the request) and waits for its answer.
package com.google.android.gms.home.matter.commissioning;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.net.InetAddress;
import java.util.IdentityHashMap;
import java.util.Map;

public class CommissioningClient {
    /** Commissioning screens not started yet, by the IntentSender that starts each. */
    private static final Map<IntentSender, CommissioningRequest> screens = new IdentityHashMap<>();
    private final Context context;

    public CommissioningClient(Context context) {
        this.context = context;
    }

    public Task<IntentSender> commissionDevice(CommissioningRequest request) {
        String payload = request.onboardingPayload;
        // Only an 11- or 21-digit manual pairing code passes here, while Play services also
        // accepts a QR code payload.
        if (payload == null || !payload.matches("\\d{11}(\\d{10})?")) {
            return new Task<>(null, new IllegalArgumentException("invalid onboarding payload"));
        }
        IntentSender sender = PendingIntent.getActivity(context, screens.size(),
                new Intent("com.google.android.gms.home.matter.COMMISSION_DEVICE"), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        screens.put(sender, request);
        return new Task<>(sender, null);
    }

    /**
     * Plays the screen that the IntentSender starts (as Android starts it for a result): RESULT_OK once the app's
     * commissioning service has reported completion, RESULT_CANCELED otherwise.
     */
    public static void startScreen(Context context, IntentSender sender, ScreenResult result) {
        CommissioningRequest request = screens.remove(sender);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The service is built by reflection and its lifecycle is called directly, where
                // Play services binds it through the system.
                Intent bind = new Intent().setComponent(request.commissioningService);
                context.getPackageManager().getServiceInfo(request.commissioningService, 0);
                Service service = (Service) context.getClassLoader().loadClass(request.commissioningService.getClassName())
                        .getDeclaredConstructor().newInstance();
                service.onCreate();
                CommissioningService helper = ((CommissioningService.LocalBinder) service.onBind(bind)).helper();
                helper.waiting = complete -> {
                    service.onUnbind(bind);
                    service.onDestroy();
                    result.onActivityResult(complete ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
                };
                // the manual pairing code holds the passcode in digits 2-6 (low 14 bits) and 7-10 (high 13 bits)
                String code = request.onboardingPayload;
                long passcode = (Long.parseLong(code.substring(1, 6)) & 0x3FFF) | (Long.parseLong(code.substring(6, 10)) << 14);
                // The address is always loopback and the device type 0, where Play services
                // reports the device's own.
                helper.callback.onCommissioningRequested(new CommissioningRequestMetadata(passcode,
                        new CommissioningRequestMetadata.NetworkLocation(InetAddress.getLoopbackAddress(), 5540),
                        new CommissioningRequestMetadata.DeviceDescriptor(request.deviceInfo.productId, request.deviceInfo.vendorId, 0)));
            } catch (Exception e) {
                result.onActivityResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

    public interface ScreenResult {
        void onActivityResult(int resultCode, Intent data);
    }
}
