/*
 * Outcome of linking one program, stored on the resulting Program.
 */
package com.telderix.tm3dl4a.shader;

public enum LinkStatus {
    LINK_SUCCESS,
    LINK_FAILURE
}
