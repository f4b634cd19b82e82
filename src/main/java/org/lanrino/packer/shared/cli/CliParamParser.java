/*
 * Static helpers that look up a CliParam's flags in a raw argument list and report whether the
 * flag is present, its single value or its comma-separated values. optionWithParams builds on
 * optionWithParam, and both rely on the caller's provider to create the exception for a missing
 * value.
 */
package org.lanrino.packer.shared.cli;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Reads flags and their values from flag-style command-line arguments.
 */
public final class CliParamParser {

    private CliParamParser() {
    }

    /**
     * @return true if the short or the long flag is among the args.
     */
    public static boolean option(List<String> args, CliParam param) {
        return args.contains(param.getShortParam()) || args.contains(param.getLongParam());
    }

    /**
     * @return the argument after the flag, or null if the flag is absent. If the flag is the last
     *         argument or another flag follows, the provider's exception is thrown.
     */
    public static String optionWithParam(List<String> args, CliParam param,
            Function<CliParam, RuntimeException> missingArgsExceptionProvider) {
        // The short flag is searched first, so when both forms appear, the value after the short
        // one is used.
        int index = args.indexOf(param.getShortParam());
        if (index < 0) {
            index = args.indexOf(param.getLongParam());
        }
        if (index < 0) {
            return null;
        }
        // A next argument that begins with '-' counts as another flag, so a value such as '-x' is
        // also reported as missing.
        if (index + 1 >= args.size() || args.get(index + 1).startsWith("-")) {
            throw missingArgsExceptionProvider.apply(param);
        }
        return args.get(index + 1);
    }

    /**
     * @return the argument after the flag split at the commas, or null if the flag is absent.
     */
    public static List<String> optionWithParams(List<String> args, CliParam param,
            Function<CliParam, RuntimeException> missingArgsExceptionProvider) {
        String value = optionWithParam(args, param, missingArgsExceptionProvider);
        // String.split drops trailing empty parts, so 'a,b,' gives [a, b] while 'a,,b' keeps an
        // empty middle entry. The list from Arrays.asList has a fixed size.
        return value == null ? null : Arrays.asList(value.split(","));
    }
}
