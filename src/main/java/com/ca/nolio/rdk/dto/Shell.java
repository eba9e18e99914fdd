package com.ca.nolio.rdk.dto;

/**
 * Represents the type of shell that is used
 *
 */
public enum Shell {
    /**
     * Chosen per Script through its shell field.
     */
    DEFAULT_OS, POWERSHELL, PYTHON
}
