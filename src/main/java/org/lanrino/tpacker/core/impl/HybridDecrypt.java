/*
 * Decrypts each container with RPacker and a private key. The stream is copied to a temp ".aes"
 * file, RPacker writes the plain file into a new temp directory, and the container then reads from
 * that file and drops the trailing ".aes" from its name. All temp files and directories are marked
 * for deletion when the JVM exits.
 */
package org.lanrino.tpacker.core.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.util.List;
import java.util.regex.Pattern;

import org.lanrino.tpacker.core.impl.io.FileInputStreamContainer;
import org.lanrino.tpacker.core.impl.rpacker.RPacker;

public class HybridDecrypt {

	private static final String UNHANDLED_EXCEPTION_MESSAGE = "Unhandled exception occurred.";
	private static final String TMP_PREF = "tpacker_tmp";
	private static final String ENC_SUFF = ".aes";
	private PrivateKey privateKey;

	public HybridDecrypt(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void decrypt(List<FileInputStreamContainer> fileContainer) throws IOException {

		for (FileInputStreamContainer fileCont : fileContainer) {
			File tmp = writeToTmpFile(fileCont);
			File dec = decrypt(tmp);
			InputStream fileInput = new FileInputStream(dec);
			fileCont.setInputStream(fileInput);
			removeAesFromFileName(fileCont);
		}
	}

	private File writeToTmpFile(FileInputStreamContainer fileBean) throws IOException {
		File tmpFile = Files.createTempFile(TMP_PREF, ENC_SUFF).toFile();
		tmpFile.deleteOnExit();
		// The container's stream is closed once it is copied, because the decrypted file replaces
		// it afterwards.
		try (OutputStream outputStream = new FileOutputStream(tmpFile); InputStream is = fileBean.getInputStream()) {
			TPackerUtil.writeDatas(fileBean, outputStream);
		}
		return tmpFile;
	}

	private File decrypt(File tmp) throws IOException {
		File tempDir = Files.createTempDirectory(TMP_PREF).toFile();
		// The directory is registered before the file inside it. Deletion at exit runs in reverse
		// order of registration, so the file is removed first and the directory is empty when its
		// turn comes.
		tempDir.deleteOnExit();

		RPacker rpacker = new RPacker();
		rpacker.decrypt(tmp.toPath(), tempDir.toPath(), privateKey);

		// The output is expected to be named after the input without ".aes", e.g.
		// "tpacker_tmp123.aes" gives "tpacker_tmp123".
		File tmpFile = tempDir.toPath().resolve(tmp.getName().replace(ENC_SUFF, "")).toFile();
		tmpFile.deleteOnExit();
		return tmpFile;
	}

	private void removeAesFromFileName(FileInputStreamContainer fileBean) {
		String filePathWithoutAesAtTheEnd = fileBean.getName().replaceAll(Pattern.quote(ENC_SUFF) + "\\z", "");
		fileBean.setName(filePathWithoutAesAtTheEnd);

	}

}
