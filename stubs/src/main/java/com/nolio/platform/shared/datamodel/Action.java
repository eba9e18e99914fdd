/*
 * Stand-in for the Nolio agent API (CA Release Automation), which no registry serves:
 * the base of every action that the agent loads, fills and executes.
 */
package com.nolio.platform.shared.datamodel;

import com.nolio.platform.shared.api.ActionResult;

import java.io.Serializable;

public abstract class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract ActionResult execute();
}
