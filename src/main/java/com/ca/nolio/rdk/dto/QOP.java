package com.ca.nolio.rdk.dto;

/**
 * Options of QOP
 */
public enum QOP {
    /**
     * Two values, matching the qop options auth and auth-int of digest authentication.
     */
    AUTH, AUTH_INT
}
