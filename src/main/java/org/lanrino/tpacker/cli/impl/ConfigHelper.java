/*
 * Derives output file names from a Configuration. fileOnly strips directory parts from a path, and
 * generateFileSufix builds a suffix from the time-stamp, zip and encryption flags.
 */
package org.lanrino.tpacker.cli.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.lanrino.tpacker.cli.Configuration;

public class ConfigHelper {
  
  private static final String CRYPT_SUFIX = ".aes";
  private static final String ZIP_SUFIX = ".zip";
  private static final String TIME_STAMP = "yyyy_MM_dd_HHmmss";
  
  private final Configuration configuration;
  /**
   * Starts as the configuration's flag and can be replaced through setTimeStamp before a suffix is
   * built.
   */
  private boolean timeStamp;
  
  ConfigHelper(final Configuration configuration){
    this.configuration = configuration;
    this.timeStamp = configuration.isTimeStamp();
  }
  
  public String fileOnly(final String name){
    // Forward then back slashes are stripped in turn, so "a/b\c.txt" becomes "b\c.txt" and then
    // "c.txt"; a name without separators is returned unchanged.
    String newname = removePath(name, "/");
    newname = removePath(newname, "\\");
    return newname;
  }

  public String generateFileSufix() {
    String filename = "";
    // The dated part is added only when the flag is false. The pieces always come in the order
    // date, ".zip", ".aes", so zip plus encryption gives "-<date>.zip.aes".
    if(!this.timeStamp) {
      filename += "-"+new SimpleDateFormat(TIME_STAMP).format(new Date());
    }
    if (this.configuration.isZip()) {
      filename += ZIP_SUFIX;
    }
    if (this.configuration.isEncypt() || this.configuration.isHybridEncrypt()) {
      filename += CRYPT_SUFIX;
    }
    return filename;
  }
  
  private static String removePath(final String name, final String toTest) {
    String newname = name;
    if (name.contains(toTest)) {
      newname = name.substring(name.lastIndexOf(toTest) + 1);
    }
    return newname;
  }

  public void setTimeStamp(final boolean timeStamp) {
    this.timeStamp = timeStamp;
  }

  public boolean isInFiles() {
    return this.configuration.getInFiles() != null;
  }

  public boolean isPassword() {
    return this.configuration.getPassword() != null;
  }

}
