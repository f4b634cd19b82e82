/*
 * Subcommand for plain password-based decryption of the input files, without unzipping. The
 * mapping sets only decypt and passes the password, the optional output path, the timestamp flag
 * and the optional password character set. It nulls all key and keystore fields before the
 * inherited call() validates and runs the configuration.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "decrypt", //
		aliases = { "-d", "--decrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Entschluesseln der Eingangsdatei", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "Entschluesseln der Eingangsdatei" //
)
public class DecryptCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-p",
			"--password" }, description = "Passwort fuer die symmetrische Verschluesslung/Entschluesselung.", required = true)
	String password;

	// Null unless -c is given; forwarded as is through the String variant of the character-set
	// setter.
	@Option(names = { "-c", "--characterset_pw_decrypt" }, description = "Optionale Angabe zur Zeichencodierung des Passworts zur Entschluesselung, bspw. 'UTF-8' oder 'ISO-8859-1'. Nur gedacht zur Loesung von Entschluesselungsproblemen mit Altdateien (verschluesselt mit Version < 4.2.11) in Kombination mit Sonderzeichen in Passwoertern.", required = false)
	String characterSet;

	// Defaults to false when -t is absent and is forwarded unchanged to timestamp().
	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(true);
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
		// Safe is false for decryption, and the base-class pre-check also needs an encryption
		// flag, so the VERSICHERTENID scan is skipped.
		configurationBuilder.safe(false);
		configurationBuilder.characterSetPasswordDecryptOfString(this.characterSet);
		return configurationBuilder.build();
	}
}
