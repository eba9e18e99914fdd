/*
 * Tests how CommandLineExecutorHelper chooses the command or script for the current OS from a CLI
 * or script action, replaces its ${Name} parameters and runs it. The run tests check the exit
 * code, the standard output, the output file and the execution directory. Most of them call
 * getExecutionCommand and pass the returned CliCommand to executeCommand, so building and running
 * are checked as one path. Other tests check the PowerShell command line and its generated script
 * files, timeouts for waited-for and background runs, and how ReplacementsHelper expands $VAR,
 * $property and ~ in execution directories. The run tests use echo, sh, pwd and sleep on OS.LINUX
 * commands, so they expect a Linux host.
 */
package com.ca.nolio.rdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.nolio.rdk.dto.CLIAction;
import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ExecutionResult;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.Option;
import com.ca.nolio.rdk.dto.PowerShellScript;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;
import com.ca.nolio.rdk.dto.exception.ActionException;
import com.ca.nolio.rdk.template.helper.CommandLineExecutorHelper;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 14, 15 and 18: CLI and script actions, their timeout, and their execution directory. */
public class CommandLineExecutorHelperTest {

    /**
     * Builds an InputParam with only its name and value set; it is static and package-visible so
     * ErrorConditionsTest and RestfulDtoTest can import it.
     */
    static InputParam param(String name, String value) {
        InputParam p = new InputParam();
        p.setName(name);
        p.setValue(value);
        return p;
    }

    /**
     * Reads a whole file as UTF-8 text so generated script files and the output file can be
     * compared with strings.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void runsTheLinuxCommandOfACliActionWithItsParameters() throws Exception {
        CLIAction action = new CLIAction();
        action.setShellType(Shell.DEFAULT_OS);
        // There is one command for each OS, and getExecutionCommand must return the Linux one
        // here, so the Windows echo never runs.
        action.setCliCommands(Arrays.asList(new CliCommand("echo hi ${Greeting} --name ${Name}", null, OS.LINUX),
                new CliCommand("echo windows", null, OS.WINDOWS)));
        // Name is empty, so "--name ${Name}" is dropped rather than left as a bare flag: "echo hi
        // ${Greeting} --name ${Name}" becomes "echo hi there" with trailing space, which is why
        // the command is trimmed.
        action.setInputParamList(Arrays.asList(param("Greeting", "there"), param("Name", "")));

        CliCommand command = CommandLineExecutorHelper.getExecutionCommand(action);
        ExecutionResult result = CommandLineExecutorHelper.executeCommand(command);

        assertEquals("a blank parameter drops its flag", "echo hi there", command.getCommand().trim());
        assertEquals(Integer.valueOf(0), result.getExitCode());
        // The output is trimmed because echo ends its line with a newline.
        assertEquals("hi there", result.getStandardOutput().trim());
    }

    @Test
    public void runsTheLinuxScriptOfAScriptActionInItsDirectoryAndWritesTheOutputFile() throws Exception {
        // A fresh temporary directory serves as the execution directory, so the script's pwd can
        // be compared with its canonical path.
        File dir = Files.createTempDirectory("exec").toFile();
        File output = new File(dir, "out.txt");
        Script script = new Script();
        script.setOsType(OS.LINUX);
        // Count is 3, so the shell prints $((3 * 2)) = 6, and "exit 3" shows that a non-zero exit
        // code is returned as it is.
        script.setContent("x=${Count}\necho $((x * 2)) in $(pwd)\nexit 3");
        // The execution directory is itself a parameter and is replaced with the temporary
        // directory's path before the run.
        script.setExecDir("${Dir}");
        script.setWaitForProcess(true);
        script.setTimeout(10);
        script.setOverwriteOutput(true);
        ScriptAction action = new ScriptAction();
        action.setShellType(Shell.DEFAULT_OS);
        action.setScripts(Arrays.asList(script));
        // "Output File Location" names the file that receives the standard output; with
        // overwriting on, that file holds exactly the captured output.
        action.setInputParamList(Arrays.asList(param("Count", "3"), param("Dir", dir.getPath()),
                param("Output File Location", output.getPath())));

        ExecutionResult result = CommandLineExecutorHelper.executeCommand(CommandLineExecutorHelper.getExecutionCommand(action));

        assertEquals(Integer.valueOf(3), result.getExitCode());
        assertEquals("6 in " + dir.getCanonicalPath(), result.getStandardOutput().trim());
        assertEquals(result.getStandardOutput(), read(output.getPath()));
    }

    @Test
    public void aScriptRunThroughItsCommandHasItsParametersReplaced() throws Exception {
        Script script = new Script();
        script.setOsType(OS.LINUX);
        // ${SCRIPT_NAME} in the script's own command must become the file that holds the content,
        // so sh runs a script whose ${Greeting} is already "hello".
        script.setCommand("sh ${SCRIPT_NAME}");
        script.setContent("echo ${Greeting}");
        script.setWaitForProcess(true);
        ScriptAction action = new ScriptAction();
        action.setShellType(Shell.DEFAULT_OS);
        action.setScripts(Arrays.asList(script));
        action.setInputParamList(Arrays.asList(param("Greeting", "hello")));

        ExecutionResult result = CommandLineExecutorHelper.executeCommand(CommandLineExecutorHelper.getExecutionCommand(action));

        assertEquals("hello", result.getStandardOutput().trim());
    }

    @Test
    public void scriptActionWithoutAScriptForThisOsIsRefused() {
        Script script = new Script();
        // Only a Windows script exists, so on this host getExecutionCommand throws an
        // ActionException whose message begins "This action does not support your OS".
        script.setOsType(OS.WINDOWS);
        script.setContent("dir");
        ScriptAction action = new ScriptAction();
        action.setShellType(Shell.DEFAULT_OS);
        action.setScripts(Arrays.asList(script));
        try {
            CommandLineExecutorHelper.getExecutionCommand(action);
            fail("a Windows-only action must not run here");
        } catch (ActionException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("This action does not support your OS"));
        }
    }

    @Test
    public void buildsThePowerShellCommandAndItsScriptFiles() throws Exception {
        Option option = new Option();
        option.setName("WindowStyle");
        // The option value is a parameter too, and it must show up on the command line as
        // "-WindowStyle Hidden".
        option.setValue("${Style}");
        PowerShellScript script = new PowerShellScript();
        script.setContent("Write-Output ${Greeting}");
        script.setOptions(Arrays.asList(option));
        ScriptAction action = new ScriptAction();
        action.setShellType(Shell.POWERSHELL);
        action.setPowerShellScript(script);
        action.setInputParamList(Arrays.asList(param("Greeting", "hello"), param("Style", "Hidden")));

        CliCommand command = CommandLineExecutorHelper.getExecutionCommand(action);

        String line = command.getCommand();
        assertTrue(line, line.startsWith(" Powershell.exe "));
        assertTrue(line, line.contains("-ExecutionPolicy Bypass ") && line.contains("-OutputFormat Text ")
                && line.contains("-WindowStyle Hidden "));
        // No timeout is set on the PowerShell script, yet the built command carries 30.
        assertEquals(30, command.getTimeout());
        // The path after "-f " is a wrapper script that first sets the console buffer size and
        // ends by exiting with $lastexitcode.
        String wrapper = read(line.substring(line.indexOf("-f ") + 3));
        assertTrue(wrapper, wrapper.startsWith("$host.UI.RawUI.BufferSize") && wrapper.trim().endsWith("exit $lastexitcode"));
        // The wrapper calls the inner script with its own "-f <path>.ps1"; the last "-f " and the
        // first ".ps1" after it bound that path, whose file holds the content with ${Greeting}
        // replaced.
        String inner = wrapper.substring(wrapper.lastIndexOf("-f ") + 3, wrapper.indexOf(".ps1", wrapper.lastIndexOf("-f ")) + 4);
        assertEquals("Write-Output hello", read(inner).trim());
    }

    @Test
    public void theTimeoutStopsAWaitedForRunAndLeavesABackgroundRunGoing() throws Exception {
        try {
            // The two CliCommands differ only in the fifth argument, true for the waited-for run
            // and false for the background one; the last argument is a 1-second timeout.
            CommandLineExecutorHelper.executeCommand(new CliCommand("sleep 5", null, OS.LINUX, null, true, false, null, 1));
            fail("a waited-for run must stop at its timeout");
        } catch (Exception e) {
            // sleep 5 outlasts the 1-second timeout, so executeCommand throws with exactly this
            // message.
            assertEquals("Execution stopped due to timeout duration (1 seconds)", e.getMessage());
        }
        ExecutionResult background = CommandLineExecutorHelper.executeCommand(
                new CliCommand("sleep 2", null, OS.LINUX, null, false, false, null, 1));
        assertEquals(Integer.valueOf(0), background.getExitCode());
    }

    @Test
    public void executionDirectoryVariablesAreReplacedAndAMissingDirectoryIsRefused() throws Exception {
        String home = System.getenv("HOME");
        // $HOME is taken from the environment; in the next case $user.name is taken from the
        // system properties, even at the very end of the path.
        CliCommand command = new CliCommand(null, "$HOME/data", OS.LINUX);
        assertEquals(home + "/data", ReplacementsHelper.replaceExecutionDirectoryVariables(command).getExecDir());
        command = new CliCommand(null, "/home/$user.name", OS.LINUX);
        assertEquals("a variable at the end after a slash", "/home/" + System.getProperty("user.name"),
                ReplacementsHelper.replaceExecutionDirectoryVariables(command).getExecDir());
        Script script = new Script();
        script.setOsType(OS.LINUX);
        // ~ becomes the user.home system property.
        script.setExecDir("~/data");
        assertEquals(System.getProperty("user.home") + "/data", ReplacementsHelper.replaceExecutionDirectoryVariables(script).getExecDir());

        // getExecDirFile expands "~", "$HOME" and "/$HOME" to the HOME directory too.
        assertEquals(new File(home), new CliCommand(null, "~").getExecDirFile());
        assertEquals(new File(home), new CliCommand(null, "$HOME").getExecDirFile());
        assertEquals("a variable at the end after a slash", new File(home), new CliCommand(null, "/$HOME").getExecDirFile());
        try {
            // A directory that does not exist makes getExecDirFile throw an ActionException
            // instead of returning a File.
            new CliCommand(null, "/no/such/dir").getExecDirFile();
            fail("a missing execution directory must be refused");
        } catch (ActionException e) {
            assertEquals("Execution directory does not exist", e.getMessage());
        }
    }
}
