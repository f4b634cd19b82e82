/*
 * Builds an AES cipher from a password and wraps each container's input stream in a cipher stream,
 * so data is only encrypted or decrypted as it is later read. The key is the MD5 digest of the
 * password bytes, which is 16 bytes and so gives an AES-128 key. Decryption first strips a
 * trailing ".aes" from each name and lets the caller choose the password charset. Encryption
 * always uses UTF-8 and first checks the password against the allowed characters.
 */
package org.lanrino.tpacker.core.impl;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;

public class Crypt {

	private static final String CRYPT_METHOD = "AES";
	private static final String CRYPT_DETAILS = CRYPT_METHOD + "/ECB/PKCS5Padding";
	private static final String ALGORITHM = "MD5";
	private final static Charset DEFAULT_PASSWORD_ENCODING_CHARSET = StandardCharsets.UTF_8;
	private final static String PASSWORD_ENCRYPTION_CHARS = "[a-zA-Z0-9.,:;=+*#_!$%?@(){}|'^~]";
	private final static int PASSWORD_ENCRYPTION_LENGTH = 1;

	/**
	 * The pattern must cover the whole password with one or more of the listed characters: "abc"
	 * matches, while "a b" (space) or an empty string fails.
	 */
	private final static Pattern PASSWORD_ENCRYPTION_PATTERN = Pattern
			.compile(String.format("%s{%s,}", PASSWORD_ENCRYPTION_CHARS, PASSWORD_ENCRYPTION_LENGTH));

	/**
	 * The same password and charset always give the same key, so decryption must encode the
	 * password exactly as encryption did.
	 */
	private Cipher getCipher(String passwort, int opmode, Charset charset) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		MessageDigest messDig = MessageDigest.getInstance(ALGORITHM);
		byte[] keyData = messDig.digest(passwort.getBytes(charset));

		Key key = new SecretKeySpec(keyData, CRYPT_METHOD);

		Cipher cipher = Cipher.getInstance(CRYPT_DETAILS);
		cipher.init(opmode, key);

		return cipher;

	}

	private void crypt(List<FileInputStreamContainer> fileInputStreamContainer,
	                   String password,
	                   int opmode,
	                   Charset charset) {

		try {
			Cipher cipher = getCipher(password, opmode, charset);

			// All wrappers share one Cipher instance, so each stream should be read to its end
			// before another one is read.
			for (FileInputStreamContainer inputContainer : fileInputStreamContainer) {
				InputStream inputStream = new CipherInputStream(inputContainer.getInputStream(),
				                                                cipher);
				inputContainer.setInputStream(inputStream);
			}

		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException cause) {
			// Any failure to set up the cipher, in either mode, is reported with this error.
			throw Errors.DecryptionPasswordIsInvalid.createInstance();
		}

	}

	public void decrypt(List<FileInputStreamContainer> fileInputStreamContainer,
	                    String password, Charset charsetOptional) {

		Charset charset = charsetOptional == null ? DEFAULT_PASSWORD_ENCODING_CHARSET
		                                          : charsetOptional;

		for (FileInputStreamContainer inputContainer : fileInputStreamContainer) {
			// Only a suffix at the very end is removed: "a.txt.aes" becomes "a.txt", while
			// "a.aes.txt" stays as it is.
			inputContainer.setName(inputContainer.getName().replaceAll("\\.aes\\z", ""));
		}

		crypt(fileInputStreamContainer, password, Cipher.DECRYPT_MODE, charset);
	}

	public void encrypt(List<FileInputStreamContainer> fileInputStreamContainer,
	                    String password) {

		if (password == null || !PASSWORD_ENCRYPTION_PATTERN.matcher(password)
		                                                    .matches()) {
			throw Errors.EncryptionPasswordIsInsufficient
					.createInstance(PASSWORD_ENCRYPTION_CHARS, PASSWORD_ENCRYPTION_LENGTH);
		}

		crypt(fileInputStreamContainer, password, Cipher.ENCRYPT_MODE,
		      DEFAULT_PASSWORD_ENCODING_CHARSET);
	}
}
