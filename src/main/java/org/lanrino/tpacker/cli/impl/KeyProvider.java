/*
 * Reads the keys named in the Configuration: a public key from the PEM key file, and a private key
 * from the PKCS12 keystore or, when no keystore path is set, from that same PEM key file. Each
 * read opens a new stream, which try-with-resources closes, and uses a new CryptographySupport for
 * parsing. Parse failures map to the shared Errors exceptions, while I/O failures become
 * RuntimeExceptions.
 */
package org.lanrino.tpacker.cli.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.core.impl.rpacker.CryptoException;
import org.lanrino.tpacker.core.impl.rpacker.CryptographySupport;

public class KeyProvider {

  private Configuration config;

  public KeyProvider(Configuration config) {
    this.config = config;
  }

  public PublicKey providePublicKey() {
    CryptographySupport cryptoSupport = new CryptographySupport();
    // An IOException raised in this block, including one from closing the stream, lands in the
    // second catch; failures to open the file are already wrapped by getFileInputStream.
    try (InputStream keyStream = this.getFileInputStream()) {
      return cryptoSupport.readPublicKeyFromPem(keyStream);
    } catch (CryptoException e) {
      throw Errors.PublicKeyFileIsErroneous.createInstance();
    } catch (IOException e1) {
      throw new RuntimeException("Beim Schließen der öffentlichen "
              + "Schlüsseldatei trat eine IOException auf.", e1);
    }
  }
  
  public PrivateKey providePrivateKey() {
    PrivateKey privateKey;
    // Only null sends the call to the key file; an empty keystore path still picks the keystore
    // branch, whereas ParameterValidator treats empty as absent.
    if (config.getPKCS12file() != null) {
      privateKey = this.providePrivateKeyFromKeystore();
    } else {
      privateKey = this.providePrivateKeyFromKeyFile();
    }
    return privateKey;
  }
  
  private PrivateKey providePrivateKeyFromKeyFile() {
    CryptographySupport cryptoSupport = new CryptographySupport();
    try (InputStream keyFileInputStream = this.getFileInputStream()) {
      return cryptoSupport.readPrivateKeyFromPem(keyFileInputStream);
    } catch (CryptoException e) {
      throw Errors.PrivateKeyFileIsErroneous.createInstance();
    } catch (IOException e1) {
      throw new RuntimeException("Beim Schließen der privaten "
              + "Schlüsseldatei trat eine IOException auf.", e1); 
    }
  }
  
  private PrivateKey providePrivateKeyFromKeystore() {
    CryptographySupport cryptoSupport = new CryptographySupport();
    PrivateKey privateKey = null;
    try (InputStream keystoreFileInputStream = this.getKeystoreFileInputStream()) {
      // Passes the keystore password, entry alias and entry password from the configuration, each
      // of which is null if it was never set.
      privateKey = cryptoSupport.readPrivateKeyFromKeyStore(keystoreFileInputStream, 
              config.getKeystorePassword(), config.getKeyentryAlias(), 
              config.getKeyentryPassword());
    } catch (IOException | CryptoException e) {
      throw new RuntimeException("Beim Auslesen der Keystoredatei trat "
              + "ein Fehler auf.", e);
    } 
    // A null result from the keystore read becomes an exception that names the alias.
    if (privateKey == null) {
      throw new RuntimeException("Unter dem Alias '" + config.getKeyentryAlias() 
              + "' wurde kein Schluessel gefunden.");
    }
    return privateKey;
  }
  
  private InputStream getKeystoreFileInputStream() {
    Path keystoreFilePath = Paths.get(config.getPKCS12file());
    try {
      return Files.newInputStream(keystoreFilePath, StandardOpenOption.READ);
    } catch (IOException e) {
      throw new RuntimeException("Beim Verarbeiten der Keystoredatei trat "
              + "eine IOException auf.");
    }
  }
  
  private InputStream getFileInputStream() {
    // Paths.get throws NullPointerException when no key file is configured, so providePublicKey
    // needs getKeyfile to be set.
    Path keyFilePath = Paths.get(config.getKeyfile());
    try {
      return Files.newInputStream(keyFilePath, StandardOpenOption.READ);
    } catch (IOException e1) {
      throw new RuntimeException("Beim Verarbeiten der Schlüsseldatei trat "
              + "eine IOException auf.", e1);
    }
  }
}
