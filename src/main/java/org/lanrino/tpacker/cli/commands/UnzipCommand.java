/*
 * Defines the unzip subcommand. picocli fills the inherited input and output options, and
 * mapOptionArgsToConfig turns them into a built Configuration for the inherited file-processing
 * flow.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;

@Command( //
		name = "unzip", //
		aliases = { "-u", "--unzip" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Entzippen der Eingangsdatei", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Entzippen der Eingangsdatei" //
)
public class UnzipCommand extends AbstractFileProcessingSubCommand {

	// Only unzip is set. There is no password, key or timestamp, and safe is false since nothing
	// is encrypted.
	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(false);
		// With decypt false, setting unzip alone separates this from decryptunzip, which sets both
		// flags.
		configurationBuilder.unzip(true);
		// Stays false so the input is unpacked rather than only having its encryption type
		// checked.
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		// A missing -o stays null rather than becoming an empty path.
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(null);
		configurationBuilder.keyFile(null);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(false);
		configurationBuilder.safe(false);
		// Uses the plain characterSetPasswordDecrypt setter, not the OfString variant the decrypt
		// commands use; null fits, since no password exists here.
		configurationBuilder.characterSetPasswordDecrypt(null);
		return configurationBuilder.build();
	}
}
