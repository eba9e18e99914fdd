package com.ca.nolio.rdk.dto;

/**
 * Types of actions
 *
 */
public enum ActionType {
    /**
     * Kinds of action: a command line or a REST call.
     */
    CLI, REST
}
