/*
 * Read-only XML view of an ActionPack under the root element "actionPack". The constructor reads
 * every field from an ActionPack, and only message has a setter. getActionPackObject does not read
 * this object's fields; it builds a new ActionPack from its own arguments.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.Action;
import com.ca.nolio.rdk.dto.ActionPack;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="actionPack")
public class RestfulActionPack {
	private String name;

	private String description;

	private String version;

	private String author;

	private String platform;

	private String dependencies;

	private String license;

	private List<String> tags;

	private String imageLocation;

	private String category;

	private Date lastModified;

	private List<Action> actions;
	
	/**
	 * A status text for the caller. The constructor does not fill it; only setMessage sets it.
	 */
	private String message;

	public RestfulActionPack(){

	}

	/**
	 * Stores the references the pack's getters return, including the tags and actions lists,
	 * without copying them.
	 */
	public RestfulActionPack(ActionPack ap){
		this.name=ap.getName();
		this.description=ap.getDescription();
		this.version=ap.getVersion();
		this.author=ap.getAuthor();
		this.platform=ap.getPlatform();
		this.dependencies=ap.getDependencies();
		this.license=ap.getLicense();
		this.tags=ap.getTags();
		this.imageLocation=ap.getImageLocation();
		this.category=ap.getCategory();
		this.lastModified=ap.getLastModified();
		this.actions=ap.getActions();
	}

	/**
	 * Builds the pack from the arguments alone. os becomes the platform, ver the version and image
	 * the imageLocation. The result's lastModified and actions are not set here.
	 */
	public ActionPack getActionPackObject(String name, String desc, String ver, String author, String os, 
			String dep, String license, String category, String subcategory, List<String> tags, String image){
		
		ActionPack actionPack = new ActionPack();
		actionPack.setName(name);
		actionPack.setDescription(desc);
		actionPack.setVersion(ver);
		actionPack.setAuthor(author);
		actionPack.setPlatform(os);
		actionPack.setDependencies(dep);
		actionPack.setLicense(license);
		actionPack.setCategory(category);
		actionPack.setTags(tags);
		actionPack.setImageLocation(image);
		
		
		return actionPack;
	}

	@XmlElement
	public String getName() {
		return name;
	}
	
	@XmlElement
	public String getDescription() {
		return description;
	}

	@XmlElement
	public String getVersion() {
		return version;
	}
	
	@XmlElement
	public String getAuthor() {
		return author;
	}

	@XmlElement
	public String getPlatform() {
		return platform;
	}

	@XmlElement
	public String getDependencies() {
		return dependencies;
	}

	@XmlElement
	public String getLicense() {
		return license;
	}
	@XmlElement
	public List<String> getTags() {
		return tags;
	}

	@XmlElement
	public String getImageLocation() {
		return imageLocation;
	}

	@XmlElement
	public String getCategory() {
		return category;
	}

	@XmlElement
	public Date getLastModified() {
		return lastModified;
	}
	
	@XmlElement
	public List<Action> getActions() {
		return actions;
	}

	@XmlElement
	public String getMessage(){
		return message;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
}
