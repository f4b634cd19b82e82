/*
 * Builds a picocli command tree from a root command and eleven subcommands, runs it on the given
 * arguments, and hands the resulting status code to the exit wrapper. Two handlers shape failures:
 * parse errors go through picocli's default handler, and errors thrown while a command runs are
 * printed to stderr by type. Both handlers report status 1.
 */
package org.lanrino.tpacker.cli;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.lanrino.packer.shared.cli.SystemExitWrapper;
import org.lanrino.packer.shared.error.Errors;
import org.lanrino.packer.shared.error.ValidationErrorException;
import org.lanrino.tpacker.cli.commands.CheckEncryptionTypeCommand;
import org.lanrino.tpacker.cli.commands.DecryptAndUnzipCommand;
import org.lanrino.tpacker.cli.commands.DecryptCommand;
import org.lanrino.tpacker.cli.commands.EncryptCommand;
import org.lanrino.tpacker.cli.commands.HybridDecryptAndUnzipCommand;
import org.lanrino.tpacker.cli.commands.HybridDecryptCommand;
import org.lanrino.tpacker.cli.commands.HybridEncryptCommand;
import org.lanrino.tpacker.cli.commands.MainCommand;
import org.lanrino.tpacker.cli.commands.UnzipCommand;
import org.lanrino.tpacker.cli.commands.ZipAndEncryptCommand;
import org.lanrino.tpacker.cli.commands.ZipAndHybridEncryptCommand;
import org.lanrino.tpacker.cli.commands.ZipCommand;
import org.lanrino.tpacker.cli.error.LanrinoError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

public class TPackerCliApp {

    private static final Logger LOG = LoggerFactory.getLogger(TPackerCliApp.class);
    /**
     * start always ends by passing the status code to this wrapper rather than calling System.exit
     * itself.
     */
    private final SystemExitWrapper systemExitWrapper;

    public TPackerCliApp(final SystemExitWrapper systemExitWrapper) {
        this.systemExitWrapper = systemExitWrapper;
    }

    public void start(final String[] args) {
        final CommandLine commandLine = new CommandLine(new MainCommand());
        // Both handlers are set before execute, so they apply to this run; execute returns either
        // the command's own status or a handler's status.
        final int exitStatusCode = commandLine
                .addSubcommand(new ZipAndEncryptCommand())
                .addSubcommand(new ZipAndHybridEncryptCommand())
                .addSubcommand(new ZipCommand())
                .addSubcommand(new EncryptCommand())
                .addSubcommand(new HybridEncryptCommand())
                .addSubcommand(new DecryptAndUnzipCommand())
                .addSubcommand(new HybridDecryptAndUnzipCommand())
                .addSubcommand(new DecryptCommand())
                .addSubcommand(new HybridDecryptCommand())
                .addSubcommand(new UnzipCommand())
                .addSubcommand(new CheckEncryptionTypeCommand())
                .setExecutionExceptionHandler(this.prepareExecutionExceptionHandler())
                .setParameterExceptionHandler(this.prepareParameterExceptionHandler(commandLine))
                .execute(args);

        this.systemExitWrapper.exit(exitStatusCode);
    }

    private CommandLine.IExecutionExceptionHandler prepareExecutionExceptionHandler() {
        return (ex, commandLine, parseResult) -> {
            if (ex instanceof ValidationErrorException) {
                //Validierungsfehler mit Fehlernummer ausgeben.
                final ValidationErrorException validEx = (ValidationErrorException) ex;
                // The pattern pads the error id to seven digits, so id 42 is printed as
                // "AQ0000042", then a tab, then the message.
                final NumberFormat formatter = new DecimalFormat("0000000");
                System.err.println("AQ" + formatter.format(validEx.getId()) + "\t" + validEx.getErrorMessage());
            } else if (ex instanceof LanrinoError) {
                handleError((LanrinoError) ex);
            } else {
                System.err.println(Errors.InternalErrorOccured.createInstance().getMessage());
                System.err.println(ex.toString());
                // The cause is printed only for runtime exceptions that carry one; checked
                // exceptions show just their own toString line.
                if (ex instanceof RuntimeException && ex.getCause() != null) {
                    System.err.println("Caused By: " + ex.getCause().toString());
                }
                // Only unknown errors reach the log. Validation and LanrinoError output goes to
                // stderr alone.
                LOG.error("Unbekannter Fehler", ex);
            }

            // Every branch returns 1, so any failure while a command runs gives exit status 1,
            // whatever kind of error it was.
            return 1;
        };
    }

    private CommandLine.IParameterExceptionHandler prepareParameterExceptionHandler(final CommandLine commandLine) {
        // The default handler is read here, before setParameterExceptionHandler replaces it,
        // because this method runs as the argument to that call. Wrapping it keeps picocli's usual
        // parse message and usage output but forces status 1, whatever the default handler
        // returns.
        final CommandLine.IParameterExceptionHandler defaultHandler = commandLine.getParameterExceptionHandler();
        return (ex, args) -> {
            defaultHandler.handleParseException(ex, args);
            return 1;
        };
    }


    /**
     * Methode um einen übergebenen Fehler auf der Command-Line auszugeben.
     *
     * @param e Auszugebender Fehler
     */
    public static void handleError(LanrinoError e) {
        //einzelne Fehlerausgabe auf der Kommandozeile.
        for (String error : e.getErrors()) {
            // Each message goes to stderr on its own line, in the order getErrors returns them.
            System.err.println(error);
        }
    }

}
