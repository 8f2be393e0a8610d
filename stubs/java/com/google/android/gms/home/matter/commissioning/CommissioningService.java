// Stand-in for Play services' commissioning-service helper: the app's service gives it its callback, and its answer
// ends the commissioning that Play services is running.
package com.google.android.gms.home.matter.commissioning;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class CommissioningService {
    final Callback callback;
    /** Play services waiting for the app's answer (true: complete), while a request is open. */
    Answer waiting;
    private final IBinder binder = new LocalBinder();

    private CommissioningService(Callback callback) {
        this.callback = callback;
    }

    public IBinder asBinder() {
        return binder;
    }

    /**
     * The metadata is dropped here, while Play services receives it with the completion.
     */
    public Task<Void> sendCommissioningComplete(CommissioningCompleteMetadata metadata) {
        return answer(true);
    }

    /**
     * The error code is dropped here, while Play services receives it.
     */
    public Task<Void> sendCommissioningError(int error) {
        return answer(false);
    }

    private Task<Void> answer(boolean complete) {
        Answer answer = waiting;
        waiting = null;
        if (answer == null) return new Task<>(null, new IllegalStateException("no commissioning request open"));
        new Handler(Looper.getMainLooper()).post(() -> answer.onAnswer(complete));
        return new Task<>(null, null);
    }

    public interface Callback {
        void onCommissioningRequested(CommissioningRequestMetadata metadata);
    }

    interface Answer {
        void onAnswer(boolean complete);
    }

    class LocalBinder extends Binder {
        CommissioningService helper() {
            return CommissioningService.this;
        }
    }

    public static class Builder {
        private Callback callback;

        public Builder(Context context) {
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public CommissioningService build() {
            return new CommissioningService(callback);
        }
    }
}
