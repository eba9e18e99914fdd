/*
 * Maps a script action between the domain ScriptAction and the REST/XML form under the root
 * element scriptAction, using common action fields inherited from RestfulAction plus a shell type
 * and its script payload. The constructor keeps only the payload that matches the shell type: the
 * script list for DEFAULT_OS, the PowerShell script for POWERSHELL, and neither when the type is
 * null. getScriptAction reverses the mapping and also decides the complete flag. It can set the
 * flag to true when a name and a script body are present, then forces it to false when any error
 * condition is only partly filled.
 */
package com.ca.nolio.rdk.dto.rest;

import com.ca.nolio.rdk.dto.ActionPack;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.PowerShellScript;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "scriptAction")
public class RestfulScriptAction extends RestfulAction{

    private Shell shellType;
    private List<Script> scripts;
    private PowerShellScript powerShellScript;

    public RestfulScriptAction() {
    }

    /**
     * Action pack name and category are read only when an action pack is present, so a null pack
     * leaves both fields null.
     */
    public RestfulScriptAction(ScriptAction action) {
        if( action.getActionPack() != null ) {
            this.actionPackName     = action.getActionPack().getName();
            this.actionPackCategory = action.getActionPack().getCategory();
        }
        this.name                   = action.getName();
        this.type                   = action.getType();
        this.description            = action.getDescription();
        this.lastModified           = action.getLastModified();
        this.complete               = action.isComplete();
        this.inputParamList         = action.getInputParamList();
        this.outputParamList        = action.getOutputParamList();
        this.successMessage         = action.getSuccessMessage();
        this.errorCondition         = action.getErrorCondition();
        this.imageLocation          = action.getImageLocation();

        this.shellType  = action.getShellType();

        // Switching on a null enum throws NullPointerException, hence the guard; with no shell
        // type the object keeps neither scripts nor a PowerShell script.
        if( this.shellType != null ) {
            switch (this.shellType) {
                case DEFAULT_OS:
                    this.scripts        = action.getScripts();
                    break;
                case POWERSHELL:
                    this.powerShellScript = action.getPowerShellScript();
                    break;
            }            
        }
        this.category = action.getCategory();
    }

    public ScriptAction getScriptAction() {
        ScriptAction action = new ScriptAction();
        // An ActionPack is created only when a name is known, so a category without a name is
        // dropped.
        if( this.actionPackName != null ) {
            ActionPack ap = new ActionPack();
            ap.setName( this.actionPackName );
            ap.setCategory( this.actionPackCategory );
            action.setActionPack( ap );
        }
        action.setName(this.name);
        action.setType(this.type);
        action.setDescription(this.description);
        action.setLastModified(this.lastModified);
        action.setComplete(this.complete);
        action.setInputParamList(this.inputParamList);
        action.setOutputParamList(this.outputParamList);
        action.setSuccessMessage(this.successMessage);
        action.setImageLocation(this.imageLocation);

        action.setShellType(this.shellType);
        action.setCategory(this.category);

        if( this.shellType != null ) {
            switch (this.shellType) {
                case DEFAULT_OS:
                    // A null script list leaves the action's scripts unset and skips the
                    // completeness check. Example: name "deploy" with script contents "" and "echo
                    // hi" marks the action complete at the second script.
                    if (this.scripts != null) {
                        action.setScripts(this.scripts);

                        // a named action with at least one non-blank script counts as complete
                        if (!action.isComplete() &&
                                StringUtils.isNotBlank(action.getName()) &&
                                this.scripts.size() > 0) {
                            for (Script script : this.scripts) {
                                if (StringUtils.isNotBlank(script.getContent())) {
                                    action.setComplete(true);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case POWERSHELL:
                    action.setPowerShellScript(this.powerShellScript);
                    // Marks the action complete only when it is named and the PowerShell script
                    // exists with non-blank content; an action that is already complete stays
                    // complete.
                    if( !action.isComplete() &&
                            StringUtils.isNotBlank(action.getName()) &&
                            action.getPowerShellScript() != null &&
                            StringUtils.isNotBlank( action.getPowerShellScript().getContent() )) {
                        action.setComplete(true);
                    }
                    break;
            }
        }

        // This check runs after the shell checks, so a partly filled condition overrides a
        // completion set above.
        if (this.errorCondition != null && this.errorCondition.size() > 0) {
            action.setErrorCondition(this.errorCondition);
            // a partially filled error condition makes the action incomplete
            for (ErrorCondition ec : this.errorCondition) {
                // sum counts how many of the four fields are filled: 0 is an empty row, which is
                // ignored, and 4 is a full row. Example: parameter and operation set with a blank
                // value and message gives 2, which marks the action incomplete.
                int sum = 0;
                if (StringUtils.isNotBlank(ec.getParameter())) sum++;
                if (ec.getOperation() != null) sum++;
                if (StringUtils.isNotBlank(ec.getValue())) sum++;
                if (StringUtils.isNotBlank(ec.getMessage())) sum++;
                if (sum > 0 && sum < 4) {
                    action.setComplete(false);
                    break;
                }
            }
        }
        return action;
    }

    @XmlElement
    public Shell getShellType() {
        return shellType;
    }

    public void setShellType(Shell shellType) {
        this.shellType = shellType;
    }

    @XmlElement
    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    @XmlElement
    public PowerShellScript getPowerShellScript() {
        return powerShellScript;
    }

    public void setPowerShellScript(PowerShellScript powerShellScript) {
        this.powerShellScript = powerShellScript;
    }
}
