/*
 * K-Mode decryption of the input files without unzipping. Its key source is a key file or a
 * keystore, declared in the hybrid-decrypt base. The mapping sets only hybridDecrypt, copies the
 * key and keystore values (null when absent) and forwards the -t flag. Safe stays false, so no XML
 * pre-check is made.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
		name = "kmodedecrypt", //
		aliases = { "-b", "--kmodedecrypt" }, //
		synopsisHeading = "Verwendung: ", //
		header = "Funktion zum K-Mode-Entschluesseln der Eingangsdatei(en)", //
		description = "\n" //
				+ "Funktionsweise:\n" //
				+ "\n" //
				+ "K-Mode-Entschluesseln der Eingangsdatei(en)" //
)
public class HybridDecryptCommand extends AbstractHybridDecryptCommand {

	// Defaults to false when -t is absent and is forwarded unchanged to timestamp().
	@Option(names = { "-t",
			"--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
	boolean timestamp;

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(true);
		configurationBuilder.zip(false);
		configurationBuilder.unzip(false);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(null);
		configurationBuilder.keyFile(keyFile);
		// Each keystore value is read through a null check, because picocli leaves the group null
		// when no -s, -l, -q or -r option is used.
		configurationBuilder.pKCS12File(keystoreArgs != null ? keystoreArgs.pkcs12File : null);
		configurationBuilder.keystorePassword(keystoreArgs != null ? keystoreArgs.keystorePassword : null);
		configurationBuilder.keyentryPassword(keystoreArgs != null ? keystoreArgs.keyentryPassword : null);
		configurationBuilder.keyentryAlias(keystoreArgs != null ? keystoreArgs.keyentryAlias : null);
		// Unlike the unzip variant, this command passes the -t value through.
		configurationBuilder.timestamp(timestamp);
		configurationBuilder.safe(false);
		configurationBuilder.characterSetPasswordDecryptOfString(null);
		return configurationBuilder.build();
	}
}
