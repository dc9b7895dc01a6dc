/*
 * Checks ReportGenerator on small hand-written data files: the added and removed tables, the
 * all-JARs table, the CSV, and changed in three cases.
 */
package com.ericsson.tpp.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.tpp.RpmListProcessorTest;
import com.ericsson.tpp.util.Configuration;

public class ReportGeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportsAddedAndRemovedJars() throws Exception
	{
		// prev has old.jar and kept.jar and last has new.jar and kept.jar, so new.jar is added and
		// old.jar is removed.
		File prev = write("1.xml", "<rpms timestamp=\"t1\"><rpm file=\"a.rpm\"><jar file=\"old.jar\" dir=\"lib/old.jar\" version=\"1\"/><jar file=\"kept.jar\" dir=\"lib/kept.jar\"/></rpm></rpms>");
		File last = write("2.xml", "<rpms timestamp=\"t2\"><rpm file=\"a.rpm\"><jar file=\"new.jar\" dir=\"lib/new.jar\" vendor=\"New Co\"/><jar file=\"kept.jar\" dir=\"lib/kept.jar\"/></rpm></rpms>");
		Configuration conf = new Configuration();
		conf.load(write("tpp.properties", "dataDir=" + tmp.getRoot()));

		ReportGenerator generator = new ReportGenerator(conf, prev, last);
		generator.run();
		assertTrue(generator.changed());
		String html = read("report.html");
		assertTrue(html, html.contains("<h2>Added JARs (1)</h2>\n<table class=\"added\">\n<tr>\n<th>Jar</th>\n<th>Version</th>\n<th>Vendor</th>\n<th>Title</th>\n<th>URL</th>\n</tr>\n<tr>\n<td>new.jar</td>"));
		assertTrue(html, html.contains("<table class=\"removed\">\n<tr>\n<th>Jar</th>\n<th>Version</th>\n<th>Vendor</th>\n<th>Title</th>\n<th>URL</th>\n</tr>\n<tr>\n<td>old.jar</td>"));
		// kept.jar has no version or vendor, which show as &nbsp; cells; each reference cell ends
		// with <br/>.
		assertTrue(html, html.contains("<td>kept.jar</td>\n<td>&nbsp;</td>\n<td>&nbsp;</td>\n<td>a.rpm<br/></td>\n<td>lib/kept.jar<br/></td>"));
		// The CSV holds only the latest list: the quoted timestamp, a header, then rows in name
		// order with empty fields for missing values.
		assertEquals("\"t2\"\nJar,Version,Vendor,Title\n\"kept.jar\",,,\n\"new.jar\",,\"New Co\",\n", read("report.csv"));

		// With the same file on both sides nothing is added or removed, and the added heading
		// shows a count of 0.
		generator = new ReportGenerator(conf, last, last);
		generator.run();
		assertFalse(generator.changed());
		assertTrue(read("report.html").contains("<h2>Added JARs (0)</h2>"));
		// 3.xml keeps only kept.jar, so new.jar is removed and nothing is added; changed must
		// still be true.
		generator = new ReportGenerator(conf, last, write("3.xml", "<rpms timestamp=\"t3\"><rpm file=\"a.rpm\"><jar file=\"kept.jar\"/></rpm></rpms>"));
		generator.run();
		assertTrue("only removed", generator.changed());
	}

	private File write(String name, String text) throws Exception
	{
		return RpmListProcessorTest.write(new File(tmp.getRoot(), name), text);
	}

	private String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}
}
