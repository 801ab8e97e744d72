// Stand-in for the host platform: java.io.File with whole-file reads and writes, and static copy, move, remove and zip helpers.
package com.evvalio.bpms.util;

import com.evvalio.exception.AWSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class UtilFile extends File {

	private static final long serialVersionUID = 1L;

	public UtilFile(String pathname) {
		super(pathname);
	}

	/**
	 * Null when there is no such file, as the callers take it.
	 */
	public byte[] readBytes() {
		if (!isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(toPath());
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	public String readStrUTF8() {
		byte[] data = readBytes();
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The content as text in the platform's default charset.
	 */
	public String readStr() {
		byte[] data = readBytes();
		return data == null ? null : new String(data, Charset.defaultCharset());
	}

	/**
	 * Replaces the file's content with the bytes.
	 */
	public void write(byte[] data) {
		try {
			Files.write(toPath(), data);
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	public void writeUTF8(String text) {
		write(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Deletes the file, or the directory with everything in it. True when nothing is left.
	 */
	public static boolean removeFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				removeFile(child);
			}
		}
		file.delete();
		return !file.exists();
	}

	/**
	 * Copies the file's content to the target file, creating the target's folder.
	 */
	public static void copyFile(File source, File target) {
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	/**
	 * Copies everything in the source folder into the target folder, creating it.
	 */
	public static void copyDir(File source, File target) {
		target.mkdirs();
		File[] children = source.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			File to = new File(target, child.getName());
			if (child.isDirectory()) {
				copyDir(child, to);
			} else {
				copyFile(child, to);
			}
		}
	}

	public static void moveFile(File source, File target) {
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	/**
	 * Zips the content of the folder into the zip file, with entry names relative to the folder.
	 */
	public static void zipCompress(String sourceDir, File zipFile) {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile), StandardCharsets.UTF_8)) {
			File dir = new File(sourceDir);
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(out, child, child.getName());
				}
			}
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	/**
	 * Unzips the zip file into the folder, creating it.
	 */
	public static void zipExpand(File zipFile, String targetDir) {
		File dir = new File(targetDir);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile), StandardCharsets.UTF_8)) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File to = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					to.mkdirs();
				} else {
					to.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(to)) {
						copy(in, out);
					}
				}
			}
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}

	private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(out, child, name + "/" + child.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			try (InputStream in = new FileInputStream(file)) {
				copy(in, out);
			}
			out.closeEntry();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
