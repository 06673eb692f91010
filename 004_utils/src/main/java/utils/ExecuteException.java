package utils;

/**
 * Thrown by ShellExecution when a command run with throwOnError exits with a non-zero code.
 * Unchecked, since ShellExecution declares only IOException.
 */
public class ExecuteException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int exitCode;

    public ExecuteException(String message, int exitCode) {
        super(message);
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
