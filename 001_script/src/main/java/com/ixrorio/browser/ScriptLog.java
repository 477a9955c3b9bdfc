/*
 * Sends recorder messages to the java.util.logging logger named for the browser package, joining
 * the three text parts into one message with no separator.
 */
package com.ixrorio.browser;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The recorder's log: debug lines at FINE, stack traces at SEVERE.
 */
public class ScriptLog
{
    /**
     * Handlers attached to this logger name receive every message.
     */
    private final Logger logger = Logger.getLogger("com.ixrorio.browser");

    public void debugLog(String className, String method, String s1, String s2, String message)
    {
        logger.logp(Level.FINE, className, method, s1 + s2 + message);
    }

    public void stackTraceLog(String className, String method, String s1, String s2, String message, Throwable e)
    {
        logger.logp(Level.SEVERE, className, method, s1 + s2 + message, e);
    }
}
