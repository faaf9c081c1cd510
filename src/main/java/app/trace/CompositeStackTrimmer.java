/*
 * Shortens a stack trace by trying the given trimmers in order and keeping the first result that
 * fits within FallbackTrimmer.MAX_FRAMES. When no trimmer's result fits, the last trimmer's output
 * is passed through a FallbackTrimmer.
 */
package app.trace;

import app.trim.FallbackTrimmer;

public final class CompositeStackTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] trimmers;
    public final FallbackTrimmer fallbackTrimmer;

    public CompositeStackTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallbackTrimmer = new FallbackTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        var elements = stackTrace;
        // A trace already at or under the limit is returned as the same array and no trimmer is
        // called. A null trace throws here.
        if (elements.length <= FallbackTrimmer.MAX_FRAMES) {
            return elements;
        }

        var currentElements = elements;
        var allTrimmers = trimmers;
        int len = allTrimmers.length;

        for (int i = 0; i < len; i++) {
            var trimmer = allTrimmers[i];

            if (currentElements.length <= FallbackTrimmer.MAX_FRAMES)
                break;

            // Each trimmer is applied to the original trace
            currentElements = trimmer.trim(elements);
        }

        if (currentElements.length > FallbackTrimmer.MAX_FRAMES) {
            currentElements = fallbackTrimmer.trim(currentElements);
        }

        return currentElements;
    }
}
