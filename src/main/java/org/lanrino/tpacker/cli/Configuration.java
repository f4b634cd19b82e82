package org.lanrino.tpacker.cli;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Settings for one tPacker run. Api builds it with exactly one mode flag, or with zip or unzip
 * paired with one encryption flag. Api always sets isDetermineEncryptionType to false.
 */
public interface Configuration {

	/** @return Liefert true, wenn durch TPAcker der modus Komprimieren gewählt wurde. */
	boolean isZip();
	/** @return Liefert true, wenn durch TPAcker der Modus Dekomprimieren gewählt wurde. */
	boolean isUnzip();
	/** @return Liefert true, wenn durch TPAcker der Modus Symetrisch verschlüsseln gewählt wurde. */
	boolean isEncypt();
	/** @return Liefert true, wenn durch TPAcker der Modus Symetrisch entschlüsseln gewählt wurde. */
	boolean isDecrypt();
	/** @return Liefert true, wenn durch TPAcker der Modus Asymetrisch verschlüsseln gewählt wurde. */
	boolean isHybridEncrypt();
	/** @return Liefert true, wenn durch TPAcker der Modus Asymetrisch entschlüsseln gewählt wurde. */
	boolean isHybridDecrypt();
	/** @return Liefert true, wenn durch TPAcker nur versucht werden soll den Verschlüsselungstyp einer Datei zu ermitteln. Die Datei bleibt unverändert */
	boolean isDetermineEncryptionType();
	/** @return Ausgabe-Ordner */
	String getOut();
	/** @return Einzuschließende oder einzulesende Dateien. */
	List<String> getInFiles();
	/** @return Passwort bei symmetrischer Verschlüsselung oder Entschlüsselung. */
	String getPassword();
	/** @return Schlüsseldatei bei hybrider Verschlüsselung oder Entschlüsselung.*/
	String getKeyfile();
	/** @return PKCS #12 Keystore bei hybrider Entschlüsselung.*/
	String getPKCS12file();
	/** @return Passwort für den PKCS #12 Keystore.*/
	String getKeystorePassword();
	/** @return Passwort für das Schlüsselpaar im PKCS #12 Keystore.*/
	String getKeyentryPassword();
	/** @return Alias des Schlüsselpaars im PKCS #12 Keystore.*/
	String getKeyentryAlias();
	/** @return Der Zeichensatz, der beim Lesen eines Passwortes vom Command-Line verwendet wurde. */
	Charset getCharacterSetPasswordDecrypt();
	/** @return Bestimmt ob die Dateien einen Zeitstempel bekommen. */
	boolean isTimeStamp();
	/**
	 * Api sets this to true in every mode.
	 */
	boolean isSafe();
}
