/*
 * Carries one script in the REST/XML layer, under the root element script, and converts it to and
 * from the domain Script and ScriptAction types. The constructors pull fields from a Script and
 * can attach a PowerShell script. getScript rebuilds a Script from the same fields, and
 * getScriptAction wraps that single Script in a new ScriptAction. The params field is never read
 * from a Script, and the PowerShell script is never put back into one, so both reach a
 * ScriptAction only through getScriptAction.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.EnvVariable;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.PowerShellScript;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "script")
public class RestfulScript {

    private String content;
    private String location;
    private String name;
    private OS osType;
    private String execDir;
    private List<InputParam> params;
    private Shell shell;
    /**
     * An int, so a timeout that is absent in the input reads as 0 rather than null.
     */
    private int timeout;
    private boolean overwriteOutput;
    private boolean waitForProcess;
    private List<EnvVariable> envVariables;
    private PowerShellScript powershellScript;

    public RestfulScript() {
    }

    /**
     * Delegates with a null PowerShell script, so getPowershellScript returns null until
     * setPowershellScript fills it.
     */
    public RestfulScript(Script script) {
    	this(script, null);
    }
    
    /**
     * params is not taken from script and stays null until setParams is called; script must be
     * non-null because every field is read through it.
     */
    public RestfulScript(Script script, PowerShellScript psScript) {
        this.content = script.getContent();
        this.location = script.getLocation();
        this.name = script.getName();
        this.osType = script.getOsType();
        this.execDir = script.getExecDir();
        this.shell = script.getShell();
        this.timeout = script.getTimeout();
        this.overwriteOutput = script.getOverwriteOutput();
        this.envVariables = script.getEnvVariables();
        this.waitForProcess = script.isWaitForProcess();
        this.powershellScript = psScript;
    }

    /**
     * Builds a fresh Script from the stored fields. params and powershellScript are not part of
     * it, so a round trip through the constructor and this method keeps only the Script fields.
     */
    public Script getScript() {
        Script script = new Script();
        script.setContent(this.content);
        script.setLocation(this.location);
        script.setName(this.name);
        script.setOsType(this.osType);
        script.setExecDir(this.execDir);
        script.setShell(this.shell);
        script.setTimeout(this.timeout);
        script.setOverwriteOutput(this.overwriteOutput);
        script.setWaitForProcess(this.waitForProcess);
        script.setEnvVariables(this.envVariables);
        return script;
    }

    /**
     * Produces a ScriptAction holding exactly one script, the one from getScript, with this
     * object's shell as its shell type and params as its input parameter list. Name, type and the
     * other action fields keep whatever a new ScriptAction starts with.
     */
    public ScriptAction getScriptAction() {
        ScriptAction action = new ScriptAction();
        action.setShellType(this.getShell());
        action.setPowerShellScript(this.getPowershellScript());
        List<Script> scripts = new ArrayList<>();
        scripts.add(this.getScript());
        action.setInputParamList(this.params);
        action.setScripts(scripts);
        return action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @XmlElement
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @XmlElement
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlElement
    public OS getOsType() {
        return osType;
    }

    public void setOsType(OS osType) {
        this.osType = osType;
    }

    @XmlElement
    public Shell getShell() {
        return shell;
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    @XmlElement
    public String getExecDir() {
        return execDir;
    }

    public void setExecDir(String execDir) {
        this.execDir = execDir;
    }

    @XmlElement
    public List<InputParam> getParams() {
        return params;
    }

    public void setParams(List<InputParam> params) {
        this.params = params;
    }

    @XmlElement
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @XmlElement
    public boolean getOverwriteOutput() {
        return overwriteOutput;
    }

    public void setOverwriteOutput(boolean overwriteOutput) {
        this.overwriteOutput = overwriteOutput;
    }

    @XmlElement
    public List<EnvVariable> getEnvVariables() {
        return envVariables;
    }

    public void setEnvVariables(List<EnvVariable> envVariables) {
        this.envVariables = envVariables;
    }

    @XmlElement
    public PowerShellScript getPowershellScript() {
        return powershellScript;
    }

    public void setPowershellScript(PowerShellScript powershellScript) {
        this.powershellScript = powershellScript;
    }

    @XmlElement
    public boolean getWaitForProcess() {
        return this.waitForProcess;
    }

    public void setWaitForProcess(boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }
}
