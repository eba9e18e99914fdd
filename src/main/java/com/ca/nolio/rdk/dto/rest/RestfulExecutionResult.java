/*
 * Wraps an ExecutionResult unchanged under the XML root "result", where it is written as an
 * "output" element.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.ExecutionResult;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="result")
public class RestfulExecutionResult {

	private ExecutionResult output;
	
	public RestfulExecutionResult(){
		
	}
	
	public RestfulExecutionResult(ExecutionResult result){
		output = result;
	}

	@XmlElement
	public ExecutionResult getOutput() {
		return output;
	}

	public void setOutput(ExecutionResult output) {
		this.output = output;
	}
}
