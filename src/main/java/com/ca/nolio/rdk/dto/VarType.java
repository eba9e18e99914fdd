package com.ca.nolio.rdk.dto;

/**
 * All possible string representation of the data types, in java, that a nolio
 * action can include in your input definition for parameter specification in
 * Release Control.
 * 
 * 
 */
public enum VarType {

	/**
	 * String data type in Java
	 */
	String,

	/**
	 * Boolean data type in Java
	 */
	Boolean,

	/**
	 * Integer data type in Java
	 */
	Integer,

	/**
	 * Long data type in Java
	 */
	Long,

	/**
	 * Byte data type in Java
	 */
	Byte,

	/**
	 * Short data type in Java
	 */
	Short,

	/**
	 * Double data type in Java
	 */
	Double,

	/**
	 * Float data type in Java
	 */
	Float,

	/**
	 * Char data type in Java
	 */
	Char,

	/**
	 * Password value
	 */
	Password,
	
	/**
	 * Selection value
	 */
	Selection
}
