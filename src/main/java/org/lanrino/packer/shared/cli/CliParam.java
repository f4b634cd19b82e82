/*
 * Describes one command-line option by its short flag, its long flag and its help text.
 */
package org.lanrino.packer.shared.cli;

/**
 * A command-line option with a short flag, a long flag and a help text.
 */
public interface CliParam {

    String getShortParam();

    String getLongParam();

    String getHelpText();
}
