// Stand-in for the old Facebook SDK 3 (com.facebook), which no registry serves: called members only.
package com.facebook;

/**
 * The HTTP method of a Graph API request.
 */
public enum HttpMethod {
    GET, POST, DELETE
}
