/*
 * Runs one command line through a shell (cmd /C on Windows, /bin/bash -c otherwise) and returns
 * everything it printed as one string. The OS-named wrappers all delegate to runCommand, fixing
 * the shell and whether a nonzero exit code raises ExecuteException. Output is read to end of
 * stream before any wait on the process.
 */
package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

public class ShellExecution {

    public enum OsType {
        MACOSX,
        WINDOWS,
        LINUX,
        UNKNOWN,
    }

    public static String runMacCommandThrows(String command, File directory) throws IOException, ExecuteException {
        return runCommand(command, OsType.MACOSX, true, directory);
    }

    public static String runMacCommandThrows(String command) throws IOException, ExecuteException {
        return runCommand(command, OsType.MACOSX, true, null);
    }

    public static String runMacCommand(String command) throws IOException {
        return runCommand(command, OsType.MACOSX, false, null);
    }

    /**
     * Does not wait for the exit code, so a failing command still returns its output normally.
     */
    public static String runWinCommand(String command) throws IOException {
        return runCommand(command, OsType.WINDOWS, false, null);
    }

    public static String runCommand(String command, OsType osType, boolean throwOnError, File directory)
            throws IOException {
        ProcessBuilder builder;
        switch (osType) {
            case WINDOWS:
                builder = new ProcessBuilder("cmd", "/C", command);
                break;
            case LINUX:
            case MACOSX:
                builder = new ProcessBuilder("/bin/bash", "-c", command);
                break;
            default:
                throw new UnsupportedOperationException("Unknown OS Type");
        }
        // One reader drains stdout and stderr together, so error text is returned interleaved with
        // normal lines.
        builder.redirectErrorStream(true);

        if (directory != null) builder.directory(directory);
        Process process = builder.start();
        StringBuilder buf = new StringBuilder();
        String readLine;
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));

        // readLine drops "\r\n" or "\n" and a "\n" is re-added, so output "a\r\nb" becomes
        // "a\nb\n"; no output gives an empty string.
        while ((readLine = reader.readLine()) != null) {
            buf.append(readLine + "\n");
        }

        reader.close();
        try {
            int code;
            // waitFor runs only when throwOnError is set; otherwise the method returns once output
            // reaches end of stream.
            if (throwOnError && (code = process.waitFor()) != 0) {
                throw new ExecuteException("Process output: \n" + buf, code);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The exit code was not checked: the caller gets the interrupt, not the output.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for the command to exit");
        }

        return buf.toString();
    }
}
