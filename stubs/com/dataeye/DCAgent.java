// Stand-in for the DataEye analytics SDK: it keeps what it is told and logs it; nothing is sent.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
    public static boolean debugMode;
    public static int reportMode;
    public static boolean paused;
    public static boolean exited;

    public static void setDebugMode(boolean debugMode) {
        DCAgent.debugMode = debugMode;
    }

    public static void setReportMode(int reportMode) {
        DCAgent.reportMode = reportMode;
    }

    public static void onResume(Context context) {
        paused = false;
        Log.i("DCAgent", "onResume");
    }

    public static void onPause(Context context) {
        paused = true;
        Log.i("DCAgent", "onPause");
    }

    public static void onKillProcessOrExit() {
        exited = true;
        Log.i("DCAgent", "onKillProcessOrExit");
    }
}
