/*
 * Mutable record of one JAR's file name and directory; title, version, vendor and URL are set
 * after construction.
 */
package com.ericsson.tpp;

public class JarInfo
{
	public String fileName;
	public String title;
	public String version;
	public String vendor;
	public String url;
	public String dir;

	public JarInfo(String _fileName, String _dir)
	{
		fileName = _fileName;
		dir = _dir;
	}
}
