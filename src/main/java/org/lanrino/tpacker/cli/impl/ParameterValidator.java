/*
 * Checks the paths in a Configuration against the file system and against each other. Each method
 * throws on its first failing check and returns normally otherwise.
 */
package org.lanrino.tpacker.cli.impl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.tpacker.cli.Configuration;

import picocli.CommandLine;

public class ParameterValidator {
  
  private Configuration config;

  public ParameterValidator(Configuration config) {
    this.config = config;
  }
  
  public void validateInputFilesDoExist() {
    List<String> inFileStrings = config.getInFiles();
    // A null list throws NullPointerException. The loop stops at the first bad entry, and the
    // directory test runs first, so an existing directory reports InputFileIsDirectory rather than
    // a missing file.
    for (String inFileString : inFileStrings) {
      if (Files.isDirectory(Paths.get(inFileString))) {
        throw Errors.InputFileIsDirectory.createInstance();
      } else if (!Files.exists(Paths.get(inFileString))) {
        throw Errors.InputFileIsMissing.createInstance();
      }
    }
  }
  
  public void validateOutputDirIsPresent() {
    Path path = TPackerUtil.getOutputDir(config);
    // A null path from TPackerUtil.getOutputDir is treated like a directory that does not exist.
    if (path == null || !Files.exists(path)) {
      throw Errors.OutputDirectoryDoesNotExist.createInstance();
    }
  }
  
  // exactly one of key file and keystore file must be given
  public void validateEitherKeyFileOrStoreFileIsPresent(CommandLine.Model.CommandSpec spec) {
    // XOR is true only when exactly one is present: both given yields true ^ true = false, and
    // neither yields false, so each of these cases throws.
    if (!(this.isPresent(config.getKeyfile()) ^ this.isPresent(config.getPKCS12file()))) {
      throw new CommandLine.ParameterException(spec.commandLine(), "Es muss entweder "
              + "ein Keyfile (-k) oder ein PKCS12-Keystore-File (-s) angegeben "
              + "werden.");
    }
  }
  
  /**
   * The key file is checked only when one is given, so an absent key file passes this check.
   */
  public void validateWhenKeyFileIsPresentItDoesExist() {
    if (this.isPresent(config.getKeyfile()) 
            && !Files.exists(Paths.get(config.getKeyfile()))) {
      
      throw Errors.KeyFileNotFound.createInstance();
    }
  }
  
  public void validateWhenKeystoreFileIsPresentItDoesExist() {
    if (this.isPresent(config.getPKCS12file()) 
            && !Files.exists(Paths.get(config.getPKCS12file()))) {
      throw Errors.KeystoreFileNotFound.createInstance();
    }
  }
  
  /**
   * Null and "" count as absent; a string of blanks counts as present.
   */
  private boolean isPresent(String s) {
    return s != null && !s.isEmpty();
  }

}
