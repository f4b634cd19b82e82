/*
 * Mutable holder that pairs a file name with the stream of its content. It neither opens nor
 * closes the stream, so closing it is left to the code that uses the holder.
 */
package org.lanrino.tpacker.core.impl.io;

import java.io.InputStream;

/**
 * Eine Datei mit ihrem Namen und dem Datenstrom, der ihren Inhalt liefert.
 */
public class FileInputStreamContainer {

	private String name;
	private InputStream inputStream;

	public FileInputStreamContainer(String name, InputStream inputStream) {
		this.name = name;
		this.inputStream = inputStream;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
