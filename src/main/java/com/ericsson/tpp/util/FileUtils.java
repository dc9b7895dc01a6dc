/*
 * Static helpers for the scan: they query RPM headers with the rpm tool, unpack RPMs and Java
 * archives into a directory, make paths relative to a root and delete trees. External commands run
 * through exec, which collects standard output and turns a non-zero exit code into an exception.
 */
package com.ericsson.tpp.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.ericsson.tpp.RpmInfo;

public class FileUtils
{
	public static RpmInfo getRpmInfo(File file) throws Exception
	{
		// The query prints five header tags on separate lines in a fixed order, and the indexes
		// below rely on that order; rpm prints "(none)" for any tag a package lacks.
		String out = exec(null, "rpm", "-qp", "--queryformat", "%{NAME}\\n%{VERSION}\\n%{VENDOR}\\n%{LICENSE}\\n%{URL}\\n", file.getAbsolutePath());
		// The -1 limit keeps trailing empty strings, so an empty last tag still yields five items.
		String[] tags = out.split("\n", -1);
		RpmInfo info = new RpmInfo(file);
		info.name = tagValue(tags[0]);
		info.version = tagValue(tags[1]);
		info.vendor = tagValue(tags[2]);
		info.license = tagValue(tags[3]);
		info.url = tagValue(tags[4]);
		return info;
	}

	public static void extractRpm(String rpmPath, String dir) throws Exception
	{
		// The path is passed as $1 instead of being spliced into the script, so the shell does not
		// parse spaces or quotes in it; cpio extracts relative to the working directory, which is
		// dir.
		exec(new File(dir), "sh", "-c", "rpm2cpio \"$1\" | cpio -idm", "sh", rpmPath);
	}

	public static void extractJavaArchive(String archivePath, String dir) throws Exception
	{
		ZipFile zip = new ZipFile(archivePath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Archives may hold file entries without entries for their folders, so the parents
				// are made here.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					// copy closes the output file; the entry stream is closed here.
					copy(in, new FileOutputStream(file));
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static String getRelativePath(File root, File file)
	{
		// Adding the separator keeps /data/ab from counting as under /data/a. For example, root
		// /tmp/x and file /tmp/x/opt/app give "opt/app", while a file outside the root keeps its
		// absolute path.
		String rootPath = root.getAbsolutePath() + File.separator;
		String path = file.getAbsolutePath();
		if (path.startsWith(rootPath))
			return path.substring(rootPath.length());
		return path;
	}

	public static void deleteDir(String dir)
	{
		delete(new File(dir));
	}

	private static void delete(File file)
	{
		// a link is removed itself, never what it points to
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		// Children go first because File.delete cannot remove a directory that is not empty.
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	private static String tagValue(String value)
	{
		return "(none)".equals(value) ? null : value;
	}

	private static String exec(File dir, String... command) throws Exception
	{
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(dir);
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = builder.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is drained before waitFor, so a child that writes more than the pipe holds cannot
		// stall; standard error goes straight to this process's console.
		copy(process.getInputStream(), out);
		int rc = process.waitFor();
		if (rc != 0)
			throw new Exception("Command failed with exit code " + rc + ": " + Arrays.asList(command));
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		try {
			// 8 << 10 gives an 8192-byte buffer.
			byte[] buff = new byte[8 << 10];
			int len;
			while ((len = in.read(buff)) > 0)
				out.write(buff, 0, len);
		} finally {
			out.close();
		}
	}
}
