// Stand-in for Fabric (io.fabric.sdk.android.Fabric): only its logger, which writes to Logcat.
package io.fabric.sdk.android;

import android.util.Log;

public class Fabric {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        public void w(String tag, String message) {
            Log.w(tag, message);
        }
    }
}
