/*
 * Gathers each line that commons-exec's LogOutputStream passes to processLine into one buffer,
 * ending every line with the platform line separator.
 */
package com.ca.nolio.rdk.dto;

import org.apache.commons.exec.LogOutputStream;

/**
 * StreamCollector
 * 
 */
public class StreamCollector extends LogOutputStream {
	
	private final StringBuilder lines = new StringBuilder();

    @Override
	protected void processLine(String output, int level) {
  	  lines.append(output);
  	  lines.append(System.lineSeparator());
	}

	public StringBuilder getLines() {
		return lines;
	}
}
