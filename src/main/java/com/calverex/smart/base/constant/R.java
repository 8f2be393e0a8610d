package com.calverex.smart.base.constant;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131952021;

        private string() {
        }
    }
}
