/*
 * End-to-end test of RpmListProcessor: it builds real RPMs with rpmbuild from a small application
 * tree, runs the processor over them and checks the XML list, the JAR details and the log. The
 * static writeJar and write helpers are also used by the other tests to make JARs and text files.
 */
package com.ericsson.tpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.tpp.report.JarEntry;
import com.ericsson.tpp.report.JarList;
import com.ericsson.tpp.util.Configuration;

public class RpmListProcessorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsThirdPartyJarsOfEricssonRpms() throws Exception
	{
		File app = tmp.newFolder("app");
		// One tree covers the cases: a JAR to be listed, one whose vendor equals the packaging
		// vendor, one matched by the white list, a JAR holding a nested JAR, and a WAR without a
		// manifest holding a JAR with Bundle-* headers.
		writeJar(new File(app, "lib/thirdparty.jar"), "Implementation-Title: Third\nImplementation-Version: 2.1\nImplementation-Vendor: Acme Inc\nImplementation-URL: http://acme.example/third\n");
		writeJar(new File(app, "lib/own.jar"), "Implementation-Vendor: Ericsson AB\n");
		writeJar(new File(app, "lib/allowed-1.0.jar"), "Implementation-Vendor: Acme Inc\n");
		writeJar(new File(app, "lib/outer.jar"), "Implementation-Vendor: Acme Inc\n", "lib/inner.jar", "Implementation-Vendor: Inner Corp\n");
		writeJar(new File(app, "app.war"), null, "WEB-INF/lib/bundle.jar", "Bundle-Name: Bundle\nBundle-Version: 3.0\nBundle-Vendor: Bundle Org\n");
		File outside = tmp.newFolder("outside");
		writeJar(new File(outside, "outside.jar"), "Implementation-Vendor: Acme Inc\n");
		// ext links to a folder outside the tree; outside.jar must not appear in the result.
		Files.createSymbolicLink(new File(app, "ext").toPath(), outside.toPath());
		File rpmDir = tmp.newFolder("rpms");
		// All three RPMs pack the same tree. product and white share a vendor, while other has a
		// different vendor and sits in a subfolder, which exercises the recursive RPM walk.
		buildRpm("product", "Ericsson AB", app, rpmDir);
		buildRpm("other", "Other Org", app, new File(rpmDir, "sub"));
		buildRpm("white", "Ericsson AB", app, rpmDir);

		File dataDir = tmp.newFolder("data");
		File confFile = tmp.newFile("tpp.properties");
		// The Java literal becomes allowed-.*\\.jar in the file, and Properties loading turns that
		// into the regex allowed-.*\.jar.
		write(confFile, "dataDir=" + dataDir + "\nrpmDirs=" + rpmDir + "\nwhiteList=allowed-.*\\\\.jar, white-.*\\\\.rpm\n");
		Configuration conf = new Configuration();
		conf.load(confFile);
		new RpmListProcessor(conf).process();

		// Assumes the processor wrote exactly one .xml file into the data directory.
		File xml = dataDir.listFiles((dir, name) -> name.endsWith(".xml"))[0];
		String data = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		// other is listed as a package, but the loop below shows none of its JARs are recorded;
		// white is left out entirely by the white list.
		assertTrue(data.contains("<rpm file=\"other-1.0-1.noarch.rpm\""));
		assertFalse(data.contains("white-1.0-1.noarch.rpm"));
		JarList list = new JarList();
		list.parse(xml);
		// Keys come back in name order. own.jar, allowed-1.0.jar, outside.jar and app.war are
		// absent, while inner.jar appears alongside outer.jar.
		assertEquals("[bundle.jar, inner.jar, outer.jar, thirdparty.jar]", list.getJars().keySet().toString());
		for (JarEntry jar : list.getJars().values()) {
			// Every JAR is referenced once, from product only.
			assertEquals(1, jar.refList.size());
			assertEquals("product-1.0-1.noarch.rpm", jar.refList.get(0).rpmPath);
		}
		JarEntry third = list.getJars().get("thirdparty.jar");
		assertEquals("Third|2.1|Acme Inc|http://acme.example/third|opt/app/lib/thirdparty.jar", third.title + "|" + third.version + "|" + third.vendor + "|" + third.url + "|" + third.refList.get(0).jarPath);
		JarEntry bundle = list.getJars().get("bundle.jar");
		// A nested JAR's path continues through the archive that holds it, as in
		// app.war/WEB-INF/lib/bundle.jar.
		assertEquals("Bundle|3.0|Bundle Org|opt/app/app.war/WEB-INF/lib/bundle.jar", bundle.title + "|" + bundle.version + "|" + bundle.vendor + "|" + bundle.refList.get(0).jarPath);
		assertEquals("opt/app/lib/outer.jar/lib/inner.jar", list.getJars().get("inner.jar").refList.get(0).jarPath);

		// The log has the XML file's name with .log in place of .xml.
		String log = new String(Files.readAllBytes(new File(xml.getPath().replace(".xml", ".log")).toPath()), "UTF-8");
		// Captures the folder printed before opt/app/lib/own.jar in the skip line, which is where
		// the RPM was unpacked; that folder's parent must be accessible to its owner only.
		String unpacked = log.replaceAll("(?s).*Skipping Ericsson JAR: (\\S*)/opt/app/lib/own\\.jar.*", "$1");
		assertEquals("unpacked in a folder of this user's alone", "rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(unpacked).getParentFile().toPath())));
	}

	/** Writes a JAR with the given manifest (none if null), and optionally one nested JAR with its own manifest. */
	public static void writeJar(File file, String manifest, String... nested) throws Exception
	{
		file.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		if (manifest != null) {
			out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n" + manifest).getBytes("UTF-8"))).write(out);
		}
		if (nested.length > 0) {
			File inner = File.createTempFile("nested", ".jar");
			// nested[0] is the entry path and nested[1] is the inner manifest; the inner JAR is
			// built in a temp file and copied in as one entry.
			writeJar(inner, nested[1]);
			out.putNextEntry(new ZipEntry(nested[0]));
			out.write(Files.readAllBytes(inner.toPath()));
			inner.delete();
		}
		out.close();
	}

	/**
	 * Builds a noarch RPM named name-1.0-1.noarch.rpm that installs content under /opt/app with
	 * the given vendor, then moves it into rpmDir.
	 */
	private void buildRpm(String name, String vendor, File content, File rpmDir) throws Exception
	{
		File spec = tmp.newFile(name + ".spec");
		write(spec, "Name: " + name + "\nVersion: 1.0\nRelease: 1\nSummary: test\nLicense: Apache-2.0\nVendor: " + vendor
				+ "\nBuildArch: noarch\nAutoReqProv: no\n%description\ntest\n%install\nmkdir -p %{buildroot}/opt\ncp -r " + content
				+ " %{buildroot}/opt/app\n%files\n/opt/app\n");
		// A separate top folder for each package keeps the builds from sharing BUILD and RPMS
		// trees; the build output goes to rpmbuild.log in that folder.
		File top = tmp.newFolder(name + "-build");
		Process proc = new ProcessBuilder("rpmbuild", "-bb", "--define", "_topdir " + top, spec.getPath()).redirectErrorStream(true).redirectOutput(new File(top, "rpmbuild.log")).start();
		assertEquals(0, proc.waitFor());
		rpmDir.mkdirs();
		File rpm = new File(top, "RPMS/noarch/" + name + "-1.0-1.noarch.rpm");
		// renameTo returns false when the move fails, for instance across file systems, and that
		// fails the test here.
		assertTrue(rpm.renameTo(new File(rpmDir, rpm.getName())));
	}

	public static File write(File file, String text) throws Exception
	{
		// FileWriter uses the platform's default charset; the texts written here are plain ASCII.
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}
}
