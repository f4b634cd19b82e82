/*
 * Subcommand for password-based decryption followed by unzipping. Its mapping turns on both decypt
 * and unzip, passes the password and the optional password character set, and nulls every
 * key-based field. The inherited call() then validates and runs the configuration. Timestamp is
 * fixed to false because the command offers no -t option. Safe is false, so the XML pre-check
 * never runs.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "decryptunzip", //
		aliases = { "-du", "--decryptunzip" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum Entschluesseln und Entzippen der Eingangsdatei", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" + "Entschluesseln und Entzippen der Eingangsdatei" //
)
public class DecryptAndUnzipCommand extends AbstractFileProcessingSubCommand {

	@Option(names = { "-p",
			"--password" }, description = "Passwort fuer die symmetrische Verschluesslung/Entschluesselung.", required = true)
	String password;

	// Stays null when -c is omitted and is then passed on as null.
	@Option(names = { "-c", "--characterset_pw_decrypt" }, description = "Optionale Angabe zur Zeichencodierung des Passworts zur Entschluesselung, bspw. 'UTF-8' oder 'ISO-8859-1'. Nur gedacht zur Loesung von Entschluesselungsproblemen mit Altdateien (verschluesselt mit Version < 4.2.11) in Kombination mit Sonderzeichen in Passwoertern.", required = false)
	String characterSet;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(true);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(false);
		configurationBuilder.zip(false);
		configurationBuilder.unzip(true);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		// Output is optional: a missing -o becomes a null out value, otherwise the Path's string
		// form is used. For example, -o target/out gives "target/out" on a Unix-style file system.
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(password);
		configurationBuilder.keyFile(null);
		configurationBuilder.pKCS12File(null);
		configurationBuilder.keystorePassword(null);
		configurationBuilder.keyentryPassword(null);
		configurationBuilder.keyentryAlias(null);
		configurationBuilder.timestamp(false);
		configurationBuilder.safe(false);
		// Uses the String variant of the character-set setter, fed directly from the -c value.
		configurationBuilder.characterSetPasswordDecryptOfString(this.characterSet);
		return configurationBuilder.build();
	}
}
