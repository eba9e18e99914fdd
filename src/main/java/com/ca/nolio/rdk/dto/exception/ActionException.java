package com.ca.nolio.rdk.dto.exception;

/**
 * Describes action template manifest errors and runtime errors of an action
 *
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * ActionException constructor
     *
     * @param message
     */
    public ActionException(String message) {
        super(message);
    }

    /**
     * ActionException constructor
     *
     * @param message
     * @param cause
     */
    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
