/*
 * Subcommand for K-Mode encryption of the input files with a public key file. The mapping sets
 * only hybridEncrypt, passes the key file, the optional output and the timestamp flag, and nulls
 * the password and keystore fields. Safe is derived from -y, so the inherited call() scans each
 * input file for VERSICHERTENID unless -y is set.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "kmodeencrypt", //
		aliases = { "-a", "--kmodeencrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum K-Mode-Verschluesseln der Eingangsdatei(en)", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "K-Mode-Verschluesseln der Eingangsdatei(en)" //
)
public class HybridEncryptCommand extends AbstractFileProcessingSubCommand {

	// Required here, so picocli rejects the command line before call() when -k is missing.
	@Option(names = { "-k",
			"--keyfile" }, description = "Oeffentlicher Schluessel für die K-Mode-Verschluesselung.", required = true)
	String keyFile;

	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	// Inverted into safe during mapping: without -y the pre-check runs, with -y it is skipped.
	@Option(names = { "-y",
			"--unsafe" }, description = "Ueberspringt die eingebaute Pruefung, ob VERSICHERTENID im Dokument vorhanden ist.", required = false)
	boolean unsafe;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(true);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(false);
		configurationBuilder.unzip(false);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(null);
		// The only key input; keystore fields stay null because encryption takes no keystore
		// options.
		configurationBuilder.keyFile(keyFile);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(timestamp);
		// Together with hybridEncrypt=true, safe=true satisfies both parts of the base-class
		// pre-check condition.
		configurationBuilder.safe(!unsafe);
		configurationBuilder.characterSetPasswordDecrypt(null);
		return configurationBuilder.build();
	}
}
