package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.exception.ActionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Writes script text into executable temporary files and returns their paths.
 */
public class ScriptFileHelper {

    private static final Logger log = Logger.getLogger(ScriptFileHelper.class);

    /**
     * Creates an executable temporary file in the default temporary-file directory
     * containing <code>content</code>, with the extension <code>ext</code>
     *
     * @param content <code>String</code> containing the script to be written in the file
     * @param header content to be written at the start of the file, if not null
     * @param footer content to be written at the end of the file, if not null
     * @param ext extension to be used in the new file
     *
     * @return            A <code>String</code> representig a path to the just created <code>file</code>
     */
    public static String generateTempScriptFile(final String content, final String header, final String footer,
                                                final String ext) throws ActionException {

        File scriptFile = null;
        String fullPath, contentArr[];

        // ext is the createTempFile suffix, so it needs its own dot, as in ".sh"; a null ext gives
        // ".tmp".
        try {
            // create temp file
            scriptFile = File.createTempFile("tempCommand_", ext);

            // set executable permission
            scriptFile.setExecutable(true);
        }catch (IOException e) {
            log.error("Caught exception during creation of temporary script file", e);
            throw new ActionException(e.getMessage(), e);
        }

        // get absolute path of temp file
        fullPath = scriptFile.getAbsolutePath();
        log.debug("Path to temp script file: " + fullPath);

        // PrintWriter truncates the new file and writes in the platform default charset.
        try(PrintWriter out = new PrintWriter(fullPath)) {

            if (header != null) {
                out.println(header);
            }

            // split content using the system line separator
            contentArr = content.split(System.lineSeparator());
            // println ends every line, the last one included, with the platform separator. split
            // drops trailing empty lines from content, and content must not be null.
            for (String contentItem : contentArr) {
                out.println(contentItem);
            }

            if (footer != null) {
                out.println(footer);
            }

            out.flush();

        }
        catch (FileNotFoundException e) {
            log.error("Caught exception during creation of temporary script file", e);
            throw new ActionException(e.getMessage(), e);
        }

        // if the path contains spaces and it does not start with ", surround the
        // path with "
        if (fullPath != null && fullPath.contains(" ") && !fullPath.startsWith("\"")){
            fullPath = "\"" + fullPath + "\"";
            log.debug("Script path with spaces: " + fullPath);
        }

        return fullPath;
    }

}
