package com.ca.nolio.rdk.dto;

/**
 * A header of a REST call
 *
 */
public class RequestHeader {
    private String header;
    private String value;

    /**
     * Returns the header
     *
     * @return
     */
    public String getHeader() {
        return header;
    }

    /**
     * Sets the header
     *
     * @param header
     */
    public void setHeader(String header) {
        this.header = header;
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
