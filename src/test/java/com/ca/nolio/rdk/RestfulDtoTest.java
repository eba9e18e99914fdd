/*
 * Tests conversion between the RDK actions and their REST DTOs in both directions, along with the
 * isComplete value that comes back from each conversion. A script or CLI action is wrapped in its
 * Restful class and read back; it is complete with a name and a script or a non-blank command, and
 * incomplete when an error condition is only partly filled. The REST call DTO also needs a URI, a
 * method, a success message and an authentication, and turns a zero timeout into 30. The last test
 * checks that RestfulScript builds a ScriptAction and that the pack and settings DTOs carry their
 * fields.
 */
package com.ca.nolio.rdk;

import static com.ca.nolio.rdk.CommandLineExecutorHelperTest.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ca.nolio.rdk.dto.ActionPack;
import com.ca.nolio.rdk.dto.ApplicationSettings;
import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.CLIAction;
import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.Operations;
import com.ca.nolio.rdk.dto.PowerShellScript;
import com.ca.nolio.rdk.dto.RestCallAction;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;
import com.ca.nolio.rdk.dto.rest.RestfulAction;
import com.ca.nolio.rdk.dto.rest.RestfulActionPack;
import com.ca.nolio.rdk.dto.rest.RestfulCliAction;
import com.ca.nolio.rdk.dto.rest.RestfulRestCallAction;
import com.ca.nolio.rdk.dto.rest.RestfulScript;
import com.ca.nolio.rdk.dto.rest.RestfulScriptAction;
import com.ca.nolio.rdk.dto.rest.RestfulSettings;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Job 17: the REST DTOs to and from the RDK actions, and their "complete" rules. */
public class RestfulDtoTest {

    /**
     * Builds an ErrorCondition from its four parts; passing nulls gives the partial condition that
     * makes an action incomplete.
     */
    private static ErrorCondition condition(String parameter, Operations operation, String value, String message) {
        ErrorCondition ec = new ErrorCondition();
        ec.setParameter(parameter);
        ec.setOperation(operation);
        ec.setValue(value);
        ec.setMessage(message);
        return ec;
    }

    @Test
    public void scriptActionIsCompleteWithANameAndAScriptUnlessAnErrorConditionIsPartial() {
        Script script = new Script();
        script.setOsType(OS.LINUX);
        script.setContent("echo ${Greeting}");
        ScriptAction action = new ScriptAction();
        action.setName("Greet");
        action.setShellType(Shell.DEFAULT_OS);
        action.setScripts(Arrays.asList(script));
        // Only the pack's name and its category, the eighth argument, are given; the other
        // arguments are null.
        action.setActionPack(new RestfulActionPack().getActionPackObject("Pack", null, null, null, null, null, null, "Tools", null, null, null));
        action.setInputParamList(Arrays.asList(param("Greeting", "hi")));

        ScriptAction back = new RestfulScriptAction(action).getScriptAction();
        assertTrue(back.isComplete());
        assertEquals("Pack", back.getActionPack().getName());
        // assertSame shows that the read-back action holds the very same Script object, not a
        // copy.
        assertSame(script, back.getScripts().get(0));

        // The second condition has only its parameter set, so the action is no longer complete.
        action.setErrorCondition(Arrays.asList(condition("exitCode", Operations.EQUALS, "1", "failed"), condition("stdout", null, null, null)));
        assertFalse(new RestfulScriptAction(action).getScriptAction().isComplete());

        PowerShellScript ps = new PowerShellScript();
        ps.setContent("Write-Output hi");
        action.setShellType(Shell.POWERSHELL);
        action.setPowerShellScript(ps);
        action.setErrorCondition(null);
        // Switching to POWERSHELL with a PowerShellScript and no error conditions makes the action
        // complete again, and the read-back action has no OS scripts list.
        ScriptAction psBack = new RestfulScriptAction(action).getScriptAction();
        assertTrue(psBack.isComplete());
        assertNull("a PowerShell action carries no OS scripts", psBack.getScripts());
        // A blank name is enough on its own to make the action incomplete.
        action.setName(" ");
        assertFalse(new RestfulScriptAction(action).getScriptAction().isComplete());
    }

    @Test
    public void cliActionIsCompleteWithANameAndACommand() {
        CLIAction action = new CLIAction();
        action.setName("List");
        action.setShellType(Shell.DEFAULT_OS);
        // A command made of only a space counts as missing; once a second "ls" command is added
        // the action is complete, and the commands keep their order.
        action.setCliCommands(Arrays.asList(new CliCommand(" ", null, OS.LINUX)));
        assertFalse(new RestfulCliAction(action).getCLIActionObj().isComplete());
        action.setCliCommands(Arrays.asList(new CliCommand(" ", null, OS.LINUX), new CliCommand("ls", null, OS.LINUX)));
        CLIAction back = new RestfulCliAction(action).getCLIActionObj();
        assertTrue(back.isComplete());
        assertEquals("ls", back.getCliCommands().get(1).getCommand());
    }

    @Test
    public void restCallActionNeedsNameUriMethodSuccessMessageAndAuthenticationAndDefaultsItsTimeout() {
        RestCallAction action = new RestCallAction();
        action.setName("Status");
        action.setRequestURI("http://${Host}/status");
        action.setRequestMethod(HttpMethod.GET);
        action.setSuccessMessage("done");
        action.setAuthentication(Arrays.asList(Authentication.NONE));
        // A timeout of 0 comes back as 30 on the read-back action.
        action.setTimeout(0);
        RestCallAction back = new RestfulRestCallAction(action).getRestfulActionObj();
        assertTrue(back.isComplete());
        assertEquals(Integer.valueOf(30), back.getTimeout());

        // The action is marked complete beforehand, but an empty authentication list still makes
        // the read-back action incomplete, so the DTO works out the flag itself.
        action.setComplete(true);
        action.setAuthentication(Collections.emptyList());
        assertFalse(new RestfulRestCallAction(action).getRestfulActionObj().isComplete());
    }

    @Test
    public void plainActionKeepsItsCompletenessUnlessAnErrorConditionIsPartial() {
        RestfulAction dto = new RestfulAction();
        dto.setName("Any");
        dto.setComplete(true);
        // A RestfulAction keeps the complete flag it was given while its error condition is whole;
        // a condition with no parameter turns the flag to false.
        dto.setErrorCondition(Arrays.asList(condition("exitCode", Operations.EQUALS, "1", "failed")));
        assertTrue(dto.getActionObj().isComplete());
        dto.setErrorCondition(Arrays.asList(condition(null, Operations.EQUALS, "1", "failed")));
        assertFalse(dto.getActionObj().isComplete());
    }

    @Test
    public void restfulScriptBuildsAScriptActionAndPackAndSettingsCarryTheirFields() {
        RestfulScript dto = new RestfulScript();
        dto.setContent("echo hi");
        dto.setOsType(OS.LINUX);
        dto.setShell(Shell.DEFAULT_OS);
        dto.setWaitForProcess(true);
        // The params become the input parameter list of the built ScriptAction, and waitForProcess
        // is carried to its single Script.
        dto.setParams(Arrays.asList(param("A", "b")));
        ScriptAction action = dto.getScriptAction();
        assertEquals(Shell.DEFAULT_OS, action.getShellType());
        assertEquals("b", action.getInputParamList().get(0).getValue());
        assertTrue(action.getScripts().get(0).isWaitForProcess());
        // RestfulScript also converts back from a Script and copies its content.
        assertEquals("echo hi", new RestfulScript(action.getScripts().get(0)).getContent());

        // As the assertions show, the name is the first argument, the version the third, the
        // category the eighth and the tags the tenth.
        ActionPack pack = new RestfulActionPack().getActionPackObject("MongoDB", "desc", "1.0", "CA", "LINUX", "none", "Apache",
                "Databases", null, Arrays.asList("db"), "icon.png");
        RestfulActionPack packDto = new RestfulActionPack(pack);
        assertEquals("1.0", packDto.getVersion());
        assertEquals("Databases", packDto.getCategory());
        assertEquals(Arrays.asList("db"), packDto.getTags());

        // ApplicationSettings takes five paths; the second is read back as the execution directory
        // and the fifth as the Java home.
        RestfulSettings settings = new RestfulSettings(new ApplicationSettings("/work", "/exec", "/tpl", "com.ca", "/jdk"));
        assertEquals("/exec", settings.getExecutionDir());
        assertEquals("/jdk", settings.getJavaHomeDir());
    }
}
