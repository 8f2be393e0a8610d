/*
 * Singleton bridge that hands a Matter device from the SDK to Google Play services commissioning
 * and reports the outcome through one callback. init must run first: it registers the bridge with
 * the SDK and creates the main-thread Handler, and without that handler connectDevice fails at
 * once with STATE_NO_SERVICE. connectDevice builds a CommissioningRequest that targets
 * MatterSupportCommissioningService and launches the returned IntentSender through the caller's
 * intent hook. A 10-second timeout races the success and failure listeners through isRequestOver.
 * When the service later reports a GMS commissioning request, requestAppCommissioning stores its
 * delegate so that sendCommissioningComplete and sendCommissioningError reach the GMS service.
 */
package com.calverex.matter.support;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.home.matter.Matter;
import com.google.android.gms.home.matter.commissioning.CommissioningRequest;
import com.google.android.gms.home.matter.commissioning.DeviceInfo;
import com.google.android.gms.home.matter.common.Discriminator;
import com.calverex.sdk.matter.activator.IMatterBridge;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.IMatterSupportCallback;
import com.calverex.sdk.matter.bean.CommissionInfo;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingMatterSupportIntent;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

    public class MatterSupportCommissioner implements IMatterBridge {
        private static final String TAG = "MatterSupportCommission";
        /**
         * Created eagerly; MatterSupportCommissioningService reaches it through getInstance to
         * pass GMS requests back to the active commissioning.
         */
        private static final MatterSupportCommissioner instance = new MatterSupportCommissioner();
        /**
         * Callback for the current attempt; onCommissionFail and onCommissionFinish clear it, so
         * each stored callback gets at most one terminal result.
         */
        private IMatterSupportCallback matterSupportCallback;
        /**
         * Set by requestAppCommissioning and cleared at the start of each commissionDevice, so
         * completion or error calls made before the service asks are dropped.
         */
        private RequestAppCommissionDelegate delegate;
        /**
         * Shared by the success listener, the failure listener and the timeout; getAndSet(true)
         * lets only the first of them act.
         */
        private final AtomicBoolean isRequestOver = new AtomicBoolean(false);

        /**
         * Main-looper handler created in init; it stays null until then, which makes
         * commissionDevice fail as unsupported.
         */
        private Handler mHandler;

        private MatterSupportCommissioner() {
        }

        public static MatterSupportCommissioner getInstance() {
            return instance;
        }

        /**
         * Returns true if GMS is available, false otherwise.
         */
        public static boolean isGooglePlayServicesAvailable(Context context) {
            // Any Throwable raised by the availability check counts as unavailable instead of
            // propagating.
            try {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                return status == ConnectionResult.SUCCESS;
            } catch (Throwable t) {
            }
            return false;
        }

        @Override
        public void connectDevice(Context context, ConnectDeviceBuilder builder, IMatterSupportCallback callback) {
            // Stored before commissioning starts because every result path reads this field.
            this.matterSupportCallback = callback;
            commissionDevice(context, builder);
        }

        private void commissionDevice(Context context, ConnectDeviceBuilder builder) {
            // Drops the delegate from an earlier attempt so a stale service session cannot receive
            // this attempt's completion or error.
            delegate = null;

            SetupPayload setupPayload = builder.getSetupPayload();
            int discriminator = setupPayload.discriminator.value;
            int productId = setupPayload.productId;
            int vendorId = setupPayload.vendorId;
            String manualCode = setupPayload.manualCode;
            L.i(TAG, "CommissionDevice: starting  productId:" + productId +", vendorId: " + vendorId + ", manualCode: " + manualCode);

            DeviceInfo deviceInfo = DeviceInfo.builder()
                    .setProductId(productId)
                    .setVendorId(vendorId)
                    .setDiscriminator(Discriminator.forLongValue(discriminator))
                    .build();

            // GMS binds to the named MatterSupportCommissioningService for the app-side step; the
            // manual code is passed as the onboarding payload.
            CommissioningRequest commissioningRequest = CommissioningRequest.builder()
                    .setCommissioningService(
                            new ComponentName(context, MatterSupportCommissioningService.class))
                    .setDeviceInfo(deviceInfo)
                    .setOnboardingPayload(manualCode)
                    .build();


            IThingMatterSupportIntent matterSupportIntent = builder.getMatterSupportIntent();
            // The checks run after the request is built. Missing GMS, a missing handler (init not
            // called), no intent hook, or Android below API 27 each fail immediately with
            // STATE_NO_SERVICE.
            if (!isGooglePlayServicesAvailable(context) || mHandler == null || matterSupportIntent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                onCommissionFail("STATE_NO_SERVICE", "commissionDevice: not support");
                return;
            }

            // Resets the race flag and removes any timeout still pending from a previous call, so
            // that it cannot fail this new attempt.
            isRequestOver.set(false);
            mHandler.removeCallbacksAndMessages(null);

            Matter.getCommissioningClient(context)
                    .commissionDevice(commissioningRequest)
                    .addOnSuccessListener(
                            intentSender -> {
                                L.i(TAG, "CommissionDevice: Success getting the IntentSender, isRequestOver: " + isRequestOver.get());
                                // If the timeout fired first, the IntentSender is ignored.
                                // Otherwise, claiming the flag here also stops the timeout from
                                // failing the request while the user is in the GMS flow.
                                if (isRequestOver.getAndSet(true)) {
                                    return;
                                }
                                // A successful result finishes the attempt; any other result,
                                // including a user cancel, fails it with STATE_FAILED.
                                matterSupportIntent.intentSenderRequest(intentSender, (success, intent) -> {
                                    L.i(TAG, "onResult() called with: success = [" + success + "], intent = [" + intent + "]");
                                    if (success) {
                                        onCommissionFinish();
                                    } else {
                                        onCommissionFail("STATE_FAILED", "cancel or fail");
                                    }
                                });
                            })
                    .addOnFailureListener(
                            e -> {
                                L.e(TAG, "intent sender CommissionDevice fail, isRequestOver: " + isRequestOver.get());
                                if (isRequestOver.getAndSet(true)) {
                                    return;
                                }
                                onCommissionFail("STATE_NO_SERVICE", "commissionDevice:" + e.getMessage());
                            });

            // Fail the request if no result arrives in time
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 10 seconds after start and fails the request only if neither listener
                    // has claimed the flag. The limit therefore covers obtaining the IntentSender,
                    // not the user's commissioning flow.
                    if (isRequestOver.getAndSet(true)) {
                        return;
                    }
                    onCommissionFail("STATE_NO_SERVICE", "commissionDevice: time out");
                }
            }, 10 * 1000L);
        }

        public void destroy() {
            ThingHomeSdk.getMatterDevActivatorInstance().getMatterSupport().unregisterMatterSupportBridge();
        }

        public void init() {
            L.d(TAG, "init: registerMatterSupportBridge");
            ThingHomeSdk.getMatterDevActivatorInstance().getMatterSupport().registerMatterSupportBridge(this);
            // Created on the main looper, so the timeout runnable runs on the UI thread.
            mHandler = new Handler(Looper.getMainLooper());
        }


        /**
         * Delivers onFail once and then clears the callback, so later results for the same attempt
         * are ignored.
         */
        public void onCommissionFail(String status, String msg) {
            if (matterSupportCallback != null) {
                matterSupportCallback.onFail(status, msg);
                matterSupportCallback = null;
            }
        }

        public void onCommissionFinish() {
            if (matterSupportCallback != null) {
                matterSupportCallback.onFinish();
                matterSupportCallback = null;
            }
        }

        /**
         * Called by the service when GMS requests app commissioning. The delegate is stored even
         * when no callback is waiting, so later complete or error calls still reach the service.
         */
        public void requestAppCommissioning(RequestAppCommissionDelegate appCommissionDelegate, CommissionInfo commissionInfo) {
            L.d(TAG, "requestAppCommissioning: matterSupportCallback isNull : " + (matterSupportCallback == null));
            this.delegate = appCommissionDelegate;
            if (matterSupportCallback != null) {
                matterSupportCallback.onRequestAppCommission(commissionInfo);
            }
        }

        @Override
        public void sendCommissioningError(String errorId, IResultCallback callback) {
            // Without a delegate, meaning no commissioning request has arrived yet, the call is
            // dropped and callback is never invoked.
            if (delegate != null) {
                delegate.sendCommissioningError(errorId, callback);
            }
        }

        @Override
        public void sendCommissioningComplete(String token, IResultCallback callback) {
            if (delegate != null) {
                delegate.sendCommissioningComplete(token, callback);
            }
        }
    }
