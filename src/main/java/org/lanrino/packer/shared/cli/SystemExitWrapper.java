/*
 * Wraps System.exit so that a subclass can record the status instead of ending the JVM.
 */
package org.lanrino.packer.shared.cli;

/**
 * Ends the JVM; tests subclass it to record the status instead.
 */
public class SystemExitWrapper {

    public void exit(int status) {
        System.exit(status);
    }
}
