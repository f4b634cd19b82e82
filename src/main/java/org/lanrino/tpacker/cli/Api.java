package org.lanrino.tpacker.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.lanrino.tpacker.cli.impl.ConfigurationImpl;
import org.lanrino.tpacker.cli.impl.TPacker;

/** Diese Klasse stellt die Funktionen dieses Projektes als API bereit.
 * Jede Methode baut eine Konfiguration auf und startet damit tPacker.
 *
 */
public final class Api {

	/**
	 * Only static entry points; no instance is ever created.
	 */
	private Api(){}
	
	/**
	 * Konfiguriert eine zipDavon-Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in
	 *            Einzuschließende Dateien und Ordner
	 * @param out
	 *            Erzeugte ZIP-Datei
	 * @throws IOException 
	 * 
	 */
	public static void zip(List<File> in, File out, Boolean timeStamp) throws IOException {
		// Files become absolute paths against the working directory. A null list throws
		// NullPointerException here, before any configuration is built.
		List<String> files = getFiles(in);
		// Only zip is set among the mode flags. The out path gets a trailing File.separator only
		// when out already exists as a directory: an existing directory /data/out becomes
		// "/data/out/" on Unix, while a path that does not exist yet stays without it. The
		// timestamp flag is passed inverted: true gives timestamp(false), false gives true, and
		// null gives true.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(false).zip(true).unzip(false)
				.determineEncryptionType(false)
				.inFiles(files)
				.out((out.getAbsolutePath() + (out.isDirectory()?File.separator:"")))
				.password(null)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp( (timeStamp != null)?!timeStamp:true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
		
	}

	/**
	 * Konfiguriert eine unzipDavon-Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in
	 *            Einzuschließende ZIP-Datei. Im Fall des entpackens nur eine
	 * @param out
	 *            Entpackte Dateien und Ordner
	 * @throws IOException 
	 */
	public static void unzip(List<File> in, File out) throws IOException {
		List<String> files = getFiles(in);
		// Only unzip is set. Timestamp is fixed to false here, while the decrypt variants fix it
		// to true.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(false).zip(false).unzip(true)
				.determineEncryptionType(false)
				.inFiles(files)
				.out((out.getAbsolutePath() + (out.isDirectory()?File.separator:"")))
				.password(null)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp(false)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}

	/** Konfiguriert eine encryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * @param in Einzupackende Dateien
	 * @param out verschlüsselte Datei.
	 * @param password Zu benutzendes Passwort.
	 * @throws IOException 
	 */
	public static void encrypt(List<File> in, File out, String password, Boolean timeStamp) throws IOException {
		List<String> files = getFiles(in);
		// Only encrypt is set. The password is passed as given, null included, and all key and
		// keystore fields stay null. Timestamp follows the same inverted mapping as in zip.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(true)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(false).zip(false).unzip(false)
				.determineEncryptionType(false).inFiles(files).out((out.getAbsolutePath() + (out.isDirectory()?File.separator:""))).password(password)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp( (timeStamp != null)?!timeStamp:true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
		
	}

	/**
	 * 
	 * Konfiguriert eine encryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in
	 *            Einzupackende Datei
	 * @param out
	 *            Verschlüsselte Datei
	 * @param keyFile
	 *            Öffentlicher Schlüssel für die Empfängerseite
	 * @param timeStamp
	 *            Bestimmt ob die Datei einen Zeitstempel erhalten soll.
	 * @throws IOException 
	 * 
	 */
	public static void hybridEncrypt(List<File> in, File out, File keyFile, Boolean timeStamp) throws IOException {
		List<String> files = getFiles(in);
		// Resolved before the builder runs, so a null keyFile throws NullPointerException before
		// any configuration exists.
		String keyFileString = keyFile.getAbsolutePath();
		// Only hybridEncrypt is set. The public key goes in by absolute path and the password
		// stays null.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(true).hybridDecrypt(false).zip(false).unzip(false)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:""))
				.password(null)
				.keyFile(keyFileString)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp( (timeStamp != null)?!timeStamp:true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);

	}

	/**
	 * Konfiguriert eine decryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * @param in Zu entpackende Datei
	 * @param out Entschlüsselte Datei
	 * @param password das für die entsprechende Verschlüsselung verwendete Passwort
	 * @throws IOException 
	 */
	public static void decrypt(List<File> in, File out, String password) throws IOException {
		// Delegates with a null charset, so no character set is given for the password.
		decrypt(in, out, password, null);
	}
	
	/**
	 * Konfiguriert eine decryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * @param in Zu entpackende Datei
	 * @param out Entschlüsselte Datei
	 * @param password das für die entsprechende Verschlüsselung verwendete Passwort
	 * @param characterSetPasswordDecrypt Ein optional übergebener Zeichensatz.
	 * @throws IOException 
	 */
	public static void decrypt(List<File> in, File out, String password, Charset characterSetPasswordDecrypt) throws IOException {
		List<String> files = getFiles(in);
		// Decrypt always fixes timestamp to true, and the caller cannot change it. The optional
		// charset goes to the Charset setter, not the String setter used by the other modes.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(true).hybridEncrypt(false).hybridDecrypt(false).zip(false).unzip(false)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:""))
				.password(password)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp(true)
				.safe(true).characterSetPasswordDecrypt(characterSetPasswordDecrypt).build();
		go(configuration);
	}

	/**
	 * Konfiguriert eine decryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in
	 *            Zu entpackende Datei
	 * @param out
	 *            Entschlüsslete Datei
	 * @param keyFile
	 *            Privater Schlüssel für den Empfänger
	 * @throws IOException 
	 * 
	 */
	public static void hybridDecrypt(List<File> in, File out, File keyFile) throws IOException {
		List<String> files = getFiles(in);
		String keyFileString = keyFile.getAbsolutePath();
		// Key-file variant: keyFile is set and every PKCS #12 field stays null, the reverse of the
		// keystore overload below.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(true).zip(false).unzip(false)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:""))
				.password(null)
				.keyFile(keyFileString)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp(true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}
	
	/**
	 * Konfiguriert eine decryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in
	 *            Zu entpackende Datei
	 * @param out
	 *            Entschlüsslete Datei
	 * @param keyStoreFile
	 *            PKCS #12 Keystore
	 * @param keyAlias
	 *            das zu benutzende Schlüsselpaar im PKCS #12 Keystore
	 * @param keyStorePassword
	 *            das Passwort für den PKCS #12 Keystore
	 * @param keyEntryPassword
	 *            das Passwort für das zu benutzende Schlüsselpaar im PKCS #12 Keystore
	 * @throws IOException 
	 */
	public static void hybridDecrypt(List<File> in, File out, File keyStoreFile,
			String keyAlias, String keyStorePassword, String keyEntryPassword) throws IOException {
		List<String> files = getFiles(in);
		String keyStoreFileString = keyStoreFile.getAbsolutePath();
		// Keystore variant: keyFile stays null. The keystore path, alias and both passwords are
		// passed on as given, with no checks here.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(true).zip(false).unzip(false)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:""))
				.password(null)
				.keyFile(null)
				.pKCS12File(keyStoreFileString)
				.keystorePassword(keyStorePassword)
				.keyentryPassword(keyEntryPassword)
				.keyentryAlias(keyAlias)
				.timestamp(true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}
	
	/** Konfiguriert eine zipEncryptDavon-Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in Einzuschließende Dateien und Ordner
	 * @param out Erzeugte ZIP-Datei
	 * @throws IOException 
	 */
	public static void zipEncrypt(List<File> in, File out, String password, Boolean timeStamp) throws IOException{
		List<String> files = getFiles(in);
		// Both encrypt and zip are true in one configuration, so a single tPacker run covers both
		// steps.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(true)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(false).zip(true).unzip(false)
				.determineEncryptionType(false)
				.inFiles(files)
				.out(out.getAbsolutePath() + (out.isDirectory()?File.separator:""))
				.password(password)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp( (timeStamp != null) ? !timeStamp:true)
				.safe(true).characterSetPasswordDecrypt(null).build();
		go(configuration);
	}
	
	/** Konfiguriert eine zipHybridEncryptDavon-Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in Einzupackende Dateien
	 * @param out verschlüsselte Datei.
	 * @param keyFile Öffentlicher Schlüssel für die Empfängerseite
	 * @param timeStamp Bestimmt ob die Datei einen Zeitstempel erhalten soll.
	 * @throws IOException 
	 */
	public static void zipHybridEncrypt(List<File> in, File out, File keyFile, Boolean timeStamp) throws IOException{
		List<String> files = getFiles(in);
		String keyFileString = keyFile.getAbsolutePath();
		// zip and hybridEncrypt are both true while encrypt stays false. No method in this class
		// sets both encryption flags.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(true).hybridDecrypt(false).zip(true).unzip(false)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:"")).password(null)
				.keyFile(keyFileString)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp( (timeStamp != null)?!timeStamp: true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}
	
	/** Konfiguriert eine unzipDecryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * @param in Zu entpackende Datei
	 * @param out Entpackte Dateien und Ordner
	 * @param password das für die entsprechende Verschlüsselung verwendete Passwort
	 * @throws IOException 
	 */
	public static void unzipDecrypt(List<File> in, File out, String password) throws IOException {
		unzipDecrypt(in, out, password, null);
	}
	

	/** Konfiguriert eine unzipDecryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in Zu entpackende Datei
	 * @param out Entpackte Dateien und Ordner
	 * @param password das für die entsprechende Verschlüsselung verwendete Passwort
	 * @param characterSetPasswordDecrypt Ein optional übergebener Zeichensatz.
	 * @throws IOException 
	 */
	public static void unzipDecrypt(List<File> in, File out, String password, Charset characterSetPasswordDecrypt) throws IOException {
		List<String> files = getFiles(in);
		// unzip and decrypt together. Timestamp is fixed to true, as in decrypt.
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(true).hybridEncrypt(false).hybridDecrypt(false).zip(false).unzip(true)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:"")).password(password)
				.keyFile(null)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp(true)
				.safe(true).characterSetPasswordDecrypt(characterSetPasswordDecrypt).build();
		go(configuration);
	}
	
	/** Konfiguriert eine unzipHybridDecryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in Zu entpackende Datei
	 * @param out Entpackte Dateien und Ordner
	 * @param keyFile Privater Schlüssel des Empfängers
	 * @throws IOException 
	 */
	public static void unzipHybridDecrypt(List<File> in, File out, File keyFile) throws IOException {
		List<String> files = getFiles(in);
		String keyFileString = keyFile.getAbsolutePath();
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(true).zip(false).unzip(true)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:"")).password(null)
				.keyFile(keyFileString)
				.pKCS12File(null)
				.keystorePassword(null)
				.keyentryPassword(null)
				.keyentryAlias(null)
				.timestamp(true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}
	
	/** Konfiguriert eine unzipHybridDecryptDavon -Instanz mit gesetzten Parametern für das CLI.
	 * 
	 * @param in Zu entpackende Datei
	 * @param out Entpackte Dateien und Ordner
	 * @param keyStoreFile PKCS #12 Keystore
	 * @param keyAlias das zu benutzende Schlüsselpaar im PKCS #12 Keystore
	 * @param keyStorePassword das Passwort für den PKCS #12 Keystore
	 * @param keyEntryPassword das Passwort für das zu benutzende Schlüsselpaar im PKCS #12 Keystore
	 * @throws IOException 
	 */
	public static void unzipHybridDecrypt(List<File> in, File out, File keyStoreFile,
			String keyAlias, String keyStorePassword, String keyEntryPassword) throws IOException {
		List<String> files = getFiles(in);
		String keyStoreFileString = keyStoreFile.getAbsolutePath();
		Configuration configuration = new ConfigurationImpl.ConfigurationBuilder().encypt(false)
				.decypt(false).hybridEncrypt(false).hybridDecrypt(true).zip(false).unzip(true)
				.determineEncryptionType(false).inFiles(files).out(out.getAbsolutePath() + (out.isDirectory()?File.separator:"")).password(null)
				.keyFile(null)
				.pKCS12File(keyStoreFileString)
				.keystorePassword(keyStorePassword)
				.keyentryPassword(keyEntryPassword)
				.keyentryAlias(keyAlias).timestamp(true)
				.safe(true).characterSetPasswordDecryptOfString(null).build();
		go(configuration);
	}
	
	/**
	 * Wandelt ein {@link List} von {@link File} in eines von {@link String} mit den Adressen um.
	 * @param files Umzuwandelnde Dateien
	 * @return {@link List} von {@link String} mit absoluten Adressen der Dateien.
	 */
	private static List<String> getFiles(List<File> files) {
		List<String> filesList = new ArrayList<String>();
		// Order and duplicates are kept. An empty list yields an empty list, and a run is still
		// started with it.
		for(File file: files){
			// Relative paths resolve against the working directory: "a.txt" run from /home/u
			// becomes /home/u/a.txt.
			filesList.add(file.getAbsolutePath());
		}
		return filesList;
	}
	
	/**
	 * Startet tPacker mit der Konfiguration.
	 * @param configuration Konfiguration für tPacker.
	 */
	private static void go(Configuration configuration) throws IOException{
		// Api keeps no TPacker between calls; each run gets a new instance.
		// IOExceptions from the run reach the caller unchanged; nothing is caught here.
		new TPacker().running(configuration);
	}
	
}
