/*
 * Root picocli command named tpacker. It handles only -h and -V itself, and any run that reaches
 * call without a subcommand ends in a usage error.
 */
package org.lanrino.tpacker.cli.commands;

import java.util.concurrent.Callable;

import org.lanrino.tpacker.cli.impl.VersionProvider;

import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.ParameterException;
import picocli.CommandLine.Spec;

/**
 * Oberstes Kommando; die Unterkommandos fuegt TPackerCliApp hinzu.
 */
@Command( //
		name = "tpacker", //
		versionProvider = VersionProvider.class, //
		synopsisHeading = "Verwendung: ", //
		commandListHeading = "%nKommandos:%n", //
		header = "Zippen, Entzippen, Ver- und Entschluesseln von Dateien" //
)
public class MainCommand implements Callable<Integer> {

	/**
	 * Injected by picocli with this command's model; it is needed to build the ParameterException
	 * in call.
	 */
	@Spec
	CommandSpec spec;

	/**
	 * usageHelp and versionHelp make picocli print the text and finish the run before call is
	 * reached; the tests expect status 0 for both.
	 */
	@Option(names = { "-h", "--help" }, usageHelp = true, description = "Anzeigen der Hilfe")
	boolean help;

	@Option(names = { "-V", "--version" }, versionHelp = true, description = "Anzeigen der Version")
	boolean version;

	// Without a subcommand there is nothing to do: the usage is shown and the run fails.
	@Override
	public Integer call() {
		throw new ParameterException(spec.commandLine(), "Es muss ein Kommando angegeben werden.");
	}
}
