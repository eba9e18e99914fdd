package com.ca.nolio.rdk.dto;

/**
 * Operative System concrete values
 *
 */
public enum OS {
    /**
     * Values held by the osType fields of CliCommand and Script.
     */
    WINDOWS, LINUX
}
