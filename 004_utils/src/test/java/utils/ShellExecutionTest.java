/*
 * Tests ShellExecution. Command output comes back with stderr merged into stdout. A non-zero exit
 * is ignored unless the throwing variant is used, which raises ExecuteException carrying the exit
 * code and the output. A working directory can be given, and the UNKNOWN OS type is refused.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShellExecutionTest {

    @Test
    void runCommandReturnsOutputWithStderrMerged() throws Exception {
        assertEquals("out\nerr\n", ShellExecution.runMacCommand("echo out; echo err 1>&2"));
    }

    @Test
    void throwingVariantGivesExitCodeAndOutput() {
        ExecuteException e = assertThrows(ExecuteException.class,
                () -> ShellExecution.runMacCommandThrows("echo failing; exit 3"));
        assertEquals(3, e.getExitCode());
        // The message carries the command's output, so "failing" is found in it.
        assertTrue(e.getMessage().contains("failing"));
    }

    @Test
    void nonZeroExitIsIgnoredWithoutThrowOnError() throws Exception {
        assertEquals("x\n", ShellExecution.runMacCommand("echo x; exit 4"));
    }

    @Test
    void runsInGivenDirectory(@TempDir Path dir) throws Exception {
        File directory = dir.toFile();
        // pwd -P prints the path with symbolic links resolved, so it is compared with the
        // canonical path, not the raw temp path.
        assertEquals(directory.getCanonicalPath() + "\n", ShellExecution.runMacCommandThrows("pwd -P", directory));
    }

    @Test
    void unknownOsTypeIsRejected() {
        assertThrows(UnsupportedOperationException.class,
                () -> ShellExecution.runCommand("true", ShellExecution.OsType.UNKNOWN, false, null));
    }
}
