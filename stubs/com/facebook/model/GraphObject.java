// Stand-in for the old Facebook SDK 3 (com.facebook), which no registry serves: called members only.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A Graph API answer as JSON.
 */
public interface GraphObject {
    JSONObject getInnerJSONObject();
}
