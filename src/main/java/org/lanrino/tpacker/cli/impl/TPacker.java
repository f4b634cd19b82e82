/*
 * Runs one CLI pass over the input files held by an InputIOProvider. It either only reports their
 * encryption types, or sends them down one of two paths: pack (zip, then encrypt) or unpack
 * (decrypt, then unzip). When zipping, all inputs go into one temporary archive, which then
 * replaces them as the single container for encryption and naming. Output names are written into
 * each container's name by fileInputStreamContainerPath before fileInputStreamContainerOutFile
 * writes the files; hybrid encryption writes through ToFileWriter instead. On decryption, empty
 * results and IOExceptions caused by BadPaddingException become password errors.
 */
package org.lanrino.tpacker.cli.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.core.impl.Crypt;
import org.lanrino.tpacker.core.impl.EncryptionTypeChecker;
import org.lanrino.tpacker.core.impl.HybridDecrypt;
import org.lanrino.tpacker.core.impl.HybridEncrypt;
import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;
import org.lanrino.tpacker.core.impl.io.InputIOProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TPacker {
    /**
     * Chunk size, in bytes, that unzipFile uses to copy each zip entry into its file.
     */
    private static final int ZIP_BUFFER_SIZE = 10_000;
    private static final Logger LOGGER = LoggerFactory.getLogger(TPacker.class);
    /**
     * Suffix that removeAesFromFileName strips after hybrid decryption, only when it ends the
     * name.
     */
    private static final String ENC_SUFF = ".aes";

    /**
     * @param configuration TPacker
     * @throws IOException Bei falschem Passwort wird BadPaddingException geworfen
     */
    public void running(Configuration configuration) throws IOException {
        // The provider is closed when this block ends, but the zip and write helpers also close it
        // in their own try blocks, so it can be closed more than once in one run.
        try (InputIOProvider input = new InputIOProvider(configuration.getInFiles())) {
            if (!configuration.isDetermineEncryptionType()) {
                // Any one of plain encryption, hybrid encryption or zip selects the pack path.
                // Everything else, including a plain unzip with no decryption, goes to
                // unzipDecrypt.
                if (configuration.isEncypt() || configuration.isHybridEncrypt() || configuration.isZip()) {
                    zipEncypt(configuration, input);
                } else {
                    unzipDecrypt(configuration, input);
                }
            } else {
                // checke nur encryption type
                EncryptionTypeChecker encTypeChecker = new EncryptionTypeChecker(input);
                new EncTypePrinter(encTypeChecker.checkEncryptionTypes()).printOutEncryptionTypes();
            }
        }
    }

    private void zipEncypt(Configuration config, InputIOProvider input) throws IOException {
        File tempFile = null;
        if (config.isZip()) {
            tempFile = this.zip(input);
            // Reset comes before the archive is added, and the archive is registered under the
            // first configured input's name. So inputs a.txt and b.txt continue as one container
            // named a.txt, backed by the temp archive.
            input.reset();
            // Dem inputStream muss noch der zipDatentream gesetzt werden
            input.addFileInputStreamContainer(config.getInFiles().get(0), new FileInputStream(tempFile));
        }

        // Plain and hybrid encryption exclude each other. A zip-only run skips both branches and
        // just writes the archive out below.
        if (config.isEncypt()) {
            new Crypt().encrypt(input.getFileInputStreamContainer(), config.getPassword());
        } else if (config.isHybridEncrypt()) {
            PublicKey publicKey = new KeyProvider(config).providePublicKey();
            new HybridEncrypt(publicKey).encrypt(input.getFileInputStreamContainer());
            // ToFileWriter works out its own output paths, so the naming and writing steps below
            // are skipped for hybrid mode. The temp archive is then left to deleteOnExit.
            new ToFileWriter(config, input.getFileInputStreamContainer()).writeToFiles();
        }

        if (!config.isHybridEncrypt()) {
            this.fileInputStreamContainerPath(input.getFileInputStreamContainer(), config);
            this.fileInputStreamContainerOutFile(input);

            // A failed delete is only logged; deleteOnExit from zip still applies.
            if (tempFile != null) {
                boolean success = tempFile.delete();
                if (!success) {
                    LOGGER.debug("zipEncypt: tempfile konnte nicht gelöscht werden ");
                }
            }
        }
    }

    private void unzipDecrypt(Configuration config, InputIOProvider input) throws IOException {
        // Unzip wird erst nach der Entschlüsselung vorgenommen
        List<FileInputStreamContainer> fileInputStreamContainerTemp = input.getFileInputStreamContainer();
        new ConfigHelper(config).setTimeStamp(true);

        // With neither decrypt flag set, the streams reach the unzip or write step unchanged.
        if (config.isDecrypt()) {
            new Crypt().decrypt(fileInputStreamContainerTemp, config.getPassword(), config.getCharacterSetPasswordDecrypt());
        } else if (config.isHybridDecrypt()) {
            PrivateKey privateKey = new KeyProvider(config).providePrivateKey();
            new HybridDecrypt(privateKey).decrypt(fileInputStreamContainerTemp);
            // Only hybrid decryption strips the suffix, e.g. "report.pdf.aes" becomes
            // "report.pdf". Password decryption keeps the input names.
            this.removeAesFromFileName(fileInputStreamContainerTemp);
        }
        // unzip wird benutzt
        if (config.isUnzip()) {
            // When unzipping, entries are extracted into the output directory by their entry
            // names, and the containers' names are never used for output.
            fileInputStreamContainerTemp = this.unzip(fileInputStreamContainerTemp, config.getOut());
        } else {
            this.fileInputStreamContainerPath(fileInputStreamContainerTemp, config);
            try {
                // False means some container yielded zero bytes, which is taken as a wrong
                // password. Writing stops at that container, and the containers after it are not
                // written.
                if (!this.fileInputStreamContainerOutFile(input)) {
                    // Bei Falschem Password wird jetzt nichts hineingeschrieben
                    throw Errors.DecryptionPasswordIsInvalid.createInstance();
                }
            } catch (IOException ex) {
                // Only an IOException whose cause is a BadPaddingException is turned into the
                // invalid-password error; any other IOException propagates unchanged.
                if (ex.getCause() instanceof BadPaddingException) {
                    throw Errors.DecryptionPasswordIsInvalid.createInstance();
                } else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Sets each container's output name from the configured output. With out "dist" as a directory
     * and input "src/a.txt", the name becomes "dist/a.txt" plus the suffix. A single input with
     * out "result.bin" gives "result.bin" plus the suffix. An empty out gives "a.txt" plus the
     * suffix, relative to the working directory.
     */
    private void fileInputStreamContainerPath(List<FileInputStreamContainer> fileInputStreamContainer, Configuration config) {
        ConfigHelper configHelper = new ConfigHelper(config);
        for (FileInputStreamContainer inputContainer : fileInputStreamContainer) {
            String filename = config.getOut();
            File outputFile = new File(filename);

            // The output counts as a directory if there are several inputs, if it is empty, if it
            // ends in a separator, or if it exists as a directory. In that case the input's bare
            // file name is appended.
            if ((fileInputStreamContainer.size() > 1)
                    || (filename.isEmpty())
                    || (filename.endsWith("/"))
                    || (filename.endsWith("\\"))
                    || (outputFile.isDirectory())) { // wenn es keinen Dateinamen als Output gibt

                // custom dir wird gesetzt
                if ((fileInputStreamContainer.size() > 1 || outputFile.isDirectory()) && !filename.isEmpty()) {
                    // No slash is added when out already ends in a separator and there is only one
                    // input, so "dist/" never becomes "dist//".
                    filename += "/";
                }
                filename += configHelper.fileOnly(inputContainer.getName());
            }

            // Endung wird angehängt
            inputContainer.setName(filename + configHelper.generateFileSufix());
        }
    }

    /**
     * @param fileInputStreamContainer
     * @param path
     * @throws IOException BadPaddingException falsches Passwort
     */
    private List<FileInputStreamContainer> unzip(List<FileInputStreamContainer> fileInputStreamContainer, String
            path) throws
            IOException {
        // A trailing slash is added so that entry names can be appended directly; an empty path is
        // left unchanged.
        String pathTemp = path;
        if (!(pathTemp.isEmpty()
                || pathTemp.endsWith("/")
                || pathTemp.endsWith("\\"))) {
            pathTemp += "/";
        }
        // The output directory must already exist, because unzip never creates it.
        if (!(Files.exists(Paths.get(pathTemp)) && Files.isDirectory(Paths.get(pathTemp)))) {
            throw Errors.OutputDirectoryDoesNotExist.createInstance();
        }
        for (FileInputStreamContainer inputContainer : fileInputStreamContainer) {
            ZipInputStream zipInputStream = null;
            ZipEntry zipEntry;
            // Tracks whether any file entry of this archive produced at least one byte.
            boolean written = false;
            try {
                zipInputStream = new ZipInputStream(inputContainer.getInputStream());

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Every entry is resolved before the directory check, so directory entries are
                    // also rejected if they point outside the output directory.
                    File entryTarget = resolveEntryTarget(pathTemp, zipEntry);
                    if (zipEntry.isDirectory()) {
                        boolean result = entryTarget.mkdirs();
                        if (!result) {
                            LOGGER.debug("unzip konnte das Verzeichnis " + zipEntry.getName() + " nicht anlegen.");
                        }
                        continue;
                    } else {
                        entryTarget.getParentFile().mkdirs();
                        // The |= keeps written true once any earlier entry has produced data.
                        written |= unzipFile(pathTemp, zipInputStream, zipEntry);
                    }
                }
            } finally {
                if (zipInputStream != null) {
                    try {
                        // Draining the underlying stream to its end, not just the zip stream,
                        // makes a padding error at the end of the ciphertext surface here. Each
                        // single read is followed by bulk skips over whatever is available.
                        InputStream inputStream = inputContainer.getInputStream();
                        // Der Rest des Streams wird gelesen,
                        // um die PaddingException zu triggern
                        while (inputStream.read() >= 0) {
                            while (inputStream.available() > 0) {
                                inputStream.skip(inputStream.available());
                            }
                        }
                        zipInputStream.close();
                    } catch (IOException e) {
                        // If padding fails and nothing was written, the password is wrong. If
                        // something was written, or the failure has another cause, the weaker
                        // could-be-invalid error is raised. An exception thrown here replaces any
                        // exception from the try block.
                        if (e.getCause() instanceof BadPaddingException && !written) {
                            throw Errors.DecryptionPasswordIsInvalid.createInstance();
                        }
                        throw Errors.DecryptionPasswordCouldBeInvalid.createInstance();
                    }
                }
            }
            // An archive that yields no file bytes, such as one holding only directories or empty
            // files, is also reported as a wrong password.
            if (!written) {
                throw Errors.DecryptionPasswordIsInvalid.createInstance();
            }
        }
        return fileInputStreamContainer;
    }

    /**
     * Entry "a/../b.txt" under base /out normalizes to /out/b.txt and is accepted. Entry "../x"
     * normalizes to /x, which is not under /out, so it throws.
     */
    private File resolveEntryTarget(String pathTemp, ZipEntry zipEntry) throws IOException {
        Path base = Paths.get(pathTemp).toAbsolutePath().normalize();
        Path target = base.resolve(zipEntry.getName()).normalize();
        if (!target.startsWith(base)) {
            throw new IOException("Zip-Eintrag liegt außerhalb des Ausgabeverzeichnisses: " + zipEntry.getName());
        }
        return target.toFile();
    }

    /**
     * Returns true only if at least one byte was copied. A zero-length entry still creates its
     * file but returns false.
     */
    private boolean unzipFile(String pathTemp, ZipInputStream zipInputStream, ZipEntry zipEntry) throws IOException {
        boolean written = false;
        byte[] buffer;
        // muss nicht geschlossen werden. Schließt den stream selbst
        try (OutputStream outputStream = new FileOutputStream(pathTemp + zipEntry.getName());) {
            buffer = new byte[ZIP_BUFFER_SIZE];
            int size;
            while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, size);
                written = true;
            }
        } catch (IOException e) {
            LOGGER.debug("konnte Zip-Eintrag " + zipEntry.getName() + " nicht schreiben");
            throw e;
        }
        return written;

    }

    /**
     * Writes each container's stream to the file named by its current name, so
     * fileInputStreamContainerPath must run first. The provider is closed when this method exits.
     */
    private boolean fileInputStreamContainerOutFile(InputIOProvider input) throws IOException {
        try (input) {
            for (FileInputStreamContainer inputContainer : input.getFileInputStreamContainer()) {
                try (OutputStream out = new FileOutputStream(inputContainer.getName())) {
                    if (!TPackerUtil.writeDatas(inputContainer, out)) {
                        // The empty output file created for this container is left in place.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private File zip(InputIOProvider input) throws IOException {
        // The temp file is created in the system's default temp directory, and deleteOnExit
        // removes it at JVM exit if it is not deleted sooner.
        File zipFileTemp = File.createTempFile("zip", ".tmp");
        zipFileTemp.deleteOnExit(); // temporäre Datei löschen

        // Listing input as a resource closes the provider together with the archive.
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFileTemp));
             input) {
            zipOut.setMethod(ZipOutputStream.DEFLATED);
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
            for (FileInputStreamContainer inputContainer : input.getFileInputStreamContainer()) {
                // Entries are stored flat, so "a/x.txt" and "b/x.txt" both become "x.txt".
                // ZipOutputStream rejects a second entry with the same name by throwing a
                // ZipException.
                String filename = fileOnly(inputContainer.getName());
                ZipEntry entry = new ZipEntry(filename);

                zipOut.putNextEntry(entry);

                // An input with zero bytes aborts the whole archive, and the temp file stays until
                // JVM exit.
                if (!TPackerUtil.writeDatas(inputContainer, zipOut)) {
                    throw Errors.InputFileIsEmpty.createInstance();
                }

                zipOut.closeEntry();
            }
        } catch (FileNotFoundException e) {
            // The exception is rewrapped with the CLI argument-error prefix, and the original
            // stack trace is kept.
            FileNotFoundException fileNotFoundException = new FileNotFoundException(
                    Constants.getArgsError() + "Outputzipfile not found.");
            fileNotFoundException.setStackTrace(e.getStackTrace());
            throw fileNotFoundException;
        }
        return zipFileTemp;
    }

    // Die CLi übergiebt windows und Unix Pfadnamen.
    // Da nicht sicher ist welches Betriebssystem beim Aufrufer von TPacker benutzt wird
    // müssen für beide  Pfadstriche geprüft werden.
    private String fileOnly(String name) {
        // For example, "C:\dir/sub\file.txt" becomes "sub\file.txt" after the first call and
        // "file.txt" after the second.
        String newname = removePath(name, "/");
        newname = removePath(newname, "\\");
        return newname;
    }

    private String removePath(String name, String toTest) {
        String newname = name;
        if (name.contains(toTest)) {
            int pathEnd = name.lastIndexOf(toTest);
            // Keeps only the text after the last separator, so a name ending in a separator yields
            // an empty string.
            newname = newname.substring(pathEnd + 1);
        }
        return newname;
    }

    private void removeAesFromFileName(List<FileInputStreamContainer> fileContainer) {
        for (FileInputStreamContainer fileCont : fileContainer) {
            // Pattern.quote makes the dot literal, and \z anchors the match at the very end, so
            // "a.aes.txt" stays unchanged.
            String filePathWithoutAesAtTheEnd = fileCont.getName().replaceAll(Pattern.quote(ENC_SUFF) + "\\z", "");
            fileCont.setName(filePathWithoutAesAtTheEnd);
        }
    }
}
