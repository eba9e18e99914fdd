package com.ca.nolio.rdk.dto;

/**
 * Possible source types of the output parameter for a Nolio Action Pack
 * 
 * 
 */
public enum SourceType {

	/**
	 * Indicates that the output parameter will fill its value with the exit
	 * code.
	 */
	exitCode,

	/**
	 * Indicates that the output parameter will fill its value with the standard
	 * out stream.
	 */
	standardOut,

	/**
	 * Indicates that the output parameter will fill its value with the standard
	 * error stream.
	 */
	standardError
}
