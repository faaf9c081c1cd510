package app.trim;

import app.trace.StackTraceTrimmer;

import java.util.Arrays;

/**
 * Last resort of CompositeStackTrimmer, which promises at most 1024 frames: keeps the 1024 frames
 * nearest the throw.
 */
public final class FallbackTrimmer implements StackTraceTrimmer {
    public static final int MAX_FRAMES = 1024;

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= MAX_FRAMES) {
            return stackTrace;
        }
        return Arrays.copyOf(stackTrace, MAX_FRAMES);
    }
}
