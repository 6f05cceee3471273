// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong last = new AtomicLong();

    /** A request id, unique in this process: the current time in milliseconds, or one more than the last. */
    public static String genSequence() {
        return String.valueOf(last.accumulateAndGet(System.currentTimeMillis(), (prev, now) -> Math.max(prev + 1, now)));
    }
}
