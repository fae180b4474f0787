package org.daltelin.util;

/**
 * Simple stop watch used to log how long database actions take.
 */
public class MyTimer {
    private long startTime;
    private long elapsed;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        elapsed = System.currentTimeMillis() - startTime;
    }

    /**
     * @return the time between the last start and stop, e.g. "15 ms"
     */
    public String report() {
        // Gives the value from the last stop; before any stop it is "0 ms".
        return elapsed + " ms";
    }
}
