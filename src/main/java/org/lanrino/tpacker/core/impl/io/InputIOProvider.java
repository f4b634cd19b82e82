/*
 * Holds a list of file containers, either opened from paths or added one at a time, and closes all
 * of their streams together. close() tries every stream even after a failure, then throws a single
 * IOException with no message. It closes each container's current stream, which may by then be a
 * wrapper that other classes have set.
 */
package org.lanrino.tpacker.core.impl.io;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.lanrino.packer.shared.error.Errors;
import org.lanrino.packer.shared.error.ValidationErrorException;

public class InputIOProvider implements Closeable {

	private List<FileInputStreamContainer> inputList;

	public InputIOProvider() {
		inputList = new ArrayList<>();
	}

	public InputIOProvider(List<String> inFiles) throws IOException {
		this.inputList = getInputFiles(inFiles);
	}

	public List<FileInputStreamContainer> getFileInputStreamContainer() {
		return inputList;

	}

	/**
	 * Only swaps in an empty list; the streams in the old list stay open.
	 */
	public void reset() {
		inputList = new ArrayList<>();
	}

	public void addFileInputStreamContainer(String path, InputStream is) {
		FileInputStreamContainer fileInputStreamContainer = new FileInputStreamContainer(path,
				is);
		inputList.add(fileInputStreamContainer);
	}

	@Override
	public void close() throws IOException {
		boolean exceptionOccured = false;

		for (FileInputStreamContainer fic : inputList) {
			try {
				fic.getInputStream().close();
			} catch (IOException e) {
				exceptionOccured = true;
			}
		}

		if (exceptionOccured) {
			throw new IOException();
		}
	}

	private List<FileInputStreamContainer> getInputFiles(List<String> inFiles) throws IOException {
		List<FileInputStreamContainer> files = new ArrayList<>();

		for (String inFile : inFiles) {
			InputStream file;
			try {
				file = new FileInputStream(inFile);
			} catch (FileNotFoundException e) {
				// close the streams opened so far
				inputList = files;
				// close() walks inputList, which is why the partial list is assigned to it first.
				// An IOException thrown by close would replace the missing-file error.
				close();
				ValidationErrorException validationErrorException = Errors.InputFileIsMissing.createInstance();
				// The validation error carries the stack trace of the FileNotFoundException, so it
				// points at the open that failed.
				validationErrorException.setStackTrace(e.getStackTrace());
				throw validationErrorException;
			}

			files.add(new FileInputStreamContainer(inFile, file));
		}

		return files;
	}

}
