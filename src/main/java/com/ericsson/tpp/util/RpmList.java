/*
 * Collects every .rpm file below one or more directories, walking each tree in sorted name order.
 */
package com.ericsson.tpp.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RpmList
{
	private List<File> files = new ArrayList<File>();

	public RpmList()
	{
	}

	public List<File> getFiles()
	{
		return files;
	}

	public void appendFilesInDir(String dir)
	{
		// Made absolute so the collected files carry absolute paths, whatever the working
		// directory.
		appendFiles(new File(dir).getAbsoluteFile());
	}

	private void appendFiles(File dir)
	{
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which is then skipped without
		// notice.
		if (children == null)
			return;
		Arrays.sort(children);
		for (File file : children) {
			if (file.isDirectory())
				appendFiles(file);
			else if (file.getName().toLowerCase().endsWith(".rpm"))
				files.add(file);
		}
	}
}
