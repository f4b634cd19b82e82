/*
 * Holds the command-line settings as final fields filled through the nested ConfigurationBuilder.
 * Builder setters store a value and return the builder for chaining, build hands the builder to
 * the constructor, and the constructor copies every field one to one. Unset booleans stay false
 * and unset references stay null, except that getOut turns a null output into an empty string. The
 * input-file list is stored by reference, so every Configuration built from the same builder
 * shares it.
 */
package org.lanrino.tpacker.cli.impl;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.error.LanrinoError;

public class ConfigurationImpl implements Configuration{
  
  private final boolean encypt;
  private final boolean decypt;
  private final boolean hybridEncrypt;
  private final boolean hybridDecrypt;
  private final boolean zip;
  private final boolean unzip;
  private final boolean determineEncryptionType;
  /**
   * May be null when neither inFiles overload was called; ConfigHelper.isInFiles tests for exactly
   * that.
   */
  private final List<String> inFiles;
  /**
   * Kept as null when unset; only the getter replaces that with an empty string.
   */
  private final String out;
  private final String password;
  private final String keyFile;
  private final String pKCS12File;
  private final String keystorePassword;
  private final String keyentryPassword;
  private final String keyentryAlias;
  private final boolean timeStamp;
  private final boolean safe;
  /**
   * Null unless a charset was set directly or a supported non-empty name was given to
   * characterSetPasswordDecryptOfString.
   */
  private final Charset characterSetPasswordDecrypt;
  
  /**
   * Mutable and unsynchronized; calling a setter again overwrites the earlier value, and both
   * inFiles overloads write the same field, so the last call wins.
   */
  public static class ConfigurationBuilder{
    
    private boolean encypt;
    private boolean decypt;
    private boolean hybridEncrypt;
    private boolean hybridDecrypt;
    private boolean zip;
    private boolean unzip;
    private boolean determineEncryptionType;
    private List<String> inFiles;
    private String out;
    private String password;
    private String keyFile;
    private String pKCS12File;
    private String keystorePassword;
    private String keyentryPassword;
    private String keyentryAlias;
    private boolean timeStamp;
    private boolean safe;
    private Charset characterSetPasswordDecrypt;
    
    public ConfigurationBuilder() {
      // empty
    }
    
    public ConfigurationBuilder encypt(final boolean encypt) {
      this.encypt = encypt;
      return this;
    }
    
    public ConfigurationBuilder decypt(final boolean decypt) {
      this.decypt = decypt;
      return this;
    }
    
    public ConfigurationBuilder hybridEncrypt(final boolean hybridEncrypt) {
      this.hybridEncrypt = hybridEncrypt;
      return this;
    }
    
    public ConfigurationBuilder hybridDecrypt(final boolean hybridDecrypt) {
      this.hybridDecrypt = hybridDecrypt;
      return this;
    }
    
    public ConfigurationBuilder zip(final boolean zip) {
      this.zip = zip;
      return this;
    }
    
    public ConfigurationBuilder unzip(final boolean unzip) {
      this.unzip = unzip;
      return this;
    }
    
    public ConfigurationBuilder determineEncryptionType(final boolean determineEncryptionType) {
      this.determineEncryptionType = determineEncryptionType;
      return this;
    }
    
    /**
     * Stores the given list itself, so later changes the caller makes to it show through the built
     * Configuration.
     */
    public ConfigurationBuilder inFiles(final List<String> inFiles) {
      this.inFiles = inFiles;
      return this;
    }
    
    public ConfigurationBuilder inFiles(final String inFiles) {
      // Semicolons become commas first, so both work as separators: "a.txt;b.txt,c.txt" gives
      // [a.txt, b.txt, c.txt]. Spaces are kept, split drops trailing empty entries ("a;" gives
      // [a]), a null argument throws NullPointerException, and Arrays.asList returns a fixed-size
      // list that rejects add and remove.
      this.inFiles = Arrays.asList(inFiles.replace(";", ",").split(","));
      return this;
    }
    
    public ConfigurationBuilder out(final String out) {
      this.out = out;
      return this;
    }
    
    public ConfigurationBuilder password(final String password) {
      this.password = password;
      return this;
    }
    
    public ConfigurationBuilder keyFile(final String keyFile) {
      this.keyFile = keyFile;
      return this;
    }
    
    public ConfigurationBuilder pKCS12File(final String pKCS12File) {
      this.pKCS12File = pKCS12File;
      return this;
    }
    
    public ConfigurationBuilder keystorePassword(final String keystorePassword) {
      this.keystorePassword = keystorePassword;
      return this;
    }
    
    public ConfigurationBuilder keyentryPassword(final String keyentryPassword) {
      this.keyentryPassword = keyentryPassword;
      return this;
    }
    
    public ConfigurationBuilder keyentryAlias(final String keyentryAlias) {
      this.keyentryAlias = keyentryAlias;
      return this;
    }
    
    /**
     * Stores the flag that ConfigHelper copies in its constructor to decide whether the date part
     * goes into the file suffix.
     */
    public ConfigurationBuilder timestamp(final boolean timeStamp) {
      this.timeStamp = timeStamp;
      return this;
    }
    
    public ConfigurationBuilder safe(final boolean safe) {
      this.safe = safe;
      return this;
    }
    
    public ConfigurationBuilder characterSetPasswordDecrypt(final Charset characterSetPasswordDecrypt) {
      this.characterSetPasswordDecrypt = characterSetPasswordDecrypt;
      return this;
    }
    
    /**
     * A null or empty name leaves the current charset as it is. An unsupported name throws
     * LanrinoError with the bundle text for that key. Charset.isSupported itself throws
     * IllegalCharsetNameException for a syntactically illegal name.
     */
    public ConfigurationBuilder characterSetPasswordDecryptOfString(final String characterSetPasswordDecrypt) {
      // Only the exact empty string is skipped; a name made of blanks goes on to
      // Charset.isSupported.
      if (characterSetPasswordDecrypt != null && !characterSetPasswordDecrypt.equals("")) {
        if (Charset.isSupported(characterSetPasswordDecrypt)) {
          this.characterSetPasswordDecrypt = Charset.forName(characterSetPasswordDecrypt);
        } else {
          // The bundle text is used as a format pattern, with the rejected name as its argument.
          throw new LanrinoError(Constants.getString(Constants.CONST_KEY_ERROR_PARAM_CHARACTERSET_PW_DECRYPT_NOT_PARSEABLE, characterSetPasswordDecrypt));
        }
      }
      return this;
    }
    
    /**
     * Each call creates a new instance from the builder's current values, so the builder can be
     * changed and built again; those instances share reference values such as the input list.
     */
    public Configuration build() {
      return new ConfigurationImpl(this);
    }
    
  }

  /**
   * Reads the builder's private fields directly, which the nesting allows; a null builder throws
   * NullPointerException on the first read.
   */
  public ConfigurationImpl(final ConfigurationBuilder configBuilder) {
    this.encypt = configBuilder.encypt;
    this.decypt = configBuilder.decypt;
    this.hybridEncrypt = configBuilder.hybridEncrypt;
    this.hybridDecrypt = configBuilder.hybridDecrypt;
    this.zip = configBuilder.zip;
    this.unzip = configBuilder.unzip;
    this.determineEncryptionType = configBuilder.determineEncryptionType;
    this.inFiles = configBuilder.inFiles;
    this.out = configBuilder.out;
    this.password = configBuilder.password;
    this.keyFile = configBuilder.keyFile;
    this.pKCS12File = configBuilder.pKCS12File;
    this.keystorePassword = configBuilder.keystorePassword;
    this.keyentryPassword = configBuilder.keyentryPassword;
    this.keyentryAlias = configBuilder.keyentryAlias;
    this.timeStamp = configBuilder.timeStamp;
    this.safe = configBuilder.safe;
    this.characterSetPasswordDecrypt = configBuilder.characterSetPasswordDecrypt;
  }

  @Override
  public boolean isEncypt() {
    return this.encypt;
  }

  @Override
  public boolean isDecrypt() {
    return this.decypt;
  }

  @Override
  public boolean isHybridEncrypt() {
    return this.hybridEncrypt;
  }

  @Override
  public boolean isHybridDecrypt() {
    return this.hybridDecrypt;
  }

  @Override
  public boolean isZip() {
    return this.zip;
  }

  @Override
  public boolean isUnzip() {
    return this.unzip;
  }

  @Override
  public boolean isDetermineEncryptionType() {
    return this.determineEncryptionType;
  }

  @Override
  public List<String> getInFiles() {
    return this.inFiles;
  }

  @Override
  public String getOut() {
    // A null output setting comes back as "", so callers never receive null from this getter.
    String result = "";
    if(this.out != null) {
      result = this.out;
    }
    return result;
  }

  @Override
  public String getPassword() {
    // Null when no password was set; ConfigHelper.isPassword treats only null as absent, so an
    // empty string counts as given.
    return this.password;
  }
  
  
  @Override
  public String getKeyfile() {
    return this.keyFile;
  }


  @Override
  public String getPKCS12file() {
    return this.pKCS12File;
  }
  
  
  @Override
  public String getKeystorePassword() {
    return this.keystorePassword;
  }


  @Override
  public String getKeyentryPassword() {
    return this.keyentryPassword;
  }


  @Override
  public String getKeyentryAlias() {
    return this.keyentryAlias;
  }
  
  @Override
  public Charset getCharacterSetPasswordDecrypt() {
    return this.characterSetPasswordDecrypt;
  }

  @Override
  public boolean isTimeStamp() {
    return this.timeStamp;
  }

  @Override
  public boolean isSafe() {
    return this.safe;
  }
  
}
