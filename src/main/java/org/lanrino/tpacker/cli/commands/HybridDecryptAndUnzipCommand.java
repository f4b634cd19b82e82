/*
 * K-Mode decryption followed by unzipping, using the key-file or keystore options declared in the
 * hybrid-decrypt base. The mapping sets hybridDecrypt and unzip and copies the key file and, when
 * present, the keystore group fields. Password, timestamp and safe are left off. Validation of the
 * key source comes from the base before the common file checks.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;

@Command( //
        name = "kmodedecryptunzip", //
        aliases = { "-bu", "--kmodedecryptunzip" }, //
        synopsisHeading = "Verwendung: ", //
        header = "Funktion zum K-Mode-Entschluesseln und Entzippen der Eingangsdatei", //
        description = "\n" //
                + "Funktionsweise:\n" //
                + "\n" //
                + "K-Mode-Entschluesseln  und Entzippen der Eingangsdatei" //
)
public class HybridDecryptAndUnzipCommand extends AbstractHybridDecryptCommand {

	@Override
	protected Configuration mapOptionArgsToConfig() {
		ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
		configurationBuilder.encypt(false);
		configurationBuilder.decypt(false);
		configurationBuilder.hybridEncrypt(false);
		configurationBuilder.hybridDecrypt(true);
		configurationBuilder.zip(false);
		configurationBuilder.unzip(true);
		configurationBuilder.determineEncryptionType(false);
		configurationBuilder.inFiles(files);
		configurationBuilder.out(output != null ? output.toString() : null);
		configurationBuilder.password(null);
		configurationBuilder.keyFile(keyFile);
		// keystoreArgs is null when no keystore option was given, so each keystore value falls
		// back to null. For example, only -k key.pem yields keyFile set and all four keystore
		// values null.
		configurationBuilder.pKCS12File(keystoreArgs != null ? keystoreArgs.pkcs12File : null);
		configurationBuilder.keystorePassword(keystoreArgs != null ? keystoreArgs.keystorePassword : null);
		configurationBuilder.keyentryPassword(keystoreArgs != null ? keystoreArgs.keyentryPassword : null);
		configurationBuilder.keyentryAlias(keystoreArgs != null ? keystoreArgs.keyentryAlias : null);
		// This command has no -t option, so the timestamp flag is fixed to false.
		configurationBuilder.timestamp(false);
		configurationBuilder.safe(false);
		configurationBuilder.characterSetPasswordDecryptOfString(null);
		return configurationBuilder.build();
	}
}
