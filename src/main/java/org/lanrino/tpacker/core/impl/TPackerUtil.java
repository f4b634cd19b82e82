/*
 * Copies a container's whole input stream into the output and returns true only if at least one
 * byte was written, so an empty source gives false.
 */
package org.lanrino.tpacker.core.impl;

import java.io.IOException;
import java.io.OutputStream;

import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;

public class TPackerUtil {

	public static boolean writeDatas(FileInputStreamContainer fileInputStreamContainer, OutputStream out) throws IOException {
		long countBytesWritten = fileInputStreamContainer.getInputStream().transferTo(out);
		return countBytesWritten > 0;
	}

}
