/*
 * Tests that TPackerCliParamInput parses a command-line String array in its constructor: short and
 * long flags set boolean getters, option values are read from the following token, and a
 * comma-separated input list becomes a List. A value option that lacks its value makes the
 * constructor throw LanrinoError, whose message names that option.
 */
package org.lanrino.tpacker.params;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lanrino.tpacker.cli.error.LanrinoError;
import org.lanrino.tpacker.cli.impl.Constants;

class TPackerCliParamInputTest {

    @Test
    void readsShortFlagsInputListOutputAndPassword() {
        TPackerCliParamInput input = new TPackerCliParamInput(
                new String[] { "-e", "-f", "a.xml,b.xml", "-o", "out", "-p", "pw", "-t" });
        assertTrue(input.isEncypt());
        assertFalse(input.isDecypt() || input.isZip() || input.isUnzip() || input.isHelp());
        assertEquals(List.of("a.xml", "b.xml"), input.getInFiles());
        assertEquals("out", input.getOut());
        assertEquals("pw", input.getPassword());
        assertTrue(input.isTimeStamp());
        // Safe is expected to be true here because "--unsafe" is not passed.
        assertTrue(input.isSafe());
    }

    @Test
    void readsLongFlagsAndLeavesAbsentValuesNull() {
        TPackerCliParamInput input = new TPackerCliParamInput(
                new String[] { "--decrypt", "--zip", "--input_files", "x.aes", "--unsafe" });
        assertTrue(input.isDecypt() && input.isZip());
        assertEquals(List.of("x.aes"), input.getInFiles());
        // "--unsafe" clears safe, and timestamp stays false without "-t".
        assertFalse(input.isSafe() || input.isTimeStamp());
        assertNull(input.getOut());
        assertNull(input.getPassword());
    }

    @Test
    void flagWithoutValueThrowsNamingTheOption() {
        LanrinoError last = assertThrows(LanrinoError.class,
                () -> new TPackerCliParamInput(new String[] { "-e", "-f", "a.xml", "-o" }));
        assertEquals(Constants.getString("error.optionens.params1") + " \"OUTPUT\" "
                + Constants.getString("error.optionens.params2"), last.getMessage());
        // The message itself is the failure text, so a failing check shows what was produced.
        assertFalse(last.getMessage().contains("!error"), last.getMessage());

        LanrinoError followedByFlag = assertThrows(LanrinoError.class,
                () -> new TPackerCliParamInput(new String[] { "-f", "-p", "pw" }));
        assertTrue(followedByFlag.getMessage().contains("\"INPUT_FILES\""), followedByFlag.getMessage());
    }
}
