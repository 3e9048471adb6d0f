// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * A purchase or reward request raised by event content. The stand-in never raises one.
 */
public interface TJEventRequest {
}
