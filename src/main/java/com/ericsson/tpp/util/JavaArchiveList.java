/*
 * Collects the .jar, .ear and .war files under a directory tree into three lists, in the order of
 * a sorted walk.
 */
package com.ericsson.tpp.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaArchiveList
{
	private List<File> jars = new ArrayList<File>();
	private List<File> ears = new ArrayList<File>();
	private List<File> wars = new ArrayList<File>();

	public JavaArchiveList()
	{
	}

	public List<File> getJars()
	{
		return jars;
	}

	public List<File> getEars()
	{
		return ears;
	}

	public List<File> getWars()
	{
		return wars;
	}

	public void appendFilesInDir(File dir)
	{
		File[] children = dir.listFiles();
		if (children == null)
			return;
		// Sorting keeps the order of the lists stable across runs and file systems.
		Arrays.sort(children);
		for (File file : children) {
			String name = file.getName().toLowerCase();
			// Links to files or folders are skipped, so nothing outside the scanned tree is
			// collected.
			if (Files.isSymbolicLink(file.toPath()))
				continue;
			// Folders are tested first, so a directory named like an archive is walked instead of
			// listed.
			if (file.isDirectory())
				appendFilesInDir(file);
			else if (name.endsWith(".jar"))
				jars.add(file);
			else if (name.endsWith(".ear"))
				ears.add(file);
			else if (name.endsWith(".war"))
				wars.add(file);
		}
	}
}
