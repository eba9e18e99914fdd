package com.ca.nolio.rdk.dto;

/**
 * An environment variable set for a script
 *
 */
public class EnvVariable {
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
