/*
 * One distinct JAR name from a data file, holding metadata from its first occurrence and a
 * reference for every RPM and path where it was found. RefEntry compares the joined string
 * rpmPath|jarPath, and sort applies that order to the references.
 */
package com.ericsson.tpp.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JarEntry
{
	public String fileName;
	public String vendor;
	public String title;
	public String version;
	public String url;

	public List<RefEntry> refList = new ArrayList<RefEntry>();

	public JarEntry()
	{
	}

	public void addReference(String rpmPath, String jarPath)
	{
		refList.add(new RefEntry(rpmPath, jarPath));
	}

	public void sort()
	{
		Collections.sort(refList);
	}

	public static class RefEntry implements Comparable<RefEntry>
	{
		public String rpmPath;
		public String jarPath;

		public RefEntry(String _rpmPath, String _jarPath)
		{
			rpmPath = _rpmPath;
			jarPath = _jarPath;
		}

		@Override
		public int compareTo(RefEntry obj)
		{
			String comp1 = rpmPath + "|" + jarPath;
			String comp2 = obj.rpmPath + "|" + obj.jarPath;
			return comp1.compareTo(comp2);
		}
	}
}
