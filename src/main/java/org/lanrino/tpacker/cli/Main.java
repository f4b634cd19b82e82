package org.lanrino.tpacker.cli;

import org.lanrino.packer.shared.cli.SystemExitWrapper;

public class Main {

	/**
	 * Startet das Command-Line-Interface von TPacker.
	 *
	 * @param args Argumente aus der main-Methode von java.
	 */
	public static void main(String[] args) {
		// Exiting goes through this wrapper; the app never calls System.exit itself.
		new TPackerCliApp(new SystemExitWrapper()).start(args);
	}
	
}
