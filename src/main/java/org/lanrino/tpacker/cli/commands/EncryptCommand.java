/*
 * Subcommand for password-based encryption of the input files. Its mapping sets only encypt and
 * passes the password, the optional output and the timestamp flag. Safe is derived from the -y
 * option, so the inherited call() runs the VERSICHERTENID pre-check on every input file unless -y
 * is given.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "encrypt", //
		aliases = { "-e", "--encrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Verschluesseln der Eingangsdatei(en)", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Verschluesseln der Eingangsdatei(en)" //
)
public class EncryptCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-p",
			"--password" }, description = "Passwort fuer die symmetrische Verschluesslung/Entschluesselung.", required = true)
	String password;

	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	// Inverted into safe during mapping. When omitted, unsafe=false gives safe=true and the check
	// runs; with -y, safe=false and the check is skipped.
	@Option(names = { "-y",
			"--unsafe" }, description = "Ueberspringt die eingebaute Pruefung, ob VERSICHERTENID im Dokument vorhanden ist.", required = false)
	boolean unsafe;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(true);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(false);
		configurationBuilder.unzip(false);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		// A missing -o maps to null, otherwise to the Path's string form.
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(password);
		configurationBuilder.keyFile(null);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(timestamp);
		configurationBuilder.safe(!unsafe);
		// Sets the password character set to null through the non-String setter; this command has
		// no -c option.
		configurationBuilder.characterSetPasswordDecrypt(null);
		return configurationBuilder.build();
	}
}
