/*
 * Defines each command-line option of the packer as a short flag, a long flag and a German help
 * text. Implementing CliParam lets the shared parser match arguments against either flag and print
 * the help texts. TPackerCliParamInput reads every constant from an argument array.
 */
package org.lanrino.tpacker.params;

import java.util.Arrays;
import java.util.List;

import org.lanrino.packer.shared.cli.CliParam;

public enum TPackerCliParam implements CliParam {
    HELP("-h", "--help", "gibt die Hilfe aus"),
    ZIP("-z", "--zip", "Die Eingangsdateien werden gepackt. Es wird die Erweiterung '.zip' an die Ausgabedatei angehaengt."),
    UNZIP("-u", "--unzip", "Die Eingangsdateien werden entpackt."),
    ENCRYPT("-e", "--encrypt", "Die Eingangsdateien werden verschluesselt. Es wird die Erweiterung '.aes' (symmetrisch) oder '.rsa' (asymmetrisch) an die Ausgabedatei angehaengt."),
    DECRYPT("-d", "--decrypt", "Die Eingangsdateien werden entschluesselt. Dabei wird die Erweiterung '.aes' (symmetrisch) oder '.rsa' (asymmetrisch) im Dateinamen der Ausgabedatei entfernt."),
    /**
     * The value is a single argument with file names separated by commas and no spaces, so a space
     * would split it into separate arguments.
     */
    INPUT_FILES("-f", "--input_files", "Ent- und Verschluesselung mehrerer Eingangsdateien, die mit Kommata ohne Leerschritt getrennt werden muessen."),
    OUTPUT("-o", "--output", "Pfad oder Dateiname fuer die Ausgabe. " +
            "Falls keine Ausgabedatei angegeben wird, wird der erste Name der Eingangsdatei verwendet."),
    PASSWORD("-p", "--password", "Passwort fuer die symmetrische Verschluesslung/Entschluesselung."),
    /**
     * By its help text, the presence of this flag suppresses the timestamp in the output file name
     * rather than adding one.
     */
    TIMESTAMP("-t", "--timestamp", "Wenn diese Option gesetzt ist, wird kein Zeitstempel (TimeStamp) im Ausgabedateinamen erzeugt."),
    /**
     * Present means the check is skipped, so TPackerCliParamInput stores the negation as its safe
     * flag.
     */
    UNSAFE("-y", "--unsafe", "Ueberspringt die eingebaute Pruefung, ob VERSICHERTENID im Dokument vorhanden ist.");

    private final String _shortParam;
    private final String _longParam;
    private final String _helpText;

    TPackerCliParam(String shortParam, String longParam, String helpText) {
        this._shortParam = shortParam;
        this._longParam = longParam;
        this._helpText = helpText;
    }

    /**
     * Arrays.asList wraps the fresh array from values(), so the list is in declaration order and
     * fixed in size.
     */
    public static List<TPackerCliParam> valuesAsList() {
        return Arrays.asList(values());
    }

    @Override
    public String getShortParam() {
        return _shortParam;
    }

    @Override
    public String getLongParam() {
        return _longParam;
    }

    @Override
    public String getHelpText() {
        return _helpText;
    }
}
