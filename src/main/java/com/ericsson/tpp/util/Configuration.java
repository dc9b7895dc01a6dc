/*
 * Holds the settings loaded from a properties file: the data directory, the RPM directories and
 * the white list of file-name patterns.
 */
package com.ericsson.tpp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Configuration
{
	private Properties props = new Properties();

	public Configuration()
	{
	}

	public void load(File file) throws Exception
	{
		InputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	public String getDataDir()
	{
		return props.getProperty("dataDir");
	}

	public List<String> getRpmDirs()
	{
		return getList("rpmDirs");
	}

	public boolean whiteList(String fileName)
	{
		for (String regex : getList("whiteList")) {
			// String.matches needs the whole name to match, so commons-.*\.jar accepts
			// commons-io-2.4.jar but not my-commons-io.jar.
			if (fileName.matches(regex))
				return true;
		}
		return false;
	}

	private List<String> getList(String key)
	{
		List<String> list = new ArrayList<String>();
		// A missing key gives "", which splits to one blank item that is dropped, so the list is
		// empty; items are trimmed, so "a , b" gives [a, b].
		for (String value : props.getProperty(key, "").split(",")) {
			if (value.trim().length() > 0)
				list.add(value.trim());
		}
		return list;
	}
}
