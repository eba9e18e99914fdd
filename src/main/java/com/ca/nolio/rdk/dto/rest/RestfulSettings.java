/*
 * Holds application settings for the REST/XML layer under the root element Settings: directory
 * paths, whether each directory is valid, an error message, the base package, the Java home
 * directory and an RDK version. Values arrive through the constructor that copies an
 * ApplicationSettings, or through the setters. No method here converts back into an
 * ApplicationSettings.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.ApplicationSettings;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Settings")
public class RestfulSettings {

    /**
     * Copied from ApplicationSettings alongside the paths; nothing in this class sets or clears it
     * based on the valid flags.
     */
    private String  errorMessage;
    private String  workingDir;
    /**
     * Each valid flag sits beside the directory it describes and is copied as given, not worked
     * out from the path here.
     */
    private boolean validWorkingDir;
    private String  executionDir;
    private boolean validExecutionDir;
    private String  templateDir;
    private boolean validTemplateDir;
    private String  javaHomeDir;
    private String  RDKVersion;
    private String basePackage;


    public RestfulSettings() {
    }

    /**
     * Copies every field from as, which must be non-null because each field is read through it.
     */
    public RestfulSettings(ApplicationSettings as) {
        this.errorMessage       = as.getErrorMessage();
        this.workingDir         = as.getWorkingDir();
        this.executionDir       = as.getExecutionDir();
        this.templateDir        = as.getTemplateDir();
        this.basePackage        = as.getBasePackage();
        this.validExecutionDir  = as.isValidExecutionDir();
        this.validWorkingDir    = as.isValidWorkingDir();
        this.validTemplateDir   = as.isValidTemplateDir();
        this.javaHomeDir        = as.getJavaHomeDir();
        this.RDKVersion         = as.getRDKVersion();
    }

    @XmlElement
    public String getWorkingDir(){
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    @XmlElement
    public String getExecutionDir() {
        return executionDir;
    }

    public void setExecutionDir(String executionDir) {
        this.executionDir = executionDir;
    }

    @XmlElement
    public String getTemplateDir() {
        return templateDir;
    }

    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

    @XmlElement
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @XmlElement
    public String getBasePackage() {
        return basePackage;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    @XmlElement
    public boolean isValidWorkingDir() {
        return validWorkingDir;
    }

    public void setValidWorkingDir(boolean validWorkingDir) {
        this.validWorkingDir = validWorkingDir;
    }

    @XmlElement
    public boolean isValidExecutionDir() {
        return validExecutionDir;
    }

    public void setValidExecutionDir(boolean validExecutionDir) {
        this.validExecutionDir = validExecutionDir;
    }

    public boolean isValidTemplateDir() {
        return validTemplateDir;
    }

    public void setValidTemplateDir(boolean validTemplateDir) {
        this.validTemplateDir = validTemplateDir;
    }

    public String getJavaHomeDir() {
        return javaHomeDir;
    }

    public void setJavaHomeDir(String javaHomeDir) {
        this.javaHomeDir = javaHomeDir;
    }

    /**
     * No setter exists for RDKVersion, so only the copying constructor sets it, and an instance
     * made with the no-argument constructor keeps it null.
     */
    @XmlElement
    public String getRDKVersion() {
        return RDKVersion;
    }
}
