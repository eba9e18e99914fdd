package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * An action that runs scripts, one for each OS, or a PowerShell script
 *
 */
public class ScriptAction extends Action {
    private Shell shellType;
    private List<Script> scripts;
    private PowerShellScript powerShellScript;

    /**
     * Returns the shell type
     *
     * @return
     */
    public Shell getShellType() {
        return shellType;
    }

    /**
     * Sets the shell type
     *
     * @param shellType
     */
    public void setShellType(Shell shellType) {
        this.shellType = shellType;
    }

    /**
     * Returns the scripts
     *
     * @return
     */
    public List<Script> getScripts() {
        return scripts;
    }

    /**
     * Sets the scripts
     *
     * @param scripts
     */
    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    /**
     * Returns the power shell script
     *
     * @return
     */
    public PowerShellScript getPowerShellScript() {
        return powerShellScript;
    }

    /**
     * Sets the power shell script
     *
     * @param powerShellScript
     */
    public void setPowerShellScript(PowerShellScript powerShellScript) {
        this.powerShellScript = powerShellScript;
    }
}
