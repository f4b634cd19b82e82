/*
 * Common base for the two K-Mode decryption commands. It declares the private-key source: either a
 * key file, or a PKCS12 keystore with an alias and optional passwords. Before the inherited file
 * checks run, it checks that one of the two was given.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.impl.ParameterValidator;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "hybriddecrypt", //
		aliases = { "-b", "--hybriddecrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum hybriden Entschluesseln der Eingangsdatei(en)", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Hybrides Entschluesseln der Eingangsdatei(en)"//
)
public abstract class AbstractHybridDecryptCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-k", "--keyfile" }, description = "File des privaten Schluessels fuer die hybride Entschluesselung.", required = false)
	String keyFile;

	// Picocli leaves keystoreArgs null when none of -s, -l, -q or -r is used. Once any of them
	// appears, -s and -l become mandatory, so subclasses null-check this field before reading it.
	@ArgGroup(exclusive = false)
	KeystoreArgs keystoreArgs;

	static class KeystoreArgs {

		@Option(names = { "-s", "--pkcs12file" }, description = "PKCS12-Keystorefile", required = true)
		String pkcs12File;

		@Option(names = { "-l", "--keyalias" }, description = "Alias des zu ladenden privaten Schluessels", required = true)
		String keyentryAlias;

		@Option(names = { "-q", "--storepasswd" }, description = "Passwort zum entsperren des Keystores", required = false)
		String keystorePassword;

		@Option(names = { "-r", "--keypasswd" }, description = "Passwort zum entsperren des Keys", required = false)
		String keyentryPassword;
	}

	@Override
	void validateParameters() {
		ParameterValidator parameterValidator = new ParameterValidator(config);
		// Runs before the inherited checks, so a missing key source is reported before any
		// file-existence problem.
		parameterValidator.validateEitherKeyFileOrStoreFileIsPresent(spec);
		super.validateParameters();
	}
}
