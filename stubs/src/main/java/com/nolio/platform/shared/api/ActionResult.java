/*
 * Stand-in for the Nolio agent API (CA Release Automation), which no registry serves:
 * the outcome of an action's execute(), as the agent receives it.
 */
package com.nolio.platform.shared.api;

import java.io.Serializable;

public class ActionResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final boolean succeeded;
    private final String message;

    public ActionResult(boolean succeeded, String message) {
        this.succeeded = succeeded;
        this.message = message;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getMessage() {
        return message;
    }
}
