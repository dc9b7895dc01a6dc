/*
 * Writes a CSV snapshot of a parsed JarList: the timestamp on the first line, a header row, then
 * one row per JAR in the map's key order. generate leaves the writer open, so the caller must call
 * close afterwards.
 */
package com.ericsson.tpp.report;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public class CsvReportGenerator
{
	private JarList jarList;
	private File reportFile;
	private Writer writer;

	public CsvReportGenerator(JarList _jarList, File _reportFile)
	{
		jarList = _jarList;
		reportFile = _reportFile;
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

	public void generate() throws Exception
	{
		if (jarList == null)
			return;

		writer = new FileWriter(reportFile);
		writeQuotedValue(writer, jarList.getTimestamp());
		writer.write("\n");
		writer.write("Jar,Version,Vendor,Title\n");
		for (JarEntry jar : jarList.getJars().values()) {
			writeQuotedValue(writer, jar.fileName);
			writer.write(",");
			writeQuotedValue(writer, jar.version);
			writer.write(",");
			writeQuotedValue(writer, jar.vendor);
			writer.write(",");
			writeQuotedValue(writer, jar.title);
			writer.write("\n");
		}
	}

	private void writeQuotedValue(Writer writer, String value) throws Exception
	{
		// A null value writes nothing, leaving an empty field; embedded quotes are doubled, so a"b
		// becomes "a""b".
		if (value != null)
			writer.write("\"" + value.replace("\"", "\"\"") + "\"");
	}
}
