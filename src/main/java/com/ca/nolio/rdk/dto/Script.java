package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * Class that represents Script data
 *
 */
public class Script {
    private String content;
    private String location;
    private String name;
    private String ext;
    private OS osType;
    private String execDir;
    private Shell shell;
    private String outputLocation;
    /**
     * timeout defaults to 0, and both flags default to false until set.
     */
    private int timeout;
    private boolean overwriteOutput;
    private boolean waitForProcess;
    /**
     * Held as a list of EnvVariable, unlike the map CliCommand uses.
     */
    private List<EnvVariable> envVariables;
    
    /**
     * Separate from content; both can be set on the same Script.
     */
    private String command;

    /**
     * Returns the content
     * @return
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location
     *            the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the name of the Script
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the Script
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the Operative System type
     * @return
     */
    public OS getOsType() {
        return osType;
    }

    /**
     * Sets the OS Type
     *
     * @param osType
     */
    public void setOsType(OS osType) {
        this.osType = osType;
    }

    /**
     * Returns the execution directory
     * @return
     */
    public String getExecDir() {
        return execDir;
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
     * Gets the Shell
     * @return
     */
    public Shell getShell() {
        return shell;
    }

    /**
     * Sets the Shell
     *
     * @param shell
     */
    public void setShell(Shell shell) {
        this.shell = shell;
    }

    /**
     * Returns the output location
     * @return
     */
    public String getOutputLocation() {
        return outputLocation;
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
     * Returns a timeout value
     * @return
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets a timeout value
     *
     * @param timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns a boolean that indicates whether it should overwrite or not the output
     * @return
     */
    public boolean getOverwriteOutput() {
        return overwriteOutput;
    }

    /**
     * Sets  a boolean that indicates whether it should overwrite or not the output
     * @param overwriteOutput
     */
    public void setOverwriteOutput(boolean overwriteOutput) {
        this.overwriteOutput = overwriteOutput;
    }

    /**
     * Returns a boolean that indicates whether it should wait for process or not
     * @return
     */
    public boolean isWaitForProcess() {
        return waitForProcess;
    }

    /**
     * Sets a boolean that indicates whether it should wait for process
     * @param waitForProcess
     */
    public void setWaitForProcess(boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }

    /**
     * Returns a list of environment variables
     * @return
     */
    public List<EnvVariable> getEnvVariables() {
        return envVariables;
    }

    /**
     * Sets a list of environment variables
     * @param envVariables
     */
    public void setEnvVariables(List<EnvVariable> envVariables) {
        // The list is stored as given, so later changes by the caller show through here.
        this.envVariables = envVariables;
    }

    /**
     * Retrieves a command
     *
     * @return command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the command
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Returns an extension
     *
     * @return
     */
    public String getExt() {
        return ext;
    }

    /**
     * Sets an extension 
     *
     * @param ext
     */
    public void setExt(String ext) {
        this.ext = ext;
    }
}
