/*
 * Supplies picocli's version output as one line built from the project.version value that
 * Constants returns.
 */
package org.lanrino.tpacker.cli.impl;

import picocli.CommandLine;

public class VersionProvider implements CommandLine.IVersionProvider {
    public String[] getVersion() {
        String programVersion = "TPacker-Version " + Constants.getString("project.version");

        return new String[] { programVersion };
    }
}
