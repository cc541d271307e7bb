package com.hyphenate.chat;

import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's EMCursorResult: one page of a server fetch and the cursor
 * to ask for the next (older) page with; the cursor is empty on the last page.
 */
public class EMCursorResult<T> {

    private final List<T> data;
    private final String cursor;

    EMCursorResult(List<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }
}
