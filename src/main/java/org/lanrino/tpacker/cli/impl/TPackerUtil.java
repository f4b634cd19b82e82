/*
 * Shared output helpers. One copies a container's stream fully into an output stream and reports
 * whether any bytes moved; the other picks the directory that ToFileWriter writes into.
 */
package org.lanrino.tpacker.cli.impl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;

public class TPackerUtil {

	public static boolean writeDatas(FileInputStreamContainer fileInputStreamContainer, OutputStream out)
			throws IOException {

		// Reads the input stream to its end; writeDatas itself closes neither stream.
		long countBytesWritten = fileInputStreamContainer.getInputStream().transferTo(out);

		// Zero bytes gives false, which callers read as empty input or as a wrong password.
		return countBytesWritten > 0;

	}

	/**
	 * Hilfsfunktion um zu gucken, in welchem Verzeichnis das aktuelle File liegt
	 * 
	 * @param config Configuration Klasse, wird für den output Path benutzt
	 */
	public static Path getOutputDir(Configuration config) {
		String outputFilePath = (config.getOut() != null ? config.getOut() : "");
		File outputFile = new File(outputFilePath);

		// The output names a single file when zip is on or there is one input, and out is a
		// non-blank path that is not a directory. Then its absolute parent is used, e.g.
		// "enc/data.bin" gives the enc folder under the working directory. Otherwise out itself is
		// the directory, and blank means the working directory.
		if ((config.isZip() || config.getInFiles().size() == 1) && !outputFile.isDirectory()
				&& !outputFilePath.isBlank()) {
			File outFile = new File(outputFilePath).getAbsoluteFile();
			// The parent is null only when the path is a root.
			return (outFile.getParent() != null ? outFile.getParentFile().toPath() : null);
		} else {
			return Paths.get(outputFilePath); // relative path
		}

	}

}
