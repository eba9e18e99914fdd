package com.ca.nolio.rdk.dto;

import java.util.Date;
import java.util.List;

/**
 * An action of an action pack, with its parameters, messages and error conditions
 *
 */
public class Action {
    private ActionPack actionPack;
    private String name;
    private String type;
    private String description;
    private Date lastModified;
    private boolean complete;
    private List<InputParam> inputParamList;
    private List<OutputParam> outputParamList;
    private String successMessage;
    private List<ErrorCondition> errorCondition;
    private String imageLocation;
    private String category;

    /**
     * Returns the action pack
     *
     * @return
     */
    public ActionPack getActionPack() {
        return actionPack;
    }

    /**
     * Sets the action pack
     *
     * @param actionPack
     */
    public void setActionPack(ActionPack actionPack) {
        this.actionPack = actionPack;
    }

    /**
     * Returns the name
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the type
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the description
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the last modified
     *
     * @return
     */
    public Date getLastModified() {
        return lastModified;
    }

    /**
     * Sets the last modified
     *
     * @param lastModified
     */
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns the complete
     *
     * @return
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Sets the complete
     *
     * @param complete
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Returns the input param list
     *
     * @return
     */
    public List<InputParam> getInputParamList() {
        return inputParamList;
    }

    /**
     * Sets the input param list
     *
     * @param inputParamList
     */
    public void setInputParamList(List<InputParam> inputParamList) {
        this.inputParamList = inputParamList;
    }

    /**
     * Returns the output param list
     *
     * @return
     */
    public List<OutputParam> getOutputParamList() {
        return outputParamList;
    }

    /**
     * Sets the output param list
     *
     * @param outputParamList
     */
    public void setOutputParamList(List<OutputParam> outputParamList) {
        this.outputParamList = outputParamList;
    }

    /**
     * Returns the success message
     *
     * @return
     */
    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Sets the success message
     *
     * @param successMessage
     */
    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    /**
     * Returns the error condition
     *
     * @return
     */
    public List<ErrorCondition> getErrorCondition() {
        return errorCondition;
    }

    /**
     * Sets the error condition
     *
     * @param errorCondition
     */
    public void setErrorCondition(List<ErrorCondition> errorCondition) {
        this.errorCondition = errorCondition;
    }

    /**
     * Returns the image location
     *
     * @return
     */
    public String getImageLocation() {
        return imageLocation;
    }

    /**
     * Sets the image location
     *
     * @param imageLocation
     */
    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    /**
     * Returns the category
     *
     * @return
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the category
     *
     * @param category
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
