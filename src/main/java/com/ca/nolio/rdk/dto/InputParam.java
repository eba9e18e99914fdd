package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * An input parameter of an action: its name, the variable that holds it, its type and value
 *
 */
public class InputParam {
    private String name;
    private String variableName;
    private VarType type;
    private String value;
    private List<String> array;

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
     * Returns the variable name
     *
     * @return
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Sets the variable name
     *
     * @param variableName
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Returns the type
     *
     * @return
     */
    public VarType getType() {
        return type;
    }

    /**
     * Sets the type
     *
     * @param type
     */
    public void setType(VarType type) {
        this.type = type;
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

    /**
     * Returns the array
     *
     * @return
     */
    public List<String> getArray() {
        return array;
    }
}
