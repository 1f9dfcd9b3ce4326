package tv.guide;

import java.util.ArrayDeque;

/** The entries that the filtered guide went through, newest on top. */
public final class HistoryStack {
    private final ArrayDeque<Object> entries = new ArrayDeque<>();

    public int getDepth() {
        return entries.size();
    }

    /** Drops the newest entry, going back to the one before. */
    public void pop() {
        entries.pollLast();
    }
}
