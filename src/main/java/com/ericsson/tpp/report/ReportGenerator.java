/*
 * Compares the JARs listed in two data files and writes the result as an HTML report and a CSV
 * report in the configured data directory. run parses both files and feeds their JAR maps to a
 * JarListComparator. It then writes report.html, with tables of added, removed and all current
 * JARs, and report.csv from the latest list. changed reads the comparator's added and removed
 * lists, so call it only after run. Either input file may be null, which stands for no list.
 */
package com.ericsson.tpp.report;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import com.ericsson.tpp.util.Configuration;
import com.ericsson.tpp.util.Logger;

public class ReportGenerator
{
	private Logger logger;
	private Configuration conf;
	private File prevFile;
	private File lastFile;
	private JarListComparator comparator;

	/**
	 * Either file may be null; nothing is read until run.
	 */
	public ReportGenerator(Configuration _conf, File _prevFile, File _lastFile)
	{
		logger = Logger.getLogger();
		conf = _conf;
		prevFile = _prevFile;
		lastFile = _lastFile;
		comparator = new JarListComparator();
	}

	public boolean changed()
	{
		return !comparator.getAdded().isEmpty() || !comparator.getRemoved().isEmpty();
	}

	/**
	 * Overwrites report.html and report.csv on every call.
	 */
	public void run() throws Exception
	{
		JarList prev = parse(prevFile);
		JarList last = parse(lastFile);
		// A missing list reaches the comparator as a null map, not an empty one.
		comparator.compare(prev == null ? null : prev.getJars(), last == null ? null : last.getJars());

		File htmlFile = new File(conf.getDataDir(), "report.html");
		File csvFile = new File(conf.getDataDir(), "report.csv");
		HtmlWriter html = null;
		// The CSV writer gets only the latest list, so the CSV never shows removed JARs.
		CsvReportGenerator csv = new CsvReportGenerator(last, csvFile);
		try {
			logger.info("Writing HTML report: " + htmlFile.getAbsolutePath());
			html = new HtmlWriter(htmlFile);
			writeHtml(html, prev, last);
			logger.info("Writing CSV report: " + csvFile.getAbsolutePath());
			csv.generate();
		} finally {
			if (html != null)
				html.close();
			csv.close();
		}
		logger.info("Added JAR(s): " + comparator.getAdded().size() + ", removed JAR(s): " + comparator.getRemoved().size());
	}

	private JarList parse(File file) throws Exception
	{
		if (file == null)
			return null;
		logger.info("Reading data file: " + file.getAbsolutePath());
		JarList list = new JarList();
		list.parse(file);
		return list;
	}

	private void writeHtml(HtmlWriter html, JarList prev, JarList last) throws Exception
	{
		html.writeReportStart();
		html.writeElement("h1", "3PP JAR Report");
		// The timestamps are escaped here but the line break stays raw markup, so the writer puts
		// text into the element as given and callers must escape.
		html.writeElement("p", "Previous list: " + timestamp(prev) + "<br/>\nLatest list: " + timestamp(last));
		writeJarTable(html, "Added JARs", "added", comparator.getAdded());
		writeJarTable(html, "Removed JARs", "removed", comparator.getRemoved());

		html.writeElement("h2", "All JARs");
		html.writeElementStart("table", "all");
		writeHeader(html, "Jar", "Version", "Vendor", "RPM", "Path");
		if (last != null) {
			for (JarEntry jar : last.getJars().values()) {
				// Sorted before refList is read, so the RPM and path cells list references in a
				// stable order.
				jar.sort();
				StringBuilder rpms = new StringBuilder();
				StringBuilder paths = new StringBuilder();
				for (JarEntry.RefEntry ref : jar.refList) {
					// Each reference adds one line to both cells, so the n-th RPM lines up with
					// the n-th path.
					rpms.append(escape(ref.rpmPath)).append("<br/>");
					paths.append(escape(ref.jarPath)).append("<br/>");
				}
				writeRow(html, escape(jar.fileName), escape(jar.version), escape(jar.vendor), rpms.toString(), paths.toString());
			}
		}
		html.writeElementEnd("table");
		html.writeReportEnd();
	}

	private void writeJarTable(HtmlWriter html, String heading, String cssClass, List<JarEntry> jars) throws Exception
	{
		html.writeElement("h2", heading + " (" + jars.size() + ")");
		html.writeElementStart("table", cssClass);
		writeHeader(html, "Jar", "Version", "Vendor", "Title", "URL");
		for (JarEntry jar : jars) {
			// A null URL stays null and the cell is written empty; otherwise the escaped URL is
			// both the link target and the link text.
			String url = jar.url == null ? null : "<a href=\"" + escape(jar.url) + "\">" + escape(jar.url) + "</a>";
			writeRow(html, escape(jar.fileName), escape(jar.version), escape(jar.vendor), escape(jar.title), url);
		}
		html.writeElementEnd("table");
	}

	private void writeHeader(HtmlWriter html, String... names) throws Exception
	{
		html.writeElementStart("tr", null);
		for (String name : names)
			html.writeTh(null, null, name);
		html.writeElementEnd("tr");
	}

	private void writeRow(HtmlWriter html, String... values) throws Exception
	{
		html.writeElementStart("tr", null);
		for (String value : values)
			html.writeElement("td", value);
		html.writeElementEnd("tr");
	}

	private static String timestamp(JarList list)
	{
		// A missing list shows as "none" in the heading paragraph.
		return list == null ? "none" : escape(list.getTimestamp());
	}

	private static String escape(String value)
	{
		// escapeHtml4 returns null for null, so absent fields reach writeElement as null.
		return StringEscapeUtils.escapeHtml4(value);
	}
}
