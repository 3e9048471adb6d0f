/*
 * Two outcomes a skin save can report: success or error.
 */
package com.telderix.skintoolkit.skins.exporting;

public enum  SaveResultType {
    SUCCESS,
    ERROR
}
