/*
 * Checks three things about CompositeStackTrimmer. A trace of at most 1024 frames comes back as
 * the same array and no trimmer runs. Trimming stops once a trimmer brings the trace within 1024.
 * The trace is cut to its first 1024 frames when no trimmer does.
 */
package app.trace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class CompositeStackTrimmerTest {
    int calls;

    static StackTraceElement[] frames(int n) {
        StackTraceElement[] t = new StackTraceElement[n];
        for (int i = 0; i < n; i++) t[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        return t;
    }

    StackTraceTrimmer cut(int to) {
        return t -> { calls++; return Arrays.copyOf(t, Math.min(to, t.length)); };
    }

    @Test
    public void keepsTraceWithin1024Frames() {
        StackTraceElement[] fit = frames(1024);
        assertSame(fit, new CompositeStackTrimmer(cut(10)).trim(fit));
        assertEquals(0, calls);

        // cut(1000) brings 2000 frames down to 1000, so cut(5) never runs and calls ends at 1.
        assertEquals(1000, new CompositeStackTrimmer(cut(1000), cut(5)).trim(frames(2000)).length);
        assertEquals(1, calls);

        StackTraceElement[] big = frames(5000);
        assertArrayEquals(Arrays.copyOf(big, 1024), new CompositeStackTrimmer(cut(3000), t -> t).trim(big));
    }
}
