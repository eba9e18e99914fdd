package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * An action that runs command lines, one for each OS, or a PowerShell command
 *
 */
public class CLIAction extends Action {
    private List<CliCommand> cliCommands;
    private Shell shellType;
    private PowerShellCommand powerShellCommand;

    /**
     * Returns the cli commands
     *
     * @return
     */
    public List<CliCommand> getCliCommands() {
        return cliCommands;
    }

    /**
     * Sets the cli commands
     *
     * @param cliCommands
     */
    public void setCliCommands(List<CliCommand> cliCommands) {
        this.cliCommands = cliCommands;
    }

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
     * Returns the power shell command
     *
     * @return
     */
    public PowerShellCommand getPowerShellCommand() {
        return powerShellCommand;
    }

    /**
     * Sets the power shell command
     *
     * @param powerShellCommand
     */
    public void setPowerShellCommand(PowerShellCommand powerShellCommand) {
        this.powerShellCommand = powerShellCommand;
    }
}
