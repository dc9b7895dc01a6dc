/*
 * Writes an HTML report to a file through a buffered writer. writeReportStart inlines the
 * classpath resource report.css into a style block and opens the body. The element helpers write
 * tags with an optional class, and writeReportEnd closes the document. Element values and class
 * names are written as given, so callers must escape text that needs it, and close must be called
 * to flush the buffer.
 */
package com.ericsson.tpp.report;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlWriter
{
	private Writer writer;

	public HtmlWriter(File file) throws Exception
	{
		File dir = file.getParentFile();
		// Creates any missing parent folders; a bare file name has no parent and resolves against
		// the working directory.
		if (dir != null)
			dir.mkdirs();
		writer = new BufferedWriter(new FileWriter(file));
	}

	public void close()
	{
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void writeReportStart() throws Exception
	{
		writer.write("<html>\n");
		writer.write("<head>\n");
		writer.write("<style>\n");

		// The stylesheet is copied in 5120-character chunks (5 << 10) until read returns zero or
		// less.
		char buff[] = new char[5 << 10];
		InputStream inStream = getClass().getClassLoader().getResourceAsStream("report.css");
		if (inStream == null)
			throw new Exception("Could not find 'report.css'.");

		Reader reader = new InputStreamReader(inStream);
		try {
			int len;
			while ((len = reader.read(buff)) > 0)
				writer.write(buff, 0, len);
		} finally {
			reader.close();
		}

		writer.write("</style>\n");
		writer.write("</head>\n");
		writer.write("<body>\n");
	}

	public void writeReportEnd() throws Exception
	{
		writer.write("</body>\n");
		writer.write("</html>\n");
	}

	public void writeElement(String elem, String value) throws Exception
	{
		writeElement(elem, null, value);
	}

	public void writeElementStart(String elem, String cssClass) throws Exception
	{
		writer.write("<");
		writer.write(elem);
		if (cssClass != null)
			writer.write(" class=\"" + cssClass + "\"");
		writer.write(">\n");
	}

	public void writeElementEnd(String elem) throws Exception
	{
		writer.write("</");
		writer.write(elem);
		writer.write(">\n");
	}

	public void writeElement(String elem, String cssClass, String value) throws Exception
	{
		writer.write("<");
		writer.write(elem);
		if (cssClass != null)
			writer.write(" class=\"" + cssClass + "\"");
		writer.write(">");
		// A null value becomes a non-breaking space, so the element is never empty.
		if (value == null)
			writer.write("&nbsp;");
		else
			writer.write(value);
		writer.write("</" + elem + ">\n");
	}

	public void writeTh(String cssClass, String width, String value) throws Exception
	{
		writer.write("<th");
		if (cssClass != null)
			writer.write(" class=\"" + cssClass + "\"");
		if (width != null)
			writer.write(" width=\"" + width + "\"");
		writer.write(">");
		writer.write(value);
		writer.write("</th>\n");
	}

	public void write(String value) throws Exception
	{
		writer.write(value);
		writer.write("\n");
	}

	private void writeAttribute(String name, String value) throws Exception
	{
		if (value == null)
			return;
		// Unlike the other helpers, this one XML-escapes its value and leaves a trailing space
		// ready for the next attribute.
		value = StringEscapeUtils.escapeXml(value);
		writer.write(name + "=\"" + value + "\" ");
	}
}
