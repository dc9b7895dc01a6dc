/*
 * Unit tests for the white-list matching in Configuration and the manifest reading in JarUtils.
 */
package com.ericsson.tpp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.tpp.JarInfo;
import com.ericsson.tpp.RpmListProcessorTest;

public class ScanRulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void whiteListMatchesWholeNamesOfAnyExpression() throws Exception
	{
		// The spaces around the comma are trimmed, and the doubled backslashes become \. in the
		// regex after properties loading.
		Configuration conf = load("whiteList=commons-.*\\\\.jar , white-.*\\\\.rpm\n");
		assertTrue(conf.whiteList("commons-io-2.4.jar"));
		assertTrue(conf.whiteList("white-1.0-1.noarch.rpm"));
		assertFalse(conf.whiteList("my-commons-io.jar"));
		// The trailing .sha1 makes this fail, because the pattern must cover the whole name.
		assertFalse(conf.whiteList("commons-io.jar.sha1"));
		// Without a whiteList key, no name matches.
		assertFalse(load("dataDir=data\n").whiteList("commons-io.jar"));
	}

	@Test
	public void manifestFallsBackToBundleHeaders() throws Exception
	{
		File jar = new File(tmp.getRoot(), "a.jar");
		// Implementation-Title and Implementation-Vendor win over Bundle-Name; version and URL
		// come from the Bundle-* fallbacks.
		RpmListProcessorTest.writeJar(jar, "Implementation-Title: Title\nBundle-Name: Name\nBundle-Version: 1.0\nImplementation-Vendor: Vendor\nBundle-DocURL: http://doc\n");
		JarInfo info = new JarInfo("a.jar", "a.jar");
		JarUtils.setJarInfo(jar, info);
		assertEquals("Title|1.0|Vendor|http://doc", info.title + "|" + info.version + "|" + info.vendor + "|" + info.url);

		// Rewriting the JAR without a manifest leaves every field null.
		RpmListProcessorTest.writeJar(jar, null);
		info = new JarInfo("a.jar", "a.jar");
		JarUtils.setJarInfo(jar, info);
		assertEquals("null|null|null|null", info.title + "|" + info.version + "|" + info.vendor + "|" + info.url);
	}

	private Configuration load(String text) throws Exception
	{
		Configuration conf = new Configuration();
		conf.load(RpmListProcessorTest.write(tmp.newFile(), text));
		return conf;
	}
}
