/*
 * Finds each input file's encryption type by passing its stream to CryptographySupport, and
 * returns every container paired with its type, in input order. The container list is taken from
 * the provider once, in the constructor, so a list that later replaces the provider's list is not
 * seen.
 */
package org.lanrino.tpacker.core.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;
import org.lanrino.tpacker.core.impl.io.InputIOProvider;
import org.lanrino.tpacker.core.impl.rpacker.CryptographySupport;

public class EncryptionTypeChecker {

	public static class EncTypeContainer {
		public FileInputStreamContainer fileContainer;
		public CryptographySupport.EncryptionType type;
	}

	private List<FileInputStreamContainer> fileContainer;

	public EncryptionTypeChecker(InputIOProvider input) {
		fileContainer = input.getFileInputStreamContainer();
	}

	public List<EncTypeContainer> checkEncryptionTypes() {
		List<EncTypeContainer> result = new ArrayList<>();

		for (FileInputStreamContainer fileCont : fileContainer) {
			EncTypeContainer encTypeContainer = new EncTypeContainer();
			encTypeContainer.fileContainer = fileCont;
			encTypeContainer.type = checkEncryptionType(fileCont);
			result.add(encTypeContainer);
		}

		return result;
	}

	private CryptographySupport.EncryptionType checkEncryptionType(FileInputStreamContainer fileCont) {
		CryptographySupport cryptographySupport = new CryptographySupport();
		// The stream is closed after checking, so the container's stream is used up and must be
		// replaced before its data can be read again.
		try (InputStream inputStream = fileCont.getInputStream()) {
			return cryptographySupport.checkEncryptionType(inputStream);
		} catch (IOException e) {
			throw new RuntimeException("Beim Schlie\u00dfen des Files '" + fileCont.getName() + "' trat eine IOException auf.", e);
		}
	}

}
