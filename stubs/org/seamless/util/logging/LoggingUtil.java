// Stand-in for seamless' org.seamless.util.logging.LoggingUtil (utility library of Cling, not
// served by Maven): puts handlers in place of the root logger's.
package org.seamless.util.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggingUtil {

    /** Removes the root logger's handlers and adds the given ones. */
    public static void resetRootHandler(Handler... handlers) {
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        for (Handler handler : handlers) {
            root.addHandler(handler);
        }
    }
}
