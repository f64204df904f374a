package com.startapp.startappsdk;

public final class R {

    public static final class layout {
        public static final int com_startapp_sdk_webview = 2131492909;

        private layout() {
        }
    }

    private R() {
    }
}
