package com.ca.nolio.rdk.dto;

/**
 * A form parameter of a REST call
 *
 */
public class RequestParameter {
    private String key;
    private String value;

    /**
     * Returns the key
     *
     * @return
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key
     *
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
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
