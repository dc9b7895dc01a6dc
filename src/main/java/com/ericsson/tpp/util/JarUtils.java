/*
 * Reads descriptive data from JAR manifests and checks whether a JAR contains further JARs.
 */
package com.ericsson.tpp.util;

import java.io.File;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import com.ericsson.tpp.JarInfo;

public class JarUtils
{
	/**
	 * Fills title, version, vendor and URL from the main manifest attributes, preferring the
	 * Implementation-* headers and falling back to the Bundle-* ones for each field; a JAR without
	 * a manifest leaves info as it was.
	 */
	public static void setJarInfo(File file, JarInfo info) throws Exception
	{
		JarFile jar = new JarFile(file);
		try {
			Manifest manifest = jar.getManifest();
			if (manifest == null)
				return;
			Attributes attrs = manifest.getMainAttributes();
			info.title = getValue(attrs, "Implementation-Title", "Bundle-Name");
			info.version = getValue(attrs, "Implementation-Version", "Bundle-Version");
			info.vendor = getValue(attrs, "Implementation-Vendor", "Bundle-Vendor");
			info.url = getValue(attrs, "Implementation-URL", "Bundle-DocURL");
		} finally {
			jar.close();
		}
	}

	public static boolean hasNestedJars(File file) throws Exception
	{
		JarFile jar = new JarFile(file);
		try {
			Enumeration<? extends ZipEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				// Lower-casing makes ".JAR" count too; the scan stops at the first match.
				if (entries.nextElement().getName().toLowerCase().endsWith(".jar"))
					return true;
			}
			return false;
		} finally {
			jar.close();
		}
	}

	private static String getValue(Attributes attrs, String name, String fallbackName)
	{
		// The fallback works per header, so Implementation-Title and Bundle-Version can mix in one
		// result.
		String value = attrs.getValue(name);
		return value != null ? value : attrs.getValue(fallbackName);
	}
}
