package com.ca.nolio.rdk.dto;

/**
 * Operators representation
 *
 */
public enum Operations {

    /**
     * REGEX Operator
     **/
    REGEX,

    /**
     * Equals Operator
     **/
    EQUALS,

    /**
     * Contains Operator
     **/
    CONTAINS,

    /**
     * Starts With Operator
     **/
    STARTS_WITH,

    /**
     * Ends With Operator
     **/
    ENDS_WITH,

    /**
     * Greater Than Operator
     **/
    GREATER_THAN,

    /**
     * Lesser Than Operator
     **/
    LESSER_THAN,

    /**
     * Not Equals Operator
     **/
    NOT_EQUALS,

    /**
     * Greater Or Equals Operator
     **/
    GREATER_EQUAL_THAN,

    /**
     * Lesser Or Equals Operator
     **/
    LESS_EQUAL_THAN
}
