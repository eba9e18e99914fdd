package com.ca.nolio.rdk.dto;

import org.apache.commons.lang3.StringUtils;

/**
 * The result of a command line execution: exit code, standard output and standard error
 *
 */
public class ExecutionResult {
    private Integer exitCode;
    private String standardOutput;
    private String standardError;

    /**
     * Returns the exit code
     *
     * @return
     */
    public Integer getExitCode() {
        return exitCode;
    }

    /**
     * Sets the exit code
     *
     * @param exitCode
     */
    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * Returns the standard output
     *
     * @return
     */
    public String getStandardOutput() {
        return standardOutput;
    }

    /**
     * Sets the standard output
     *
     * @param standardOutput
     */
    public void setStandardOutput(String standardOutput) {
        this.standardOutput = standardOutput;
    }

    /**
     * Returns the standard error
     *
     * @return
     */
    public String getStandardError() {
        return standardError;
    }

    /**
     * Sets the standard error
     *
     * @param standardError
     */
    public void setStandardError(String standardError) {
        this.standardError = standardError;
    }

    /**
     * Indicates whether the execution left no exit code and no output at all
     *
     * @return
     */
    public boolean isEmpty() {
        return exitCode == null && StringUtils.isEmpty(standardOutput) && StringUtils.isEmpty(standardError);
    }
}
