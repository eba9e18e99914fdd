package com.ca.nolio.rdk.dto;

/**
 * PowerShellCommand
 *
 */
public class PowerShellCommand {
    private String command;
    private String execDir;
    /**
     * Both Integers stay null under the empty constructor, so callers must allow for null before
     * unboxing.
     */
    private Integer executionTimeout;
    private Integer expectedReturnCode;

    /**
     * PowerShellCommand constructor
     */
    public PowerShellCommand() {
    }

    /**
     * PowerShellCommand constructor
     * @param command
     * @param execDir
     * @param executionTimeout
     * @param expectedReturnCode
     */
    public PowerShellCommand(String command, String execDir, Integer executionTimeout,
                             Integer expectedReturnCode) {
        // Assigns all four fields as given; null values are accepted.
        this.command = command;
        this.execDir = execDir;
        this.executionTimeout = executionTimeout;
        this.expectedReturnCode = expectedReturnCode;
    }

    /**
     * Getter for the command
     * @return
     */
    public String getCommand() {
        return command;
    }

    /**
     * Setter for the command
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Getter for the execution directory
     * @return
     */
    public String getExecDir() {
        return execDir;
    }

    /**
     * Setter for the execution directory
     * @param execDir
     */
    public void setExecDir(String execDir) {
        this.execDir = execDir;
    }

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
}
