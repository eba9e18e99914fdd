/*
 * Extends the action view with the parts of an HTTP call: URI, method, timeout, content type,
 * language, body and authentication entries. The constructor reads these from a RestCallAction
 * along with the shared action fields. getRestfulActionObj builds a RestCallAction and fills in a
 * default timeout. It then works out completeness from the fields it holds, not from the stored
 * flag. The partial-error-condition check runs last, so it can still lower the result to false.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.ActionPack;
import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.RestBodyContent;
import com.ca.nolio.rdk.dto.RestCallAction;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name="restCallAction")
public class RestfulRestCallAction extends RestfulAction{	
	private String requestURI;

	private HttpMethod requestMethod;

	private Integer timeout;

	private String contentType;

	private String language;

	private RestBodyContent bodyContent;

	/**
	 * The fallback timeout used by getRestfulActionObj when the stored timeout is null or below 1.
	 */
	private final Integer DEFAULT_TIMEOUT = 30;
	
	private List<Authentication> authentication;
	
	/**
	 * Set only through its setter. Neither the constructor nor getRestfulActionObj carries it
	 * between this object and a RestCallAction.
	 */
	private Authentication executeAuthentication;	
	
	public RestfulRestCallAction(){
		
	}
	
	/**
	 * Unlike the base class, the HTTP fields are read before the shared fields. A null timeout on
	 * the source leaves this object's timeout null, and the default is applied only later in
	 * getRestfulActionObj.
	 */
	public RestfulRestCallAction(RestCallAction action){
		this.requestURI = action.getRequestURI();
		this.requestMethod = action.getRequestMethod();
		if(action.getTimeout()!=null){
			try{
				this.timeout = action.getTimeout();
			}
			catch(Exception e){
				this.timeout = 0;
			}
		}
		this.contentType = action.getContentType();
		this.language = action.getLanguage();
		this.bodyContent = action.getBodyContent();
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
		this.authentication = action.getAuthentication();
	}

	public RestCallAction getRestfulActionObj(){
		RestCallAction action = new RestCallAction();
		ActionPack ap = new ActionPack();
		ap.setName(actionPackName);
		ap.setCategory(actionPackCategory);
		action.setActionPack(ap);
		action.setName(name);
		action.setType(type);
		action.setDescription(description);
		action.setLastModified(lastModified);
		action.setInputParamList(inputParamList);
		action.setOutputParamList(outputParamList);
		action.setSuccessMessage(successMessage);
		action.setImageLocation(imageLocation);
		action.setCategory(category);
		action.setRequestURI(requestURI);
		action.setRequestMethod(requestMethod);
		// Writes the default back into this object's field, not only into the result. A stored
		// timeout of null, 0 or -5 reads as 30 from getTimeout after this call.
		if(timeout==null || timeout<1){
			timeout = DEFAULT_TIMEOUT;
		}
		action.setTimeout(timeout);
		action.setContentType(contentType);
		action.setLanguage(language);
		action.setBodyContent(bodyContent);
		action.setAuthentication(authentication);
		action.setComplete(complete);
		// The action counts as complete only when all of these hold: a non-blank name, a non-blank
		// URI, a method, a non-blank success message and at least one authentication entry. The
		// timeout is always non-null here because of the default above. For example, with the name
		// "get", a URI, method GET and a blank success message, the result is false whatever
		// complete held before.
		if(StringUtils.isNotBlank(name) && StringUtils.isNotBlank(requestURI) && 
				requestMethod!=null && timeout!=null && StringUtils.isNotBlank(successMessage) &&
					authentication!=null && authentication.size()>0){
			action.setComplete(true);
		}else{
			action.setComplete(false);
		}

		// Applied after the field check, so a row with only 1 to 3 of its four parts filled turns
		// a complete action incomplete. An empty or null list leaves the result of the check above
		// as it is.
		if (errorCondition != null && errorCondition.size() > 0) {
			action.setErrorCondition(errorCondition);
			// check if any of the incomplete error condition is there
			for (ErrorCondition ec : errorCondition) {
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

	@XmlElement
	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	@XmlElement
	public HttpMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(HttpMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	@XmlElement
	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	@XmlElement
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@XmlElement
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@XmlElement
	public RestBodyContent getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(RestBodyContent bodyContent) {
		this.bodyContent = bodyContent;
	}

	@XmlElement
	public List<Authentication> getAuthentication() {
		return authentication;
	}

	public void setAuthentication(List<Authentication> authentication) {
		this.authentication = authentication;
	}
	
	@XmlElement
	public Authentication getExecuteAuthentication() {
		return executeAuthentication;
	}

	public void setExecuteAuthentication(Authentication executeAuthentication) {
		this.executeAuthentication = executeAuthentication;
	}
}
