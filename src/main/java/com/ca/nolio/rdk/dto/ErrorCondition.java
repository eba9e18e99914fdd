package com.ca.nolio.rdk.dto;

/**
 * An error condition: the action fails with the message when the parameter matches the value by the operation
 *
 */
public class ErrorCondition {
    private String parameter;
    private Operations operation;
    private String value;
    private String message;

    /**
     * Returns the parameter
     *
     * @return
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Sets the parameter
     *
     * @param parameter
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Returns the operation
     *
     * @return
     */
    public Operations getOperation() {
        return operation;
    }

    /**
     * Sets the operation
     *
     * @param operation
     */
    public void setOperation(Operations operation) {
        this.operation = operation;
    }

    /**
     * Returns the value
     *
     * @return
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value
     *
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the message
     *
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
