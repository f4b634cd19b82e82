/*
 * Catalogue of numbered error kinds. Each constant turns itself into a ValidationErrorException
 * that carries its id and its message template filled in by String.format.
 */
package org.lanrino.packer.shared.error;

/**
 * The errors tPacker reports, each with its fixed number and German text.
 */
public enum Errors {
    TPackerFileNotValid(101, "Die Datei enthaelt eine VERSICHERTENID und darf nicht verschluesselt werden."),
    TPackerFileValidationFailed(102, "Die Datei konnte nicht auf eine VERSICHERTENID geprueft werden."),
    DecryptionPasswordIsInvalid(201, "Das Passwort zur Entschluesselung ist ungueltig."),
    DecryptionPasswordCouldBeInvalid(202, "Das Passwort zur Entschluesselung ist moeglicherweise ungueltig."),
    EncryptionPasswordIsInsufficient(203, "Das Passwort zur Verschluesselung ist unzureichend. Erlaubte Zeichen: %s, Mindestlaenge: %s."),
    InputFileIsMissing(301, "Die Eingangsdatei existiert nicht."),
    InputFileIsDirectory(302, "Die Eingangsdatei ist ein Verzeichnis."),
    InputFileIsEmpty(303, "Die Eingangsdatei ist leer."),
    OutputDirectoryDoesNotExist(304, "Das Ausgabeverzeichnis existiert nicht."),
    InternalErrorOccured(401, "Es ist ein interner Fehler aufgetreten."),
    PublicKeyFileIsErroneous(501, "Die Datei des oeffentlichen Schluessels ist fehlerhaft."),
    PrivateKeyFileIsErroneous(502, "Die Datei des privaten Schluessels ist fehlerhaft."),
    KeyFileNotFound(503, "Die Schluesseldatei wurde nicht gefunden."),
    KeystoreFileNotFound(504, "Die Keystoredatei wurde nicht gefunden.");

    /**
     * The hundreds digit groups the errors: 1xx for the file content check, 2xx for passwords, 3xx
     * for input and output paths, 4xx for internal errors and 5xx for keys.
     */
    private final int id;
    private final String message;

    Errors(int id, String message) {
        this.id = id;
        this.message = message;
    }

    /**
     * @return a new exception whose text is the message formatted with the params.
     */
    public ValidationErrorException createInstance(Object... params) {
        // Only EncryptionPasswordIsInsufficient has placeholders. It needs two arguments or
        // String.format throws MissingFormatArgumentException, while extra arguments passed to the
        // other constants are ignored.
        return new ValidationErrorException(id, String.format(message, params));
    }
}
