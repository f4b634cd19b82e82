/*
 * Subcommand that only asks TPacker to determine the encryption type of the input files. Its
 * single option is mapped into a Configuration with every processing mode off and
 * determineEncryptionType on. The command then checks that the input files exist and runs it. It
 * has no output option and does not run the XML pre-check, which lives in the file-processing
 * base.
 */
package org.lanrino.tpacker.cli.commands;

import java.util.concurrent.Callable;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ConfigurationImpl;
import org.lanrino.tpacker.cli.impl.ParameterValidator;
import org.lanrino.tpacker.cli.impl.TPacker;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name="checkencryptiontype",
        aliases={"-c", "--checkencryptiontype"},
        synopsisHeading = "Verwendung: ",
        header = "Funktion zum Pruefen des Verschluesselungstyps der Eingangsdatei",
        description = "\n"
                  + "Funktionsweise:\n"
                  + "\n"
                  + "Pruefen des Verschluesselungstyp"
)
public class CheckEncryptionTypeCommand extends AbstractSubCommand implements Callable<Integer> {

    
    // Passed unchanged to the configuration as the raw option string.
    @Option(names={"-f","--input_files"}, 
            description={"Dateien, deren Verschluesselungsart geprueft werden soll."}, required=true)
    String files; 
    
    // Only input existence is checked; the output, key-file and keystore checks of the
    // file-processing base do not apply to this command.
    @Override
    void validateParameters() {
    	ParameterValidator parameterValidator = new ParameterValidator(config);
    	parameterValidator.validateInputFilesDoExist();
    }

    @Override
    public Integer call() throws Exception {
        // The configuration must exist before validation because the validator is created from
        // config.
        this.config = mapOptionArgsToConfig();
        this.validateParameters();
        new TPacker().running(this.config);
        return 0;
    }
    
    protected Configuration mapOptionArgsToConfig() {
        ConfigurationImpl.ConfigurationBuilder configurationBuilder = new ConfigurationImpl.ConfigurationBuilder();
        configurationBuilder.encypt(false);
        configurationBuilder.decypt(false);
        configurationBuilder.hybridEncrypt(false);
        configurationBuilder.hybridDecrypt(false);
        configurationBuilder.zip(false);
        configurationBuilder.unzip(false);
        // The only flag set to true; no password, key, keystore or output value is passed for this
        // mode.
        configurationBuilder.determineEncryptionType(true);
        configurationBuilder.inFiles(files);
        configurationBuilder.out(null);
        configurationBuilder.password(null);
        configurationBuilder.keyFile(null);
        configurationBuilder.pKCS12File(null);
        configurationBuilder.keystorePassword(null);
        configurationBuilder.keyentryPassword(null);
        configurationBuilder.keyentryAlias(null);
        configurationBuilder.timestamp(false);
        configurationBuilder.safe(false);
        configurationBuilder.characterSetPasswordDecryptOfString(null);
        return configurationBuilder.build();
    }
}
