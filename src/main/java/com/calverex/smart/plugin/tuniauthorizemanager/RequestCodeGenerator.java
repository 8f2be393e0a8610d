/*
 * Hands out request codes from a shared atomic counter, masked to the range 0 to 65535 so that
 * they cycle: 1, 2, up to 65535, then 0.
 */
package com.calverex.smart.plugin.tuniauthorizemanager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Distinct permission request codes, kept within the 16 bits that an activity accepts.
 */
public class RequestCodeGenerator {
    private static final AtomicInteger last = new AtomicInteger();

    public static int generateRequestCode() {
        return last.incrementAndGet() & 0xffff;
    }
}
