/*
 * Writes the scan result as a UTF-8 XML file: an rpms root with a timestamp, one rpm element for
 * each package and an empty jar element for each JAR inside it. Calls must follow document order:
 * writeRootStart, then writeRpmStart, writeJar any number of times and writeRpmEnd for each
 * package, then writeRootEnd and close. Output is buffered, so the file is complete only after
 * close.
 */
package com.ericsson.tpp.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.lang3.StringEscapeUtils;

import com.ericsson.tpp.JarInfo;
import com.ericsson.tpp.RpmInfo;

public class XmlWriter
{
	private Writer writer;

	public XmlWriter(File file) throws Exception
	{
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public void close()
	{
		if (writer != null) {
			try {
				// Errors on close are ignored, so calling it from a finally block does not throw.
				writer.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void writeRootStart(String timestamp) throws Exception
	{
		writer.write("<rpms ");
		writeAttribute("timestamp", timestamp);
		writer.write(">\n");
	}

	public void writeRootEnd() throws Exception
	{
		writer.write("</rpms>\n");
	}

	public void writeRpmStart(RpmInfo rpm) throws Exception
	{
		writer.write("\t<rpm ");
		writeAttribute("file", rpm.fileName);
		writeAttribute("dir", rpm.dir);
		writeAttribute("name", rpm.name);
		writeAttribute("version", rpm.version);
		writeAttribute("vendor", rpm.vendor);
		writeAttribute("license", rpm.license);
		writeAttribute("url", rpm.url);
		writer.write(">\n");
	}

	public void writeRpmEnd() throws Exception
	{
		writer.write("\t</rpm>\n");
	}

	public void writeJar(JarInfo jar) throws Exception
	{
		writer.write("\t\t<jar ");
		writeAttribute("file", jar.fileName);
		writeAttribute("dir", jar.dir);
		writeAttribute("title", jar.title);
		writeAttribute("version", jar.version);
		writeAttribute("vendor", jar.vendor);
		writeAttribute("url", jar.url);
		writer.write("/>\n");
	}

	private void writeAttribute(String name, String value) throws Exception
	{
		// Null values are left out instead of being written as empty attributes; each attribute
		// written ends with a space, as in file="a.jar" followed by a blank.
		if (value == null)
			return;
		value = StringEscapeUtils.escapeXml(value);
		writer.write(name + "=\"" + value + "\" ");
	}
}
