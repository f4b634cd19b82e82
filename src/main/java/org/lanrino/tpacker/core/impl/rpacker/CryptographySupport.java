/*
 * Implements the hybrid K-Mode scheme and the encryption-type check. encrypt gets the RSA-wrapped
 * session key from the caller's keyWrapper, writes the header and streams the content through
 * crypt. decrypt reads the same header back, unwraps the key with the private key and streams the
 * rest through crypt. The PEM and PKCS#12 readers supply the keys, and checkEncryptionType
 * classifies a stream by its leading bytes and total length. No fields hold state, so one instance
 * can be reused.
 */
package org.lanrino.tpacker.core.impl.rpacker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * K-Mode: each file gets a random AES session key, wrapped with the recipient's RSA public key.
 * File layout: marker, length of the wrapped key (int), wrapped key, IV, AES/CBC content.
 */
public class CryptographySupport {

	/**
	 * The labels returned by toString are the texts that the checkencryptiontype table prints.
	 */
	public enum EncryptionType {
		KMODE("K-Mode"), SYMMETRIC("Symmetrisch (AES)"), UNENCRYPTED("Unverschluesselt");

		private final String label;

		EncryptionType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static final byte[] MARKER = "TPACKER-KMODE-1\n".getBytes(StandardCharsets.US_ASCII);
	private static final String SESSION_KEY_ALGORITHM = "AES";
	private static final int SESSION_KEY_SIZE = 256;
	private static final String SESSION_CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	/**
	 * OAEP wrapping produces output as long as the RSA modulus, e.g. 256 bytes for a 2048-bit key,
	 * which is why the header stores its length.
	 */
	private static final String WRAP_CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	private static final String KEY_ALGORITHM = "RSA";
	private static final String KEYSTORE_TYPE = "PKCS12";
	private static final int AES_BLOCK_SIZE = 16;
	private static final int BUFFER_SIZE = 8192;

	public SecretKey createRandomAESSessionKey() throws CryptoException {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(SESSION_KEY_ALGORITHM);
			keyGenerator.init(SESSION_KEY_SIZE);
			return keyGenerator.generateKey();
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Der Sitzungsschluessel konnte nicht erzeugt werden.", e);
		}
	}

	public byte[] wrapSecretKey(SecretKey secretKey, PublicKey publicKey) throws CryptoException {
		try {
			return cipher(WRAP_CIPHER, Cipher.WRAP_MODE, publicKey, null).wrap(secretKey);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Der Sitzungsschluessel konnte nicht verschluesselt werden.", e);
		}
	}

	/**
	 * Writes the K-Mode file for the input; the output stream is left open.
	 */
	public void encrypt(InputStream in, OutputStream out, SecretKey secretKey, Function<SecretKey, byte[]> keyWrapper)
			throws IOException, CryptoException {
		// The key is wrapped before any byte is written, so a failing wrapper leaves out
		// untouched. A Function cannot throw CryptoException, so the wrapper has to report failure
		// with an unchecked exception.
		byte[] wrappedKey = keyWrapper.apply(secretKey);
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		// DataOutputStream adds no buffer, so the header reaches out before crypt writes the
		// ciphertext to out directly. Not closing it keeps out open. With a 2048-bit key the
		// header is 16 + 4 + 256 + 16 = 292 bytes.
		DataOutputStream dataOut = new DataOutputStream(out);
		dataOut.write(MARKER);
		dataOut.writeInt(wrappedKey.length);
		dataOut.write(wrappedKey);
		dataOut.write(iv);
		crypt(Cipher.ENCRYPT_MODE, secretKey, iv, in, out);
	}

	/**
	 * Reads a K-Mode file and writes its plain content; a key that does not fit fails before
	 * anything is written.
	 */
	public void decrypt(InputStream in, OutputStream out, PrivateKey privateKey) throws IOException, CryptoException {
		DataInputStream dataIn = new DataInputStream(in);
		// readNBytes returns fewer bytes at the end of the stream, so a file shorter than the
		// marker also fails this comparison.
		if (!Arrays.equals(dataIn.readNBytes(MARKER.length), MARKER)) {
			throw new CryptoException("Die Datei ist keine K-Mode-Datei.");
		}
		byte[] wrappedKey = dataIn.readNBytes(dataIn.readInt());
		byte[] iv = dataIn.readNBytes(IV_LENGTH);
		SecretKey secretKey;
		try {
			// Unwrapping comes before crypt. With a private key from another pair, the OAEP check
			// fails here.
			secretKey = (SecretKey) cipher(WRAP_CIPHER, Cipher.UNWRAP_MODE, privateKey, null)
					.unwrap(wrappedKey, SESSION_KEY_ALGORITHM, Cipher.SECRET_KEY);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Der Sitzungsschluessel passt nicht zum privaten Schluessel.", e);
		}
		// Bad AES padding is only detected in doFinal, after update output may already have gone
		// to out; RPacker deletes the output file in that case.
		crypt(Cipher.DECRYPT_MODE, secretKey, iv, in, out);
	}

	public PublicKey readPublicKeyFromPem(InputStream in) throws IOException, CryptoException {
		byte[] encoded = readPem(in, "PUBLIC KEY");
		try {
			return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Die Datei enthaelt keinen oeffentlichen RSA-Schluessel.", e);
		}
	}

	public PrivateKey readPrivateKeyFromPem(InputStream in) throws IOException, CryptoException {
		byte[] encoded = readPem(in, "PRIVATE KEY");
		try {
			return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Die Datei enthaelt keinen privaten RSA-Schluessel.", e);
		}
	}

	/**
	 * @return the private key under the alias, or null if the alias holds none. Without an entry
	 *         password the store password opens the entry.
	 */
	public PrivateKey readPrivateKeyFromKeyStore(InputStream in, String storePassword, String alias,
			String entryPassword) throws IOException, CryptoException {
		char[] storePasswordChars = storePassword != null ? storePassword.toCharArray() : null;
		try {
			KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
			keyStore.load(in, storePasswordChars);
			// The keytool-made test keystore uses the store password for the entry too, so it
			// opens without entryPassword. A wrong entry password raises
			// UnrecoverableKeyException, which is reported as CryptoException.
			Key key = keyStore.getKey(alias, entryPassword != null ? entryPassword.toCharArray() : storePasswordChars);
			// A missing alias gives a null key, and a secret-key or certificate-only entry is not
			// a PrivateKey; both cases return null.
			return key instanceof PrivateKey ? (PrivateKey) key : null;
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Der Schluessel konnte nicht aus dem Keystore gelesen werden.", e);
		}
	}

	/**
	 * K-Mode if the stream starts with the marker; symmetric if its length is a non-zero multiple
	 * of the AES block size and it is neither text nor a ZIP; else unencrypted.
	 */
	public EncryptionType checkEncryptionType(InputStream in) throws IOException {
		// The whole stream is consumed. The first 8192 bytes are kept for the content checks and
		// the rest is only counted, so the caller cannot reuse the stream.
		byte[] head = in.readNBytes(BUFFER_SIZE);
		long length = head.length + in.transferTo(OutputStream.nullOutputStream());
		if (head.length >= MARKER.length && Arrays.equals(head, 0, MARKER.length, MARKER, 0, MARKER.length)) {
			return EncryptionType.KMODE;
		}
		// AES/CBC with PKCS5 padding always yields whole 16-byte blocks. For example, 'alpha' (5
		// bytes) fails the length rule and is UNENCRYPTED, and an empty stream is UNENCRYPTED too.
		// The text and ZIP tests keep plain files that happen to have such a length out of
		// SYMMETRIC.
		if (length > 0 && length % AES_BLOCK_SIZE == 0 && !isText(head) && !isZip(head)) {
			return EncryptionType.SYMMETRIC;
		}
		return EncryptionType.UNENCRYPTED;
	}

	/**
	 * An empty head counts as text. A CharBuffer sized to the byte count is large enough because
	 * UTF-8 never decodes to more chars than bytes.
	 */
	private boolean isText(byte[] head) {
		for (byte b : head) {
			// Bytes are signed, so everything from 0x80 up is negative and is left to the UTF-8
			// decoder. Tab, LF, CR and FF are allowed; DEL and the other control bytes are not.
			if ((b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r' && b != '\f') || b == 0x7f) {
				return false;
			}
		}
		// The head may end inside a character, so the input is not taken as complete.
		return !StandardCharsets.UTF_8.newDecoder()
				.decode(ByteBuffer.wrap(head), CharBuffer.allocate(head.length), false).isError();
	}

	private boolean isZip(byte[] head) {
		// Matches the ZIP local file header PK 3 4 and the end-of-central-directory record PK 5 6
		// that begins an empty archive.
		return head.length >= 4 && head[0] == 'P' && head[1] == 'K'
				&& ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
	}

	private byte[] readPem(InputStream in, String type) throws IOException, CryptoException {
		// The first BEGIN line of the type is used, and the END line is searched for only after
		// it, so a missing BEGIN and a missing END both give the 'no PEM block' error. A
		// private-key PEM therefore fails here when a public key is expected, and the reverse.
		String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		String begin = "-----BEGIN " + type + "-----";
		int start = pem.indexOf(begin);
		int end = start < 0 ? -1 : pem.indexOf("-----END " + type + "-----", start);
		if (end < 0) {
			throw new CryptoException("Die Datei enthaelt keinen PEM-Block '" + type + "'.");
		}
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so 64-column PEM bodies decode directly.
			return Base64.getMimeDecoder().decode(pem.substring(start + begin.length(), end));
		} catch (IllegalArgumentException e) {
			throw new CryptoException("Der PEM-Block '" + type + "' ist fehlerhaft.", e);
		}
	}

	private void crypt(int mode, SecretKey secretKey, byte[] iv, InputStream in, OutputStream out)
			throws IOException, CryptoException {
		try {
			Cipher cipher = cipher(SESSION_CIPHER, mode, secretKey, iv);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// update returns null while less than one 16-byte block is pending; encrypting
				// 'alpha' (5 bytes) yields nothing here.
				byte[] part = cipher.update(buffer, 0, read);
				if (part != null) {
					out.write(part);
				}
			}
			// On encryption, doFinal adds padding: 5 bytes end as one 16-byte block, and 16 bytes
			// end as two. On decryption it checks and strips the padding.
			out.write(cipher.doFinal());
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Die Daten konnten nicht ver- oder entschluesselt werden.", e);
		}
	}

	private Cipher cipher(String transformation, int mode, Key key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(transformation);
		if (iv == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, new IvParameterSpec(iv));
		}
		return cipher;
	}
}
