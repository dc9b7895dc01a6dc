/*
 * Record of one RPM package. The File constructor fills its path, name and parent directory, and
 * the name, version, vendor, license and URL fields are set separately. FileNameComparator orders
 * records by file name.
 */
package com.ericsson.tpp;

import java.io.File;
import java.util.Comparator;

public class RpmInfo
{
	public String filePath;
	public String fileName;
	public String dir;
	public String name;
	public String version;
	public String vendor;
	public String license;
	public String url;

	public RpmInfo()
	{
	}

	public RpmInfo(File file)
	{
		filePath = file.getAbsolutePath();
		fileName = file.getName();
		dir = file.getParent();
	}

	public static class FileNameComparator implements Comparator<RpmInfo>
	{
		public FileNameComparator()
		{
		}

		@Override
		public int compare(RpmInfo obj1, RpmInfo obj2)
		{
			return obj1.fileName.compareTo(obj2.fileName);
		}
	}
}
