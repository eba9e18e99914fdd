package com.ca.nolio.rdk.dto;

import com.ca.nolio.rdk.dto.exception.ActionException;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * A CLI command.
 * It has all the necessary parameters in order to run it as a command line
 *
 */
public class CliCommand {
    private static final Logger log = Logger.getLogger(CliCommand.class);
    private String command;
    private String execDir;
    private OS osType;
    private Script script;

    /**
     * These default to false, false, null and 0 when a shorter constructor is used.
     */
    private boolean waitForProcessToFinish;
    private boolean overwriteOutput;
    private String outputLocation;
    private int timeout;

    private Map<String, String> envVariables;

    /**
     * Empty Constructor
     */
    public CliCommand() {
    }

    /**
     * CliCommand constructor
     *
     * @param command
     * @param execDir
     */
    public CliCommand(String command, String execDir) {
        this.command = command;
        this.execDir = execDir;
    }

    /**
     * CliCommand constructor
     *
     * @param command
     * @param execDir
     * @param osType
     */
    public CliCommand(String command, String execDir, OS osType) {
        this(command, execDir);
        this.osType = osType;
    }

    /**
     * CliCommand constructor
     *
     * @param command
     * @param execDir
     * @param osType
     * @param script
     */
    public CliCommand(String command, String execDir, OS osType, Script script) {
        this(command, execDir, osType);
        this.script = script;
    }

    /**
     * CliCommand constructor
     *
     * @param command
     * @param execDir
     * @param osType
     * @param script
     * @param waitForProcessToFinish
     * @param overwriteOutput
     * @param outputLocation
     * @param timeout
     */
    public CliCommand(String command, String execDir, OS osType, Script script,
                      boolean waitForProcessToFinish, boolean overwriteOutput,
                      String outputLocation, int timeout) {
        // Each constructor chains to the shorter one and adds its own fields on top.
        this(command, execDir, osType, script);
        this.waitForProcessToFinish = waitForProcessToFinish;
        this.overwriteOutput = overwriteOutput;
        this.outputLocation = outputLocation;
        this.timeout = timeout;
    }

    /**
     * Setter for the command
     *
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Getter for the command
     *
     * @return
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the execution directory
     *
     * @param execDir
     */
    public void setExecDir(String execDir) {
        this.execDir = execDir;
    }

    /**
     * Returns the execution directory
     *
     * @return
     */
    public String getExecDir() {
        return execDir;
    }

    /**
     * Indicates whether it should wait for commands to finish
     *
     * @return
     */
    public boolean getWaitForProcessToFinish() {
        return waitForProcessToFinish;
    }

    /**
     * Sets the flag that indicates whether it should wait for commands to finish
     *
     * @param waitForProcessToFinish
     */
    public void setWaitForProcessToFinish(boolean waitForProcessToFinish) {
        this.waitForProcessToFinish = waitForProcessToFinish;
    }

    /**
     * Indicates whether the file should be overwritten
     *
     * @return
     */
    public boolean getOverwriteOutput() {
        return overwriteOutput;
    }

    /**
     * Sets the flag that indicates whether the file should be overwritten
     *
     * @param overwriteOutput
     */
    public void setOverwriteOutput(boolean overwriteOutput) {
        this.overwriteOutput = overwriteOutput;
    }

    /**
     * Sets the output location
     *
     * @param outputLocation
     */

    public void setOutputLocation(String outputLocation) {
        this.outputLocation = outputLocation;
    }

    /**
     * Gets the output location
     *
     * @return
     */
    public String getOutputLocation() {
        return this.outputLocation;
    }

    /**
     * Returns a timeout value
     *
     * @return
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout value
     *
     * @param timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the environment variables
     *
     * @return
     */
    public Map<String, String> getEnvVariables() {
        return envVariables;
    }

    /**
     * Sets the environment variables
     *
     * @param envVariables
     */
    public void setEnvVariables(Map<String, String> envVariables) {
        this.envVariables = envVariables;
    }

    /**
     * Returns the OS type (LINUX, WINDOWS)
     *
     * @return
     */
    public OS getOsType() {
        return osType;
    }

    /**
     * Sets the OS type (LINUX, WINDOWS)
     *
     * @param osType
     */
    public void setOsType(OS osType) {
        this.osType = osType;
    }

    /**
     * Returns a File object of the execution directory
     *
     * @return
     * @throws ActionException
     */
    public File getExecDirFile() throws ActionException {
        // A null execDir returns null and skips the existence check.
        if (execDir == null) {
            return null;
        }

        String envVar = null, envVarValue = null;
        // The three checks are exclusive: a path containing '%' is never checked for '$' or '~'.
        // The expanded path is written back to execDir, so later calls and getExecDir() see it.
        if (execDir.contains("%")) { // check for Windows's environment variables
            // Takes the text between the first two '%' signs, so only that one variable is
            // expanded. Example: "%TEMP%\build" with TEMP=C:\Temp gives C:\Temp\build.
            envVar = StringUtils.substringBetween(this.execDir, "%");
            if (envVar != null) {
                envVarValue = System.getenv(envVar);
            }

            if (envVarValue != null) {
                this.execDir = this.execDir.replace("%" + envVar + "%", envVarValue);
            } else {
                // An unset variable is only logged; the literal path goes on to the existence
                // check below.
                log.error("Error: variable " + envVar + " doesn't exit.");
            }
        } else if (execDir.contains("$")) { // check for Linux environment variables
            envVar = null;
            // The name runs from the first '$' to the next '/' or to the end of the string.
            // Example: "$HOME/app" with HOME=/home/u gives /home/u/app.
            if (StringUtils.substringAfter(this.execDir, "$").contains("/")) {
                envVar = StringUtils.substringBetween(this.execDir, "$", "/");
            } else {
                envVar = StringUtils.substringAfter(this.execDir, "$");
            }

            if (envVar != null) {
                envVarValue = System.getenv(envVar);
            }

            if (envVarValue != null) {
                // replace swaps every occurrence of the "$name" text, not just the first.
                this.execDir = this.execDir.replace("$" + envVar, envVarValue);
            } else {
                log.error("Error: variable " + envVar + " doesn't exit.");
            }
        } else if (execDir.startsWith("~")) { // check for HOME
            envVarValue = System.getenv("HOME");
            if (envVarValue != null) {
                // Every '~' in the path is replaced, not only the leading one.
                this.execDir = this.execDir.replace("~", envVarValue);
            }
        }

        File execDirFile = new File(this.execDir);
        // Checked after expansion. An unexpanded path that does not exist ends here with an
        // ActionException.
        if (!execDirFile.exists()) {
            String message = "Execution directory does not exist";
            log.error(message);
            throw new ActionException(message);
        }

        return execDirFile;
    }

    /**
     * Returns a Script object
     *
     * @return
     */
    public Script getScript() {
        return script;
    }

    /**
     * Set a Script object
     *
     * @param script
     */
    public void setScript(Script script) {
        this.script = script;
    }

    /**
     * Adds a content to the Script
     *
     * @param content
     */
    public void addScriptContent(String content) {
        // Creates a Script on demand. setContent replaces any earlier content rather than
        // appending to it.
        if (this.script == null) {
            this.script = new Script();
        }

        this.script.setContent(content);
    }

    public String getScriptContent() {
        // Null when no Script has been set or added.
        if (this.script != null) {
            return this.script.getContent();
        } else {
            return null;
        }
    }
}
