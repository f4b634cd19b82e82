/*
 * Checked exception for K-Mode failures; CryptographySupport wraps each GeneralSecurityException
 * in it with a German message.
 */
package org.lanrino.tpacker.core.impl.rpacker;

/**
 * Fehler beim K-Mode-Ver- oder Entschluesseln oder beim Lesen eines Schluessels.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptoException(String message) {
		super(message);
	}
}
