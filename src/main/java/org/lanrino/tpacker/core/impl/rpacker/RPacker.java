/*
 * Decrypts one K-Mode file into an output directory by opening both files and handing the streams
 * to CryptographySupport.decrypt.
 */
package org.lanrino.tpacker.core.impl.rpacker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;

/**
 * Entschluesselt K-Mode-Dateien.
 */
public class RPacker {

	private static final String ENC_SUFF = ".aes";

	/**
	 * Writes the plain content of the K-Mode file to outputDir/<file name without its trailing
	 * .aes>. On failure the output file is removed.
	 */
	public void decrypt(Path encryptedFile, Path outputDir, PrivateKey privateKey) throws IOException {
		String fileName = encryptedFile.getFileName().toString();
		// Only one trailing .aes is removed, so 'a.txt.aes' becomes 'a.txt', and a name without
		// that suffix is kept unchanged.
		if (fileName.endsWith(ENC_SUFF)) {
			fileName = fileName.substring(0, fileName.length() - ENC_SUFF.length());
		}
		Path outputFile = outputDir.resolve(fileName);
		// newOutputStream creates or truncates the target, so a longer older file leaves no bytes
		// behind.
		try (InputStream in = Files.newInputStream(encryptedFile);
				OutputStream out = Files.newOutputStream(outputFile)) {
			new CryptographySupport().decrypt(in, out, privateKey);
		} catch (IOException | CryptoException e) {
			// The resources are closed before the catch runs, so the partly written file can be
			// deleted; the cause is kept in the new IOException.
			Files.deleteIfExists(outputFile);
			throw new IOException("Die K-Mode-Datei '" + encryptedFile + "' konnte nicht entschluesselt werden.", e);
		}
	}
}
