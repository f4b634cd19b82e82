/*
 * Base class for the CLI tests. Key material is created once per class in a shared temp folder,
 * while each test gets its own dir and captured System.out and System.err. run starts a fresh
 * TPackerCliApp with an ExitRecorder, so nothing ends the JVM, and it clears both buffers first,
 * so out() and err() only show the latest run.
 */
package org.lanrino.tpacker.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.lanrino.packer.shared.cli.SystemExitWrapper;

/**
 * Runs TPackerCliApp as Main does, records the exit status and captures both output streams.
 * Test keys: two PEM key pairs and a PKCS#12 keystore made by the JDK's keytool.
 */
abstract class CliTestSupport {

    /**
     * keytool receives this value for both -storepass and -keypass, so the store password also
     * opens the key entry.
     */
    static final String STORE_PASSWORD = "storepw";
    static final String ALIAS = "tp";

    @TempDir
    static Path keys;
    static Path publicPem;
    static Path privatePem;
    /**
     * Private key of a second pair whose public key is never written; it cannot unwrap keys made
     * for publicPem.
     */
    static Path otherPrivatePem;
    static Path keystore;
    static Path keystorePublicPem;

    @TempDir
    Path dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private PrintStream originalErr;

    static class ExitRecorder extends SystemExitWrapper {
        /**
         * Stays -1, which is what run returns, when the app never asks to exit.
         */
        int status = -1;

        @Override
        public void exit(int status) {
            this.status = status;
        }
    }

    @BeforeAll
    static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        publicPem = pem(keys.resolve("public.pem"), "PUBLIC KEY", pair.getPublic());
        privatePem = pem(keys.resolve("private.pem"), "PRIVATE KEY", pair.getPrivate());
        otherPrivatePem = pem(keys.resolve("other.pem"), "PRIVATE KEY", generator.generateKeyPair().getPrivate());

        keystore = keys.resolve("store.p12");
        // keytool is taken from the running JDK's java.home, so its PKCS12 output matches the
        // KeyStore that loads it.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                "-alias", ALIAS, "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-dname", "CN=test")
                .redirectErrorStream(true).start();
        // The merged output is drained before waitFor so the child process cannot block on a full
        // pipe.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        // The public key comes from the self-signed certificate that keytool stored under ALIAS,
        // so encryption can target the keystore's key pair.
        keystorePublicPem = pem(keys.resolve("store-public.pem"), "PUBLIC KEY", store.getCertificate(ALIAS).getPublicKey());
    }

    private static Path pem(Path file, String type, Key key) throws IOException {
        // Base64 in 64-character lines separated by newlines, placed between BEGIN and END lines:
        // the layout that readPem decodes.
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key.getEncoded());
        return Files.writeString(file, "-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n");
    }

    @BeforeEach
    void captureStreams() {
        originalOut = System.out;
        originalErr = System.err;
        // Autoflush makes printed lines reach the buffers at once; restoreStreams puts the
        // original streams back after each test.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void restoreStreams() {
        System.setOut(originalOut);
        System.setErr(originalErr);
    }

    /** Runs the command line and returns the exit status it asked for. */
    int run(String... args) {
        out.reset();
        err.reset();
        ExitRecorder recorder = new ExitRecorder();
        new TPackerCliApp(recorder).start(args);
        return recorder.status;
    }

    String out() {
        return out.toString(StandardCharsets.UTF_8);
    }

    String err() {
        return err.toString(StandardCharsets.UTF_8);
    }

    Path write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content);
    }

    Path mkdir(String name) throws IOException {
        return Files.createDirectories(dir.resolve(name));
    }

    /**
     * Joins paths with commas, e.g. /t/a.txt,/t/b.txt, the form the -f option takes for several
     * files.
     */
    static String paths(Path... files) {
        StringBuilder joined = new StringBuilder();
        for (Path file : files) {
            joined.append(joined.length() == 0 ? "" : ",").append(file);
        }
        return joined.toString();
    }
}
