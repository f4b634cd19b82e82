/*
 * Round-trips two small text files through each pair of static Api calls (zip and unzip, password,
 * K-Mode with a PEM key or a keystore, and the zip-then-encrypt combinations) and checks the
 * restored content. writeInputs must run first because it fills a and b.
 */
package org.lanrino.tpacker.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lanrino.packer.shared.error.Errors;
import org.lanrino.packer.shared.error.ValidationErrorException;

class ApiTest extends CliTestSupport {

    private File a;
    private File b;

    private void writeInputs() throws IOException {
        a = write("a.txt", "alpha").toFile();
        b = write("b.txt", "beta").toFile();
    }

    private void assertRestored(Path target) throws IOException {
        assertEquals("alpha", Files.readString(target.resolve("a.txt")));
        assertEquals("beta", Files.readString(target.resolve("b.txt")));
    }

    @Test
    void zipThenUnzip() throws IOException {
        writeInputs();
        // The target is given without an extension, and with false as the last argument the
        // archive appears as exactly paket.zip.
        Api.zip(List.of(a, b), dir.resolve("paket").toFile(), false);
        Path target = mkdir("ziel");
        Api.unzip(List.of(dir.resolve("paket.zip").toFile()), target.toFile());
        assertRestored(target);

        ValidationErrorException missingDir = assertThrows(ValidationErrorException.class,
                () -> Api.unzip(List.of(dir.resolve("paket.zip").toFile()), dir.resolve("fehlt").toFile()));
        // The expected id, 304, is taken from Errors rather than written as a number.
        assertEquals(Errors.OutputDirectoryDoesNotExist.createInstance().getId(), missingDir.getId());
    }

    @Test
    void encryptThenDecrypt() throws IOException {
        writeInputs();
        Path enc = mkdir("enc");
        Api.encrypt(List.of(a, b), enc.toFile(), "geheim", false);
        Path target = mkdir("ziel");
        // Encryption wrote one .aes file per input into enc, named after that input.
        Api.decrypt(List.of(enc.resolve("a.txt.aes").toFile(), enc.resolve("b.txt.aes").toFile()), target.toFile(), "geheim");
        assertRestored(target);
    }

    @Test
    void hybridEncryptThenDecryptWithKeyFileAndKeystore() throws IOException {
        writeInputs();
        Path enc = mkdir("enc");
        Api.hybridEncrypt(List.of(a, b), enc.toFile(), keystorePublicPem.toFile(), false);
        List<File> encrypted = List.of(enc.resolve("a.txt.aes").toFile(), enc.resolve("b.txt.aes").toFile());
        Path target = mkdir("ziel");
        // A null entry password means that the store password opens the key entry.
        Api.hybridDecrypt(encrypted, target.toFile(), keystore.toFile(), ALIAS, STORE_PASSWORD, null);
        assertRestored(target);

        // The second round overwrites a.txt.aes and b.txt.aes in enc, so the same encrypted list
        // now needs the PEM private key.
        Api.hybridEncrypt(List.of(a, b), enc.toFile(), publicPem.toFile(), false);
        target = mkdir("ziel2");
        Api.hybridDecrypt(encrypted, target.toFile(), privatePem.toFile());
        assertRestored(target);
    }

    @Test
    void zipEncryptThenUnzipDecrypt() throws IOException {
        writeInputs();
        // Zipping and encrypting in one call leaves a single paket.zip.aes.
        Api.zipEncrypt(List.of(a, b), dir.resolve("paket").toFile(), "geheim", false);
        Path target = mkdir("ziel");
        Api.unzipDecrypt(List.of(dir.resolve("paket.zip.aes").toFile()), target.toFile(), "geheim");
        assertRestored(target);
    }

    @Test
    void zipHybridEncryptThenUnzipHybridDecrypt() throws IOException {
        writeInputs();
        Api.zipHybridEncrypt(List.of(a, b), dir.resolve("paket").toFile(), publicPem.toFile(), false);
        Path target = mkdir("ziel");
        Api.unzipHybridDecrypt(List.of(dir.resolve("paket.zip.aes").toFile()), target.toFile(), privatePem.toFile());
        assertRestored(target);

        target = mkdir("ziel2");
        Api.zipHybridEncrypt(List.of(a, b), dir.resolve("paket").toFile(), keystorePublicPem.toFile(), false);
        // Here the entry password is passed explicitly; it equals the store password, as keytool
        // was told.
        Api.unzipHybridDecrypt(List.of(dir.resolve("paket.zip.aes").toFile()), target.toFile(), keystore.toFile(), ALIAS,
                STORE_PASSWORD, STORE_PASSWORD);
        assertRestored(target);
    }
}
