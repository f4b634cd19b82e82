/*
 * Turns the raw argument array into immutable option values, all of them parsed once in the
 * constructor. Switch options become booleans through CliParamParser.option. Options that take
 * values go through optionWithParam or optionWithParams, which get a shared factory to build the
 * error for a missing value. The getters only return the stored results.
 */
package org.lanrino.tpacker.params;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.lanrino.packer.shared.cli.CliParam;
import org.lanrino.packer.shared.cli.CliParamParser;
import org.lanrino.tpacker.cli.error.LanrinoError;
import org.lanrino.tpacker.cli.impl.Constants;

public class TPackerCliParamInput {
    private final boolean help;
    private final boolean safe;
    private final boolean encypt;
    private final boolean decypt;
    private final boolean zip;
    private final boolean unzip;
    private final List<String> inFiles;
    private final String out;
    private final String password;
    private final boolean timeStamp;

    public TPackerCliParamInput(String[] args) {
        List<String> argList = Arrays.asList(args);

        // Builds the missing-value error from two localized message parts around the option in
        // quotes. The enum does not override toString, so the option shows as its constant name,
        // such as "OUTPUT".
        Function<CliParam, RuntimeException> missingArgsExceptionProvider =
                (CliParam cliParam) -> new LanrinoError(Constants.getString("error.optionens.params1") + " \"" + cliParam + "\" " + Constants.getString("error.optionens.params2"));

        this.help = CliParamParser.option(argList, TPackerCliParam.HELP);
        // Inverted so that safe is true unless -y or --unsafe is given.
        this.safe = !CliParamParser.option(argList, TPackerCliParam.UNSAFE);

        this.encypt = CliParamParser.option(argList, TPackerCliParam.ENCRYPT);
        this.decypt = CliParamParser.option(argList, TPackerCliParam.DECRYPT);
        this.zip = CliParamParser.option(argList, TPackerCliParam.ZIP);
        this.unzip = CliParamParser.option(argList, TPackerCliParam.UNZIP);
        // True when the flag is given, which by its help text means no timestamp in the output
        // name.
        this.timeStamp = CliParamParser.option(argList, TPackerCliParam.TIMESTAMP);

        // INPUT_FILES takes several values, hence the list-returning parser call.
        this.inFiles = CliParamParser.optionWithParams(argList, TPackerCliParam.INPUT_FILES, missingArgsExceptionProvider);
        this.out = CliParamParser.optionWithParam(argList, TPackerCliParam.OUTPUT, missingArgsExceptionProvider);
        this.password = CliParamParser.optionWithParam(argList, TPackerCliParam.PASSWORD, missingArgsExceptionProvider);
    }

    public boolean isHelp() {
        return this.help;
    }

    public boolean isEncypt() {
        return this.encypt;
    }

    public boolean isDecypt() {
        return this.decypt;
    }

    public boolean isZip() {
        return this.zip;
    }

    public boolean isUnzip() {
        return this.unzip;
    }

    public boolean isSafe() {
        return this.safe;
    }

    public List<String> getInFiles() {
        return inFiles;
    }

    public String getOut() {
        return out;
    }

    public String getPassword() {
        return password;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }
}
