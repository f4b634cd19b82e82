/*
 * Minimal base for all subcommands. It holds the Configuration that a command builds, plus a
 * validation hook that does nothing until a subclass overrides it.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;

import picocli.CommandLine.Option;
import picocli.CommandLine.ParentCommand;

public class AbstractSubCommand {

	Configuration config;

	@Option(names = { "-h", "--help" }, usageHelp = true, description = "Anzeigen der Hilfe", hidden = true)
	protected boolean help;

	@ParentCommand
	protected MainCommand mainCommand;

	void validateParameters() {
	}
}
