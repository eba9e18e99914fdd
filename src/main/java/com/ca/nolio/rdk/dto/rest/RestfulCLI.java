/*
 * Plain XML-bound holder under the root "Cli" for a command line, its execution directory, the
 * target OS, its input parameters and a script. It has only getters and setters and no logic. With
 * no constructor declared, JAXB and callers use the implicit no-argument one.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.Script;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Cli")
public class RestfulCLI {

	private OS osType;
	
	private String executionDir;

	private String commandLine;

	private List<InputParam> params;
	
	private Script script;

	@XmlElement
	public String getCommandLine() {
		return commandLine;
	}

	@XmlElement
	public List<InputParam> getParams() {
		return params;
	}

	@XmlElement
	public String getExecutionDir() {
		return executionDir;
	}

	public void setParams(List<InputParam> params) {
		this.params = params;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	public void setExecutionDir(String executionDir) {
		this.executionDir = executionDir;
	}

	@XmlElement
	public OS getOsType() {
		return osType;
	}

	public void setOsType(OS osType) {
		this.osType = osType;
	}

	@XmlElement
	public Script getScript() {
		return script;
	}

	public void setScript(Script script) {
		this.script = script;
	}
}
