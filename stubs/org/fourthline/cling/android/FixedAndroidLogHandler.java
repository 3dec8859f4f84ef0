// Stand-in for Cling's org.fourthline.cling.android.FixedAndroidLogHandler (DLNA library, not
// served by Maven): sends java.util.logging records to the Android log.
package org.fourthline.cling.android;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class FixedAndroidLogHandler extends Handler {

    @Override
    public void publish(LogRecord record) {
        int level = record.getLevel().intValue();
        int priority;
        if (level >= Level.SEVERE.intValue()) {
            priority = Log.ERROR;
        } else if (level >= Level.WARNING.intValue()) {
            priority = Log.WARN;
        } else if (level >= Level.INFO.intValue()) {
            priority = Log.INFO;
        } else {
            priority = Log.DEBUG;
        }
        String tag = record.getLoggerName() != null ? record.getLoggerName() : "cling";
        // Logs the raw message only; the record's exception is dropped, unlike Cling, which logs
        // its stack trace.
        Log.println(priority, tag, String.valueOf(record.getMessage()));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
