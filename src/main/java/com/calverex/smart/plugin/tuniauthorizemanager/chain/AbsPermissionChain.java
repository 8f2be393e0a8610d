/*
 * Decides whether a set of Android permissions is held, through a chain of links that are each
 * built with a minimum SDK level. check passes the call on until a link's level is at or below the
 * running SDK, or until no next link is left. That link treats the permissions its absent list
 * names as granted, asks the system about the rest and fails on the first one not granted; an
 * empty array gives true. Links must be joined with setNextChain from highest to lowest level.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.chain;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One link per Android level: the first link whose level the running SDK reaches checks the
 * permissions; a permission that does not exist at that level counts as granted.
 */
public abstract class AbsPermissionChain {
    private final int sdkLevel;
    private AbsPermissionChain nextChain;

    public AbsPermissionChain(int sdkLevel) {
        this.sdkLevel = sdkLevel;
    }

    public void setNextChain(AbsPermissionChain nextChain) {
        this.nextChain = nextChain;
    }

    public boolean check(int sdkInt, Activity activity, String[] permissions) {
        // For example, a link built with 31 hands an SDK 30 call to its next link.
        if (sdkInt < sdkLevel && nextChain != null) {
            return nextChain.check(sdkInt, activity, permissions);
        }
        for (String permission : permissions) {
            if (!absent().contains(permission) && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions this level does not have. */
    protected List<String> absent() {
        return Collections.emptyList();
    }

    static List<String> bluetooth(String... more) {
        List<String> list = new ArrayList<>(Arrays.asList(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT));
        list.addAll(Arrays.asList(more));
        return list;
    }
}
