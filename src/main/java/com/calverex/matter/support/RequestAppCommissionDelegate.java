/*
 * Declares the two replies to a pending request, a token on success or an error id on failure,
 * each reported through an IResultCallback.
 */
package com.calverex.matter.support;

import com.calverex.smart.sdk.api.IResultCallback;

/**
 * The commissioning service's way to answer Play services' pending request.
 */
public interface RequestAppCommissionDelegate {
    void sendCommissioningComplete(String token, IResultCallback callback);

    void sendCommissioningError(String errorId, IResultCallback callback);
}
