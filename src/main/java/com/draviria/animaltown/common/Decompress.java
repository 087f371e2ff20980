/*
 * Extracts every entry of a zip archive under a target folder, streaming each file through one 8
 * KB buffer. unzip returns true once the whole archive has been read, and false after any I/O
 * error, which can leave some files already written.
 */
package com.draviria.animaltown.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the entries' relative paths.
 */
public class Decompress {

	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public boolean unzip() {
		File root = new File(location);
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try {
				byte[] buffer = new byte[8192];
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					File target = new File(root, entry.getName());
					// Canonical paths resolve ".." and symbolic links, so an entry named "../x"
					// resolves outside the root and is skipped without being written.
					String rootPath = root.getCanonicalPath();
					String targetPath = target.getCanonicalPath();
					String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
					if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPrefix)) {
						continue;
					}
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Parent folders are made here because an archive can list a file without a
					// directory entry for its folder first.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int read;
						// On a ZipInputStream, read returns -1 at the end of the current entry,
						// not at the end of the archive.
						while ((read = zin.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				zin.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
