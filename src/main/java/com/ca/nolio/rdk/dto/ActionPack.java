package com.ca.nolio.rdk.dto;

import java.util.Date;
import java.util.List;

/**
 * An action pack: the description of a set of actions
 *
 */
public class ActionPack {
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
     * Returns the version
     *
     * @return
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version
     *
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the author
     *
     * @return
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the author
     *
     * @param author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the platform
     *
     * @return
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Sets the platform
     *
     * @param platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns the dependencies
     *
     * @return
     */
    public String getDependencies() {
        return dependencies;
    }

    /**
     * Sets the dependencies
     *
     * @param dependencies
     */
    public void setDependencies(String dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Returns the license
     *
     * @return
     */
    public String getLicense() {
        return license;
    }

    /**
     * Sets the license
     *
     * @param license
     */
    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * Returns the tags
     *
     * @return
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Sets the tags
     *
     * @param tags
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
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

    /**
     * Returns the last modified
     *
     * @return
     */
    public Date getLastModified() {
        return lastModified;
    }

    /**
     * Returns the actions
     *
     * @return
     */
    public List<Action> getActions() {
        return actions;
    }
}
