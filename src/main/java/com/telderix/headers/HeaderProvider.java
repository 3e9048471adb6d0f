package com.telderix.headers;

/**
 * An adapter whose list has header rows.
 */
public interface HeaderProvider {
    /**
     * The id of the header at that position, or -1 when the item there is no header.
     */
    long getHeaderId(int position);

    /**
     * Binds the header rows anew (their state may have changed elsewhere).
     */
    void notifyHeadersChanged();
}
