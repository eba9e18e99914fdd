package com.ca.nolio.rdk.dto;

/**
 * ApplicationSettings
 *
 */
public class ApplicationSettings {

    /**
     * ApplicationSettings Constructor
     */
    public ApplicationSettings() {
    }

    /**
     * ApplicationSettings Constructor
     *
     * @param workingDirectory
     * @param executionDirectory
     * @param templateDirectory
     * @param basePackage
     */
    public ApplicationSettings(String workingDirectory, String executionDirectory, String templateDirectory, String basePackage) {
        // This constructor leaves javaHomeDir, RDKVersion and errorMessage null and all three
        // validity flags false.
        this.workingDir = workingDirectory;
        this.executionDir = executionDirectory;
        this.templateDir = templateDirectory;
        this.basePackage = basePackage;
    }

    /**
     * ApplicationSettings Constructor that adds the javaHomeDir param
     * @param workingDirectory
     * @param executionDirectory
     * @param templateDirectory
     * @param basePackage
     * @param javaHomeDir
     */
    public ApplicationSettings(String workingDirectory, String executionDirectory, String templateDirectory,
                               String basePackage, String javaHomeDir) {
        // Delegates so the four shared fields are set in one place, then adds javaHomeDir.
        this(workingDirectory, executionDirectory, templateDirectory, basePackage);
        this.javaHomeDir = javaHomeDir;
    }

    /**
     * Getter for the error message
     *
     * @return
     */
    public String getErrorMessage() {
        // Null until setErrorMessage is called; no constructor sets it.
        return errorMessage;
    }

    /**
     * Setter for the error message
     *
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * getter for the working directory
     *
     * @return
     */
    public String getWorkingDir() {
        return workingDir;
    }

    /**
     * Setter for the working directory
     *
     * @param workingDir
     */
    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * Getter for the execution directory
     *
     * @return
     */
    public String getExecutionDir() {
        return executionDir;
    }

    /**
     * Setter for the execution directory
     *
     * @param executionDir
     */
    public void setExecutionDir(String executionDir) {
        this.executionDir = executionDir;
    }

    /**
     * Getter for the template directory
     *
     * @return
     */
    public String getTemplateDir() {
        return templateDir;
    }

    /**
     * Setter for the template directory
     *
     * @param templateDir
     */
    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

    /**
     * Getter for the base package
     *
     * @return
     */
    public String getBasePackage() {
        return basePackage;
    }

    /**
     * Setter for the base package
     *
     * @param basePackage
     */
    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    /**
     * Boolean flag that indicates whether the working directory is valid
     *
     * @return
     */
    public boolean isValidWorkingDir() {
        return validWorkingDir;
    }

    /**
     * Sets a Boolean flag that indicates whether the working directory is valid
     *
     * @param validWorkingDir
     */
    public void setValidWorkingDir(boolean validWorkingDir) {
        this.validWorkingDir = validWorkingDir;
    }

    /**
     * Boolean flag that indicates whether the execution directory is valid
     *
     * @return
     */
    public boolean isValidExecutionDir() {
        return validExecutionDir;
    }

    /**
     * Sets a Boolean flag that indicates whether the execution directory is valid
     *
     * @param validExecutionDir
     */
    public void setValidExecutionDir(boolean validExecutionDir) {
        this.validExecutionDir = validExecutionDir;
    }

    /**
     * Boolean that indicates whether the template directory is valid
     *
     * @return
     */
    public boolean isValidTemplateDir() {
        return validTemplateDir;
    }

    /**
     * Sets a Boolean flag that indicates whether the template directory is valid
     *
     * @param validTemplateDir
     */
    public void setValidTemplateDir(boolean validTemplateDir) {
        this.validTemplateDir = validTemplateDir;
    }

    /**
     * Getter for the JAVA_HOME directory
     * @return
     */
    public String getJavaHomeDir() {
        return javaHomeDir;
    }

    /**
     * Setter for the JAVA_HOME directory
     * @param javaHomeDir
     */
    public void setJavaHomeDir(String javaHomeDir) {
        this.javaHomeDir = javaHomeDir;
    }

    /**
     * Getter for the RDK version
     *
     * @return
     */
    public String getRDKVersion() {
        return RDKVersion;
    }

    /**
     * Setter for the RDK version
     *
     * @param RDKVersion
     */
    public void setRDKVersion(String RDKVersion) {
        this.RDKVersion = RDKVersion;
    }

    // Private fields
    private String errorMessage;
    private String workingDir;
    private String executionDir;
    private String templateDir;
    private String basePackage;
    private String javaHomeDir;
    /**
     * No constructor sets this; only setRDKVersion assigns it.
     */
    private String RDKVersion;
    /**
     * The validity flags are never computed in this class. They stay false until a caller sets
     * them, so they hold only what was last reported.
     */
    private boolean validWorkingDir;
    private boolean validExecutionDir;
    private boolean validTemplateDir;
}
