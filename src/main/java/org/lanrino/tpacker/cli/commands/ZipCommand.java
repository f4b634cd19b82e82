/*
 * Subcommand that only zips the input files. The mapping sets zip, passes the optional output and
 * the timestamp flag, and nulls all password and key fields. The inherited call() validates and
 * runs the configuration. Safe and both encryption flags are false, so the XML pre-check never
 * runs.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "zip", //
		aliases = { "-z", "--zip" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Zippen der Eingangsdatei(en)", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Zippen der Eingangsdatei(en)" //
)
public class ZipCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(true);
		configurationBuilder.unzip(false);
		// The determineEncryptionType value comes from the inherited help option, so it follows
		// whether -h or --help was set.
		configurationBuilder.determineEncryptionType(this.help);
		configurationBuilder.inFiles(files);
		// A missing -o maps to null, otherwise to the Path's string form.
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(null);
		configurationBuilder.keyFile(null);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(timestamp);
		// Zipping sets no encryption flag, so the pre-check would stay off even if safe were true.
		configurationBuilder.safe(false);
		configurationBuilder.characterSetPasswordDecrypt(null);
		return configurationBuilder.build();
	}
}
