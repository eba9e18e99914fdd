/*
 * Response body under the XML root "response" that reports a result message and a file name. The
 * no-argument constructor lets JAXB create it, and the two-argument one fills both fields at once.
 */
package com.ca.nolio.rdk.dto.rest;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
public class RestfulDeleteResponse {
	private String resultMessage;

	private String fileName;
	
	public RestfulDeleteResponse(){
		
	}
	public RestfulDeleteResponse(String resultMessage, String fileName){
		this.resultMessage =resultMessage;
		this.fileName = fileName;
	}
	
	@XmlElement
	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	@XmlElement
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
}
