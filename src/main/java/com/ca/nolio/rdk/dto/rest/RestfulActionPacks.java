/*
 * Wraps a list of action-pack views under the XML root "result", and each entry is written as an
 * "actionPacks" element.
 */
package com.ca.nolio.rdk.dto.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="result")
public class RestfulActionPacks {
	/**
	 * Starts as an empty list, so a new wrapper returns a non-null list until the setter replaces
	 * it.
	 */
	private List<RestfulActionPack> restFulActionPackList = new ArrayList<RestfulActionPack>();

	@XmlElement(name="actionPacks")
	public List<RestfulActionPack> getRestFulActionPackList() {
		return restFulActionPackList;
	}
	
	public void setRestFulActionPackList(List<RestfulActionPack> restFulActionPackList){
		this.restFulActionPackList = restFulActionPackList;
	}
}
