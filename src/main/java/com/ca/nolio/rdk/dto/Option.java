package com.ca.nolio.rdk.dto;

/**
 * A command line option, as name and value
 *
 */
public class Option {
    private String name;
    private String value;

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
     * Returns the value
     *
     * @return
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value
     *
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
