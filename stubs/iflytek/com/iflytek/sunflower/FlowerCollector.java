package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for iFlytek's usage-statistics SDK, which can't be had here. The app reports a
 * screen's resume and pause to it; this stand-in records and sends nothing.
 */
public class FlowerCollector {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
