// Stand-in for the old Facebook SDK 3 (com.facebook), which no registry serves: called members only.
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer to a Request: its JSON, or the error that stopped it.
 */
public class Response {
    private final GraphObject graphObject;
    private final FacebookException error;

    Response(GraphObject graphObject, FacebookException error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookException getError() {
        return error;
    }
}
