/*
 * Subcommand that zips the input files and K-Mode-encrypts the result with a public key file. The
 * mapping sets hybridEncrypt and zip, passes the key file, the optional output and the timestamp
 * flag, and nulls the password and keystore fields. Safe is derived from -y, so the inherited
 * call() scans each input file for VERSICHERTENID unless -y is set.
 */
package org.lanrino.tpacker.cli.commands;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command( //
        name = "zipkmodeencrypt", //
        aliases = { "-za", "--zipkmodeencrypt" }, //
        synopsisHeading = "Verwendung: ", //
        header = "Funktion zum Zippen und K-Mode-Verschluesseln der Eingangsdatei(en)", //
        description = "\n" //
                + "Funktionsweise:\n" //
                + "\n" //
                + "Zippen und K-Mode-Verschluesseln der Eingangsdatei(en)" //
)
public class ZipAndHybridEncryptCommand extends AbstractFileProcessingSubCommand {

    // Required, so parsing fails before call() when -k is missing.
    @Option(names = { "-k", "--keyfile" }, description = "Oeffentlicher Schluessel für die K-Mode-Verschluesselung.", required = true)
    String keyFile;

    @Option(names = { "-t", "--timestamp" }, description = "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt.", required = false)
    boolean timestamp;

    // Inverted into safe during mapping: without -y the pre-check runs, with -y it is skipped.
    @Option(names = { "-y", "--unsafe" }, description = "Ueberspringt die eingebaute Pruefung, ob VERSICHERTENID im Dokument vorhanden ist.", required = false)
    boolean unsafe;

    @Override
    protected Configuration mapOptionArgsToConfig() {
        ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
        configurationBuilder.encypt(false);
        configurationBuilder.decypt(false);
        // Together with zip(true) below, this distinguishes the command from plain K-Mode
        // encryption.
        configurationBuilder.hybridEncrypt(true);
        configurationBuilder.hybridDecrypt(false);
        configurationBuilder.zip(true);
        configurationBuilder.unzip(false);
        configurationBuilder.determineEncryptionType(false);
        configurationBuilder.inFiles(files);
        configurationBuilder.out(output != null ? output.toString() : null);
        configurationBuilder.password(null);
        // The only key input; keystore values stay null because this command declares no keystore
        // options.
        configurationBuilder.keyFile(keyFile);
        configurationBuilder.pKCS12File(null);
        configurationBuilder.keystorePassword(null);
        configurationBuilder.keyentryPassword(null);
        configurationBuilder.keyentryAlias(null);
        configurationBuilder.timestamp(timestamp);
        // With hybridEncrypt=true, safe=true triggers the base-class pre-check on every input
        // file.
        configurationBuilder.safe(!unsafe);
        configurationBuilder.characterSetPasswordDecrypt(null);
        return configurationBuilder.build();
    }
}
