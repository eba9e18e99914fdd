package com.ca.nolio.rdk.dto;

/**
 * Options of Authentication
 */
public enum Authentication {
    /**
     * MongoMonitor defaults its authType parameter to BASIC.
     */
    NONE, BASIC, DIGEST, NTLM;
}
