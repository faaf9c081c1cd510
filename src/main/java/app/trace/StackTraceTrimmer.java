package app.trace;

/**
 * Shortens a stack trace; returns the same array when it has nothing to cut.
 */
public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
