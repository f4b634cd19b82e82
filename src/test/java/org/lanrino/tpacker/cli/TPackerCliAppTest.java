/*
 * Drives the whole CLI through run for every command and checks the exit status, the files written
 * and the text on stdout or stderr. A refused run must exit with 1 and print exactly one line
 * built by line(): 'AQ', the Errors id padded to seven digits, a tab and the message. Several
 * tests encrypt first and feed the result to the matching decrypt command. Two flags recur: with
 * -t output names carry no timestamp, and -y lets files containing a VERSICHERTENID through.
 */
package org.lanrino.tpacker.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.lanrino.packer.shared.error.Errors;
import org.lanrino.tpacker.cli.impl.Constants;
import org.lanrino.tpacker.core.impl.rpacker.CryptographySupport.EncryptionType;

class TPackerCliAppTest extends CliTestSupport {

    /**
     * A minimal XML document whose VERSICHERTENID element makes the insurance-ID check refuse
     * encryption.
     */
    private static final String ID_XML = "<?xml version=\"1.0\"?><FALL><VERSICHERTENID>X123</VERSICHERTENID></FALL>";

    private static String line(Errors error) {
        // For InputFileIsMissing (301) this gives 'AQ0000301', a tab and 'Die Eingangsdatei
        // existiert nicht.'
        return String.format("AQ%07d\t%s", error.createInstance().getId(), error.createInstance().getErrorMessage());
    }

    private void assertRefused(Errors error, String... args) {
        // err() doubles as the failure message, so a wrong status shows what was printed.
        assertEquals(1, run(args), err());
        // Comparing the whole of stderr, line separator included, proves that nothing else was
        // printed.
        assertEquals(line(error) + System.lineSeparator(), err());
    }

    private static Map<String, String> zipEntries(Path zip) throws IOException {
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    private static String[] names(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            // Sorted names make the array comparisons independent of listing order and also catch
            // extra files.
            return files.map(file -> file.getFileName().toString()).sorted().toArray(String[]::new);
        }
    }

    @Test
    void zipPacksAllInputsIntoOneArchive() throws IOException {
        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        // With -t the archive is named exactly paket.zip.
        assertEquals(0, run("zip", "-f", paths(a, b), "-o", dir.resolve("paket").toString(), "-t"), err());
        assertEquals(Map.of("a.txt", "alpha", "b.txt", "beta"), zipEntries(dir.resolve("paket.zip")));
    }

    @Test
    void zipWithoutTimestampFlagAddsTimestamp() throws IOException {
        Path a = write("a.txt", "alpha");
        // -z is the short alias of zip. Without -t the name gains a suffix of four, two, two and
        // six digits before .zip.
        assertEquals(0, run("-z", "-f", a.toString(), "-o", dir.resolve("paket").toString()), err());
        assertTrue(Stream.of(names(dir)).anyMatch(name -> name.matches("paket-\\d{4}_\\d{2}_\\d{2}_\\d{6}\\.zip")));
    }

    @Test
    void unzipExtractsIntoOutputDirAndRefusesMissingDir() throws IOException {
        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        run("zip", "-f", paths(a, b), "-o", dir.resolve("paket").toString(), "-t");
        Path target = mkdir("ziel");
        assertEquals(0, run("unzip", "-f", dir.resolve("paket.zip").toString(), "-o", target.toString()), err());
        assertEquals("alpha", Files.readString(target.resolve("a.txt")));
        assertEquals("beta", Files.readString(target.resolve("b.txt")));

        // After a successful unzip, the same archive aimed at a missing folder is refused with
        // 304, here through the -u alias.
        assertRefused(Errors.OutputDirectoryDoesNotExist, "-u", "-f", dir.resolve("paket.zip").toString(), "-o",
                dir.resolve("fehlt").toString());
    }

    @Test
    void unzipCreatesMissingSubfoldersAndReportsEntryItCannotWrite() throws IOException {
        Path zip = dir.resolve("ordner.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The archive holds only the file entry sub/c.txt and no entry for sub, so unzip has
            // to create the folder itself.
            out.putNextEntry(new ZipEntry("sub/c.txt"));
            out.write("gamma".getBytes(StandardCharsets.UTF_8));
        }
        Path target = mkdir("ziel");
        assertEquals(0, run("unzip", "-f", zip.toString(), "-o", target.toString()), err());
        assertEquals("gamma", Files.readString(target.resolve("sub/c.txt")));

        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        run("zip", "-f", paths(a, b), "-o", dir.resolve("paket").toString(), "-t");
        // A directory named a.txt takes the place of the first entry, so writing that entry fails
        // and the run exits with 1.
        mkdir("belegt/a.txt");
        assertEquals(1, run("unzip", "-f", dir.resolve("paket.zip").toString(), "-o", dir.resolve("belegt").toString()));
    }

    @Test
    void encryptThenDecryptRestoresFile() throws IOException {
        Path a = write("a.txt", "alpha");
        Path enc = mkdir("enc");
        assertEquals(0, run("encrypt", "-f", a.toString(), "-p", "geheim", "-o", enc.toString(), "-t", "-y"), err());
        // ISO-8859-1 maps every byte to a char, so any ciphertext can be read back and compared.
        assertNotEquals("alpha", Files.readString(enc.resolve("a.txt.aes"), StandardCharsets.ISO_8859_1));

        Path dec = mkdir("dec");
        assertEquals(0, run("-d", "-f", enc.resolve("a.txt.aes").toString(), "-p", "geheim", "-o", dec.toString(), "-t"), err());
        assertEquals("alpha", Files.readString(dec.resolve("a.txt")));
    }

    @Test
    void encryptRefusesPasswordOutsideAllowedCharacters() throws IOException {
        Path a = write("a.txt", "alpha");
        Path enc = mkdir("enc");
        // The space is outside the allowed characters. The error names the character class and the
        // minimum length 1, and no file is written.
        assertEquals(1, run("encrypt", "-f", a.toString(), "-p", "mit leerzeichen", "-o", enc.toString(), "-y"));
        // createInstance needs two arguments here because this message has two %s placeholders.
        assertTrue(err().startsWith(String.format("AQ%07d\t", Errors.EncryptionPasswordIsInsufficient.createInstance("", "").getId())));
        assertTrue(err().contains("[a-zA-Z0-9.,:;=+*#_!$%?@(){}|'^~]") && err().contains(": 1."), err());
        assertEquals(0, names(enc).length);
    }

    @Test
    void decryptRefusesWrongPasswordAndUnknownCharset() throws IOException {
        Path a = write("a.txt", "alpha");
        run("encrypt", "-f", a.toString(), "-p", "geheim", "-o", dir.toString(), "-t", "-y");
        String encrypted = dir.resolve("a.txt.aes").toString();
        Path dec = mkdir("dec");

        // A wrong password is reported specifically as 201.
        assertRefused(Errors.DecryptionPasswordIsInvalid, "decrypt", "-f", encrypted, "-p", "falsch", "-o", dec.toString());

        // An unknown -c charset yields a plain message from Constants rather than an AQ line,
        // still with status 1.
        assertEquals(1, run("decrypt", "-f", encrypted, "-p", "geheim", "-c", "UNBEKANNT-42", "-o", dec.toString()));
        assertEquals(Constants.getString(Constants.CONST_KEY_ERROR_PARAM_CHARACTERSET_PW_DECRYPT_NOT_PARSEABLE, "UNBEKANNT-42")
                + System.lineSeparator(), err());
    }

    @Test
    void zipencryptThenDecryptunzipRestoresFiles() throws IOException {
        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        assertEquals(0, run("zipencrypt", "-f", paths(a, b), "-p", "geheim", "-o", dir.resolve("paket").toString(), "-t", "-y"), err());
        Path target = mkdir("ziel");
        // -du decrypts and unzips in one run; only the two packed files end up in the target.
        assertEquals(0, run("-du", "-f", dir.resolve("paket.zip.aes").toString(), "-p", "geheim", "-o", target.toString()), err());
        assertArrayEquals(new String[] { "a.txt", "b.txt" }, names(target));
        assertEquals("beta", Files.readString(target.resolve("b.txt")));
    }

    @Test
    void kmodeEncryptThenDecryptWithKeyFileRestoresFiles() throws IOException {
        Path enc = mkdir("enc");
        // a longer earlier output must not survive behind the new one
        run("kmodeencrypt", "-f", write("a.txt", "alpha".repeat(10)).toString(), "-k", publicPem.toString(), "-o",
                enc.toString(), "-t", "-y");
        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        // This run replaces the longer a.txt.aes, and decrypting it to exactly 'alpha' below shows
        // that no old bytes remain.
        assertEquals(0, run("kmodeencrypt", "-f", paths(a, b), "-k", publicPem.toString(), "-o", enc.toString(), "-t", "-y"), err());
        assertArrayEquals(new String[] { "a.txt.aes", "b.txt.aes" }, names(enc));

        Path dec = mkdir("dec");
        // -b decrypts several comma-joined files in one run.
        assertEquals(0, run("-b", "-f", paths(enc.resolve("a.txt.aes"), enc.resolve("b.txt.aes")), "-k", privatePem.toString(),
                "-o", dec.toString(), "-t"), err());
        assertEquals("alpha", Files.readString(dec.resolve("a.txt")));
        assertEquals("beta", Files.readString(dec.resolve("b.txt")));
    }

    @Test
    void kmodeDecryptThroughKeystoreWithAndWithoutEntryPassword() throws IOException {
        Path a = write("a.txt", "alpha");
        // -a encrypts for the keystore's key pair through its exported public key.
        run("-a", "-f", a.toString(), "-k", keystorePublicPem.toString(), "-o", dir.toString(), "-t", "-y");
        String encrypted = dir.resolve("a.txt.aes").toString();

        Path dec = mkdir("ohne");
        // Without -r the store password opens the key entry.
        assertEquals(0, run("kmodedecrypt", "-f", encrypted, "-s", keystore.toString(), "-l", ALIAS, "-q", STORE_PASSWORD,
                "-o", dec.toString(), "-t"), err());
        assertEquals("alpha", Files.readString(dec.resolve("a.txt")));

        dec = mkdir("mit");
        assertEquals(0, run("kmodedecrypt", "-f", encrypted, "-s", keystore.toString(), "-l", ALIAS, "-q", STORE_PASSWORD,
                "-r", STORE_PASSWORD, "-o", dec.toString(), "-t"), err());
        assertEquals("alpha", Files.readString(dec.resolve("a.txt")));
    }

    @Test
    void kmodeDecryptWithOtherKeyFailsAndWritesNothing() throws IOException {
        Path a = write("a.txt", "alpha");
        run("kmodeencrypt", "-f", a.toString(), "-k", publicPem.toString(), "-o", dir.toString(), "-t", "-y");
        Path dec = mkdir("dec");
        // Unwrapping the session key fails and the partly created output is removed, so dec stays
        // empty.
        assertEquals(1, run("kmodedecrypt", "-f", dir.resolve("a.txt.aes").toString(), "-k", otherPrivatePem.toString(),
                "-o", dec.toString(), "-t"));
        assertEquals(0, names(dec).length);
    }

    @Test
    void kmodeDecryptNeedsEitherKeyFileOrKeystore() throws IOException {
        Path a = write("a.txt", "alpha");
        run("kmodeencrypt", "-f", a.toString(), "-k", publicPem.toString(), "-o", dir.toString(), "-t", "-y");
        String encrypted = dir.resolve("a.txt.aes").toString();

        // Giving neither -k nor -s, and then giving both, are rejected with the same German
        // message.
        assertEquals(1, run("kmodedecrypt", "-f", encrypted, "-o", dir.toString()));
        assertTrue(err().startsWith("Es muss entweder ein Keyfile (-k) oder ein PKCS12-Keystore-File (-s)"), err());
        assertEquals(1, run("kmodedecrypt", "-f", encrypted, "-k", privatePem.toString(), "-s", keystore.toString(),
                "-l", ALIAS, "-o", dir.toString()));
        assertTrue(err().startsWith("Es muss entweder"), err());
    }

    @Test
    void keyAndInputFileErrorsAreReported() throws IOException {
        Path a = write("a.txt", "alpha");
        Path missing = dir.resolve("fehlt.pem");
        assertRefused(Errors.InputFileIsDirectory, "zip", "-f", mkdir("ordner").toString(), "-o", dir.toString());
        assertRefused(Errors.KeyFileNotFound, "kmodeencrypt", "-f", a.toString(), "-k", missing.toString(), "-y");
        // Passing the private PEM as a public key, and below the reverse, fails because the
        // expected PEM block type is absent, giving 501 and 502. The key error, not a K-Mode
        // format error on the plain a.txt, is what gets reported.
        assertRefused(Errors.PublicKeyFileIsErroneous, "kmodeencrypt", "-f", a.toString(), "-k", privatePem.toString(),
                "-o", dir.toString(), "-y");
        assertRefused(Errors.PrivateKeyFileIsErroneous, "kmodedecrypt", "-f", a.toString(), "-k", publicPem.toString(),
                "-o", dir.toString());
        assertRefused(Errors.KeystoreFileNotFound, "kmodedecrypt", "-f", a.toString(), "-s", missing.toString(), "-l", ALIAS);
    }

    @Test
    void zipkmodeencryptThenKmodedecryptunzipRestoresFiles() throws IOException {
        Path a = write("a.txt", "alpha");
        Path b = write("b.txt", "beta");
        assertEquals(0, run("zipkmodeencrypt", "-f", paths(a, b), "-k", publicPem.toString(), "-o",
                dir.resolve("paket").toString(), "-t", "-y"), err());
        Path target = mkdir("ziel");
        // -bu decrypts with the PEM key and unzips in one run.
        assertEquals(0, run("-bu", "-f", dir.resolve("paket.zip.aes").toString(), "-k", privatePem.toString(), "-o",
                target.toString()), err());
        assertArrayEquals(new String[] { "a.txt", "b.txt" }, names(target));
        assertEquals("alpha", Files.readString(target.resolve("a.txt")));
    }

    @Test
    void checkEncryptionTypeTellsTypesApart() throws IOException {
        Path plain = write("plain.txt", "alpha");
        // -o names a path that is not an existing directory, so each single output is written as
        // k.aes, s.aes and z.zip.
        run("kmodeencrypt", "-f", plain.toString(), "-k", publicPem.toString(), "-o", dir.resolve("k").toString(), "-t", "-y");
        run("encrypt", "-f", plain.toString(), "-p", "geheim", "-o", dir.resolve("s").toString(), "-t", "-y");
        run("zip", "-f", plain.toString(), "-o", dir.resolve("z").toString(), "-t");

        assertEquals(0, run("checkencryptiontype", "-f", paths(dir.resolve("k.aes"), dir.resolve("s.aes"), plain,
                dir.resolve("z.zip"))), err());
        // The table has eight lines in total; the rows for the four inputs, in the order given,
        // are at array indexes 3 to 6.
        String[] lines = out().split("\\R");
        assertEquals("+-----------------------------------------------------------+", lines[0]);
        assertEquals(8, lines.length);
        // k.aes starts with the K-Mode marker and s.aes is whole AES blocks that are not text.
        // plain.txt is 5 bytes, not a multiple of 16, and z.zip starts with a ZIP signature.
        assertRow(lines[3], "k.aes", EncryptionType.KMODE);
        assertRow(lines[4], "s.aes", EncryptionType.SYMMETRIC);
        assertRow(lines[5], "plain.txt", EncryptionType.UNENCRYPTED);
        assertRow(lines[6], "z.zip", EncryptionType.UNENCRYPTED);
    }

    private static void assertRow(String row, String file, EncryptionType type) {
        // A row shows the full path and ends with the type label padded to 21 characters, e.g.
        // 'K-Mode' followed by 15 spaces.
        assertTrue(row.contains("/" + file) && row.endsWith(String.format("| %-21s|", type)), row);
    }

    @ParameterizedTest
    @ValueSource(strings = { "encrypt", "zipencrypt", "kmodeencrypt", "zipkmodeencrypt" })
    void encryptingCommandsRefuseInsuranceId(String command) throws IOException {
        Path xml = write("fall.xml", ID_XML);
        Path enc = mkdir("enc");
        boolean kmode = command.contains("kmode");
        // K-Mode commands need a public key via -k and the others a password via -p. No -y is
        // given, so each command is refused with 101 and writes nothing.
        assertRefused(Errors.TPackerFileNotValid, command, "-f", xml.toString(), kmode ? "-k" : "-p",
                kmode ? publicPem.toString() : "geheim", "-o", enc.toString());
        assertEquals(0, names(enc).length);
    }

    @Test
    void insuranceIdCheckPassesCleanXmlSkipsWithUnsafeAndFailsOnNonXml() throws IOException {
        Path clean = write("sauber.xml", "<?xml version=\"1.0\"?><FALL><NAME>X</NAME></FALL>");
        Path withId = write("fall.xml", ID_XML);
        Path text = write("text.txt", "kein xml");
        Path enc = mkdir("enc");
        // XML without a VERSICHERTENID passes the check without -y, and the file with the ID
        // passes with -y.
        assertEquals(0, run("encrypt", "-f", clean.toString(), "-p", "geheim", "-o", enc.toString(), "-t"), err());
        assertEquals(0, run("encrypt", "-f", withId.toString(), "-p", "geheim", "-o", enc.toString(), "-t", "-y"), err());
        assertArrayEquals(new String[] { "fall.xml.aes", "sauber.xml.aes" }, names(enc));
        // Plain text cannot be parsed as XML, so the check itself fails and 102 is reported.
        assertRefused(Errors.TPackerFileValidationFailed, "encrypt", "-f", text.toString(), "-p", "geheim", "-o", enc.toString());
    }

    @Test
    void helpListsCommandsAndVersionComesFromBuild() {
        assertEquals(0, run("--help"));
        // Every command must appear together with its short alias in the help text.
        for (String command : new String[] { "zip, -z", "unzip, -u", "encrypt, -e", "decrypt, -d", "zipencrypt, -ze",
                "decryptunzip, -du", "kmodeencrypt, -a", "kmodedecrypt, -b", "zipkmodeencrypt, -za",
                "kmodedecryptunzip, -bu", "checkencryptiontype, -c" }) {
            assertTrue(out().contains(command), command);
        }
        assertEquals(0, run("-V"));
        // The version output is 'TPacker-Version' followed by three dot-separated numbers.
        assertTrue(out().matches("TPacker-Version \\d+\\.\\d+\\.\\d+\\R"), out());
        assertEquals(0, run("encrypt", "--help"));
        assertTrue(out().contains("Verwendung: tpacker encrypt"), out());
        // With no arguments at all, MainCommand's usage error gives status 1 and prints the usage
        // on stderr.
        assertEquals(1, run());
        assertTrue(err().contains("Verwendung: tpacker"), err());
    }

    @Test
    void failureIsOneErrorLineAndExitStatusOne() {
        // A missing input file is refused with 301 on a single line.
        assertRefused(Errors.InputFileIsMissing, "zip", "-f", dir.resolve("fehlt.txt").toString());
    }
}
