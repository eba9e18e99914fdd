/*
 * Extends the action view with CLI commands, a shell type and a PowerShell command. The
 * constructor reads both the shared and the CLI fields from a CLIAction. getCLIActionObj builds a
 * CLIAction and then sets its complete flag in two steps. First it may raise the flag to true when
 * the action is named and has a non-blank command. Then it may lower the flag to false when an
 * error condition is only partly filled. Because the lowering runs last, a partial error condition
 * always wins.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.ActionPack;
import com.ca.nolio.rdk.dto.CLIAction;
import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.PowerShellCommand;
import com.ca.nolio.rdk.dto.Shell;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name="cliAction")
public class RestfulCliAction extends RestfulAction{

	private List<CliCommand> cliCommands;
	
	private Shell shellType;

	private PowerShellCommand powerShellCommand;
	
	public RestfulCliAction(){
		
	}

	/**
	 * Fills the inherited protected fields itself, because the implicit super() call leaves them
	 * empty. resultMessage is not set.
	 */
	public RestfulCliAction(CLIAction action){
		if(action.getActionPack()!=null){
			this.actionPackName = action.getActionPack().getName();
			this.actionPackCategory = action.getActionPack().getCategory();
		}
		this.name = action.getName();
		this.type = action.getType();
		this.description = action.getDescription();
		this.lastModified = action.getLastModified();
		this.complete = action.isComplete();
		this.inputParamList = action.getInputParamList();
		this.outputParamList = action.getOutputParamList();
		this.successMessage = action.getSuccessMessage();
		this.errorCondition = action.getErrorCondition();
		this.imageLocation = action.getImageLocation();
		this.cliCommands = action.getCliCommands();
		this.shellType = action.getShellType();
		this.powerShellCommand = action.getPowerShellCommand();
		this.category = action.getCategory();
	}
	
	public CLIAction getCLIActionObj(){
		CLIAction action = new CLIAction();
		ActionPack ap = new ActionPack();
		ap.setName(actionPackName);
		ap.setCategory(actionPackCategory);
		action.setActionPack(ap);
		action.setName(name);
		action.setType(type);
		action.setDescription(description);
		action.setLastModified(lastModified);
		action.setComplete(complete);
		action.setInputParamList(inputParamList);
		action.setOutputParamList(outputParamList);
		action.setSuccessMessage(successMessage);
		action.setImageLocation(imageLocation);
		action.setCategory(category);
		action.setCliCommands(cliCommands);
		action.setShellType(shellType);
		action.setPowerShellCommand(powerShellCommand);
		
		action.setShellType(shellType);
		action.setCliCommands(cliCommands);
		// Runs only when the flag is false and the name is not blank. For example, a name "deploy"
		// with commands ["", "run.sh"] finds "run.sh" and sets complete to true. With a blank
		// name, or no commands, the flag stays false. This step never lowers the flag.
		if(!action.isComplete() && StringUtils.isNotBlank(action.getName())){
			if(cliCommands!=null && cliCommands.size()>0){
				for(CliCommand cmd: cliCommands){
					if(StringUtils.isNotBlank(cmd.getCommand())){
						action.setComplete(true);
						break;
					}
				}
			}
		}
		// Same partial-row rule as in the base class. A row with 1 to 3 of its parameter,
		// operation, value and message filled forces complete to false, even after the step above
		// set it to true.
		if (errorCondition != null && errorCondition.size() > 0) {
			action.setErrorCondition(errorCondition);
			// check if any of the incomplete error condition is there
			for (ErrorCondition ec : errorCondition) {
				int paramFlag = 0;
				if (StringUtils.isNotBlank(ec.getParameter())) {
					paramFlag++;
				}
				if (ec.getOperation() != null) {
					paramFlag++;
				}
				if (StringUtils.isNotBlank(ec.getValue())) {
					paramFlag++;
				}
				if (StringUtils.isNotBlank(ec.getMessage())) {
					paramFlag++;
				}
				if (paramFlag > 0 && paramFlag < 4) {
					action.setComplete(false);
					break;
				}
			}
		}
		return action;
	}
	
	public Shell getShellType() {
		return shellType;
	}
	
	public void setShellType(Shell shellType) {
		this.shellType = shellType;
	}
	
	public PowerShellCommand getPowerShellCommand() {
		return powerShellCommand;
	}
	
	public void setPowerShellCommand(PowerShellCommand powerShellCommand) {
		this.powerShellCommand = powerShellCommand;
	}
	
	public List<CliCommand> getCliCommands() {
		return cliCommands;
	}

	public void setCliCommands(List<CliCommand> cliCommands) {
		this.cliCommands = cliCommands;
	}
}
