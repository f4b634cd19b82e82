/*
 * Subcommand that zips the input files and encrypts the result with a password. The mapping sets
 * both encypt and zip, passes the password, the optional output and the timestamp flag, and nulls
 * the key-based fields. Safe is derived from -y, so the VERSICHERTENID pre-check in the inherited
 * call() runs on each input file unless -y is given.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "zipencrypt", //
		aliases = { "-ze", "--zipencrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Zippen und Verschluesseln der Eingangsdatei", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Zippen und Verschluesseln der Eingangsdatei" //
)
public class ZipAndEncryptCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-p",
			"--password" }, description = "Passwort fuer die symmetrische Verschluesslung/Entschluesselung.", required = true)
	String password;

	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	@Option(names = { "-y",
			"--unsafe" }, description = "Ueberspringt die eingebaute Pruefung, ob VERSICHERTENID im Dokument vorhanden ist.", required = false)
	boolean unsafe;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		// Together with zip(true) below, this is the flag pair that distinguishes this command
		// from plain encrypt.
		configurationBuilder.encypt(true);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(true);
		configurationBuilder.unzip(false);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		configurationBuilder.out(output != null ? output.toString() : null);
		// Required option, so this is never null once picocli has parsed the command line.
		configurationBuilder.password(password);
		configurationBuilder.keyFile(null);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(timestamp);
		// Without -y, safe=true and encypt=true, so the base class scans every input file before
		// TPacker runs.
		configurationBuilder.safe(!unsafe);
		configurationBuilder.characterSetPasswordDecrypt(null);
		return configurationBuilder.build();
	}
}
