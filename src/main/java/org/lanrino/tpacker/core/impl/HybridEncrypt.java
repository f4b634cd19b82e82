/*
 * Encrypts each container's stream into a temp ".aes" file, using a new random AES session key
 * that is wrapped with the public key through a callback. The container then reads from that file,
 * which is marked for deletion at JVM exit; its name stays unchanged.
 */
package org.lanrino.tpacker.core.impl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.List;

import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;
import org.lanrino.tpacker.core.impl.rpacker.CryptoException;
import org.lanrino.tpacker.core.impl.rpacker.CryptographySupport;

public class HybridEncrypt {

	private static final String UNHANDLED_EXCEPTION_MESSAGE = "Unhandled exception occurred.";

	private static final String TMP_PREF = "tpacker_tmp";
	private static final String ENC_SUFF = ".aes";

	PublicKey pubKey;

	public HybridEncrypt(PublicKey pubKey) {
		this.pubKey = pubKey;
	}

	public void encrypt(List<FileInputStreamContainer> fileContainer) throws IOException {
		for (FileInputStreamContainer fileCont : fileContainer) {

			Path tempFile = Files.createTempFile(TMP_PREF, ENC_SUFF);
			tempFile.toFile().deleteOnExit();

			try (OutputStream out = new FileOutputStream(tempFile.toFile())) {
				// This call closes the source stream, so the container must not be read again
				// until the next line gives it a new stream.
				encrypt(fileCont.getInputStream(), out);

				fileCont.setInputStream(new FileInputStream(tempFile.toFile()));
			}
		}
	}

	private void encrypt(InputStream inputStream, OutputStream outputStream) {

		CryptographySupport cryptographySupport = new CryptographySupport();

		try (inputStream) {
			// The wrapping callback cannot throw the checked CryptoException, so that exception is
			// rethrown as a RuntimeException. The other checked failures below are turned into
			// unchecked exceptions in the same way.
			cryptographySupport.encrypt(inputStream, outputStream, cryptographySupport.createRandomAESSessionKey(), secretKey -> {
				try {
					return cryptographySupport.wrapSecretKey(secretKey, pubKey);
				} catch (CryptoException e1) {
					throw new RuntimeException(UNHANDLED_EXCEPTION_MESSAGE, e1);
				}
			});
		} catch (IOException e) {
			throw new RuntimeException(UNHANDLED_EXCEPTION_MESSAGE, e);
		} catch (CryptoException e) {
			throw new RuntimeException(UNHANDLED_EXCEPTION_MESSAGE, e);
		}
	}
}
