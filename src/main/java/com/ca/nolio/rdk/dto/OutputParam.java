package com.ca.nolio.rdk.dto;

/**
 * An output parameter of an action and the filter that extracts its value
 *
 */
public class OutputParam {
    private String name;
    private String variableName;
    private VarType type;
    private FilterType filterType;
    private String filterValue;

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
     * Returns the filter type
     *
     * @return
     */
    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Sets the filter type
     *
     * @param filterType
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns the filter value
     *
     * @return
     */
    public String getFilterValue() {
        return filterValue;
    }

    /**
     * Sets the filter value
     *
     * @param filterValue
     */
    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
