/*
 * Prints one table row per EncTypeContainer through the "SYSTEM_OUT" logger at info level. Each
 * row shows the file name, shortened when long, beside its encryption type, and boundary lines
 * frame the table.
 */
package org.lanrino.tpacker.cli.impl;

import java.util.List;

import org.lanrino.tpacker.core.impl.EncryptionTypeChecker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncTypePrinter{
	
	List<EncryptionTypeChecker.EncTypeContainer> encTypeContainer;
	
	private static final Logger LOGGER = LoggerFactory.getLogger("SYSTEM_OUT");
	
	private static final int MAX_PATH_LENGTH = 32;
	
	private static final String TABLE_BOUNDARY = "+-----------------------------------------------------------+";
	
	public EncTypePrinter(List<EncryptionTypeChecker.EncTypeContainer> encTypeContainer) {
		this.encTypeContainer = encTypeContainer;
	}
	
	public void printOutEncryptionTypes() {
		LOGGER.info(TABLE_BOUNDARY);
		LOGGER.info("| Datei                              | Verschluesselungsart |");
		LOGGER.info(TABLE_BOUNDARY);
		for (EncryptionTypeChecker.EncTypeContainer encTypeCont : this.encTypeContainer) {
			// The name column is left-aligned and padded to 35 characters, the type column to 21;
			// longer values widen the row, since %s never cuts them.
			LOGGER.info(String.format("| %-35s| %-21s|", getShortenedFilePath(encTypeCont), encTypeCont.type.toString()));
		}
		LOGGER.info(TABLE_BOUNDARY);
	}
	
	// Long names are cut to their last MAX_PATH_LENGTH characters, prefixed with "..."
	private String getShortenedFilePath(EncryptionTypeChecker.EncTypeContainer encContainer) {
		int length = encContainer.fileContainer.getName().length();
		String result = encContainer.fileContainer.getName();
		if (length > MAX_PATH_LENGTH) {
			// A 40-character name keeps its last 32 characters and gains "...", giving 35
			// characters, which exactly fills the name column.
			String shortenedFilePath = encContainer.fileContainer.getName().substring(length - MAX_PATH_LENGTH);
			result = "..." + shortenedFilePath;
		}
		return result;
	}
}
