package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * PowerShellScript
 *
 */
public class PowerShellScript extends Script {
    /**
     * This is boxed and independent of the int timeout inherited from Script. It is null until
     * set, and setting one leaves the other unchanged.
     */
    private Integer executionTimeout;
    private Integer expectedReturnCode;
    private List<Option> options;


    /**
     * Getter for the execution timeout
     * @return
     */
    public Integer getExecutionTimeout() {
        return executionTimeout;
    }

    /**
     * Setter for the execution timeout
     * @param executionTimeout
     */
    public void setExecutionTimeout(Integer executionTimeout) {
        this.executionTimeout = executionTimeout;
    }

    /**
     * Getter for the expected return code
     * @return
     */
    public Integer getExpectedReturnCode() {
        return expectedReturnCode;
    }

    /**
     * Setter for the expected return code
     * @param expectedReturnCode
     */
    public void setExpectedReturnCode(Integer expectedReturnCode) {
        this.expectedReturnCode = expectedReturnCode;
    }

    /**
     * Get a List of options
     * @return
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * Sets a list of options
     *
     * @param options
     */
    public void setOptions(List<Option> options) {
        // The list is stored as given, not copied.
        this.options = options;
    }
}
