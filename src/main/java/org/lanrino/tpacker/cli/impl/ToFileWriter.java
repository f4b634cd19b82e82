/*
 * Writes each container's stream to a file in TPackerUtil.getOutputDir. The file is named after
 * the configured output file or the container's own file name, plus the configured suffix; TPacker
 * uses it for hybrid-encrypted output.
 */
package org.lanrino.tpacker.cli.impl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;

public class ToFileWriter {
	private Configuration config;

	private List<FileInputStreamContainer> fileContainer;

	public ToFileWriter(Configuration config, List<FileInputStreamContainer> fileContainer) {
		this.config = config;
		this.fileContainer = fileContainer;
	}

	public void writeToFiles() throws IOException {
		for (FileInputStreamContainer fileCont : fileContainer) {
			Path pathOutputFile = determineOutputPath(fileCont);
			// The file is created first because WRITE without CREATE fails on a missing file. An
			// existing file is truncated instead.
			pathOutputFile.toFile().createNewFile();
			try (OutputStream out = Files.newOutputStream(pathOutputFile, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
				// The byte count is ignored, so an empty input just leaves an empty output file
				// without error.
				TPackerUtil.writeDatas(fileCont, out);
			}
		}

	}

	private Path determineOutputPath(FileInputStreamContainer fileContainer) {
		return TPackerUtil.getOutputDir(config)
				.resolve(Paths.get(getOutputFileName(fileContainer) + new ConfigHelper(config).generateFileSufix()));
	}

	private String getOutputFileName(FileInputStreamContainer fileInputStreamContainer) {
		File outputFile = new File(config.getOut() != null ? config.getOut() : "");

		// This uses the same condition as getOutputDir, so the directory and name decisions agree.
		// One input with out "enc/data.bin" yields "data.bin" plus the suffix; otherwise
		// "docs/a.txt" yields "a.txt".
		if ((config.isZip() || config.getInFiles().size() == 1) && !outputFile.isDirectory()
				&& config.getOut() != null && !config.getOut().isBlank()) {
			return Paths.get(config.getOut()).getFileName().toString();
		} else {
			return Paths.get(fileInputStreamContainer.getName()).getFileName().toString();
		}
	}

}
