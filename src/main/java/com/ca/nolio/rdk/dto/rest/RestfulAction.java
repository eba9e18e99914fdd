/*
 * Carries a deployment action between the domain Action type and XML for REST responses and
 * requests. The constructor reads an Action into the protected fields, and subclasses fill the
 * same fields directly in their own constructors. getActionObj goes the other way: it builds a
 * fresh Action and clears its complete flag when any error condition is only partly filled in. The
 * XmlElement getters give the XML element names.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.Action;
import com.ca.nolio.rdk.dto.ActionPack;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OutputParam;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name="action")
public class RestfulAction {
	/**
	 * Protected so the CLI and REST-call subclasses can assign these fields directly without going
	 * through this class's constructor.
	 */
	protected String actionPackName;

	protected String actionPackCategory;

	protected String name;

	protected String type;

	protected String description;

	protected Date lastModified;

	protected boolean complete;

	protected List<InputParam> inputParamList;

	protected List<OutputParam> outputParamList;

	protected String successMessage;

	protected List<ErrorCondition> errorCondition;

	protected String imageLocation;
	
	protected String category;

	/**
	 * Neither constructor fills this, and getActionObj does not pass it on; only the setter sets
	 * it.
	 */
	protected String resultMessage;

	public RestfulAction(){

	}

	/**
	 * The action pack name and category are read only when the action has a pack, so a pack-less
	 * action leaves both null. The lists are stored as the references the getters return; no copy
	 * is made here.
	 */
	public RestfulAction(Action action){
		if(action.getActionPack()!=null){
			this.actionPackName = action.getActionPack().getName();
			this.actionPackCategory = action.getActionPack().getCategory();
		}
		this.name = action.getName();
		this.type = action.getType();
		this.description = action.getDescription();
		this.lastModified = action.getLastModified();
		this.complete = action.isComplete();
		this.inputParamList = action.getInputParamList();
		this.outputParamList = action.getOutputParamList();
		this.successMessage = action.getSuccessMessage();
		this.errorCondition = action.getErrorCondition();
		this.imageLocation = action.getImageLocation();
		this.category = action.getCategory();
	}

	/**
	 * Always creates a new ActionPack, even when both pack fields are null, so the returned Action
	 * never has a null pack. The complete flag starts from this object's value and can only be
	 * lowered by the error-condition check below.
	 */
	public Action getActionObj(){
		Action action = new Action();
		ActionPack ap = new ActionPack();
		ap.setName(actionPackName);
		ap.setCategory(actionPackCategory);
		action.setActionPack(ap);
		action.setName(name);
		action.setType(type);
		action.setDescription(description);
		action.setLastModified(lastModified);
		action.setComplete(complete);
		action.setInputParamList(inputParamList);
		action.setOutputParamList(outputParamList);
		action.setSuccessMessage(successMessage);
		action.setImageLocation(imageLocation);
		action.setCategory(category);
		// A null or empty list is not set on the Action at all, so the Action keeps its own
		// default and the complete flag stays as copied.
		if (errorCondition != null && errorCondition.size() > 0) {
			action.setErrorCondition(errorCondition);
			// check if any of the incomplete error condition is there
			for (ErrorCondition ec : errorCondition) {
				// Counts how many of the four parts are filled: parameter, operation, value and
				// message. A count of 0 (an all-empty row) or 4 leaves the flag alone. Anything in
				// between marks the action incomplete. For example, a parameter and a message with
				// a null operation and a blank value give 2, which sets complete to false. The
				// loop stops at the first such row.
				int paramFlag = 0;
				if (StringUtils.isNotBlank(ec.getParameter())) {
					paramFlag++;
				}
				if (ec.getOperation() != null) {
					paramFlag++;
				}
				if (StringUtils.isNotBlank(ec.getValue())) {
					paramFlag++;
				}
				if (StringUtils.isNotBlank(ec.getMessage())) {
					paramFlag++;
				}
				if (paramFlag > 0 && paramFlag < 4) {
					action.setComplete(false);
					break;
				}
			}
		}
		return action;
	}

	@XmlElement(nillable=false)
	public String getName() {
		return name;
	}

	@XmlElement
	public String getType() {
		return type;
	}

	@XmlElement
	public String getDescription() {
		return description;
	}

	@XmlElement
	public Date getLastModified() {
		return lastModified;
	}

	@XmlElement
	public boolean isComplete() {
		return complete;
	}

	@XmlElement
	public List<InputParam> getInputParamList() {
		return inputParamList;
	}

	@XmlElement
	public List<OutputParam> getOutputParamList() {
		return outputParamList;
	}

	@XmlElement
	public String getSuccessMessage() {
		return successMessage;
	}

	@XmlElement
	public List<ErrorCondition> getErrorCondition() {
		return errorCondition;
	}

	@XmlElement
	public String getActionPackName() {
		return actionPackName;
	}

	@XmlElement
	public String getImageLocation() {
		return imageLocation;
	}

	@XmlElement
	public String getActionPackCategory() {
		return actionPackCategory;
	}

	@XmlElement
	public String getCategory() {
		return category;
	}

	public void setActionPackName(String actionPackName) {
		this.actionPackName = actionPackName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setInputParamList(List<InputParam> inputParamList) {
		this.inputParamList = inputParamList;
	}

	public void setOutputParamList(List<OutputParam> outputParamList) {
		this.outputParamList = outputParamList;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	public void setErrorCondition(List<ErrorCondition> errorCondition) {
		this.errorCondition = errorCondition;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setActionPackCategory(String actionPackCategory) {
		this.actionPackCategory = actionPackCategory;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
