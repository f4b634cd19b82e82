/*
 * Looks up user-facing texts in the "tpacker_constants" resource bundle, which is loaded once when
 * the class initializes, and formats them with parameters where these are given.
 */
package org.lanrino.tpacker.cli.impl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Constants {
  
  public static final String CONST_KEY_ERROR_PARAM_OPTION_MISSING = "error.param.option.missing";
  public static final String CONST_KEY_ERROR_PARAM_CHARACTERSET_PW_DECRYPT_NOT_PARSEABLE = "error.param.characterset_pw_decrypt.notparseable";
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  private static final String BUNDLE_NAME = "tpacker_constants"; //$NON-NLS-1$

  /**
   * If the bundle cannot be found, getBundle throws here during class initialization, and later
   * uses of the class fail as well.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Constants(){
    // empty 
  }

  public static String getArgsError() {
    return getString("error.arg1") + LINE_SEPARATOR + getString("error.arg2") + LINE_SEPARATOR + getString("error.arg3");
  }

  public static String getString(final String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (final MissingResourceException e) {
      // A missing key returns the key between exclamation marks, for example "!error.arg1!",
      // instead of failing.
      return '!' + key + '!';
    }
  }
  
  public static String getString(final String key, final Object... params) {
    // The looked-up text serves as the String.format pattern, so its placeholders must match the
    // params passed.
    return String.format(getString(key), params);
  }
  
}
