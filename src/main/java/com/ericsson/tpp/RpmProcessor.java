/*
 * Writes one RPM element per package to the shared XmlWriter. Packages whose vendor mentions
 * tandberg or ericsson are unpacked into a private temporary folder. Every JAR inside is then
 * recorded, recursing through EARs, WARs and JARs that hold nested JARs, unless its own vendor
 * matches or it is white-listed. Other packages get an empty element.
 */
package com.ericsson.tpp;

import com.ericsson.tpp.util.Configuration;
import com.ericsson.tpp.util.FileUtils;
import com.ericsson.tpp.util.JarUtils;
import com.ericsson.tpp.util.JavaArchiveList;
import com.ericsson.tpp.util.Logger;
import com.ericsson.tpp.util.XmlWriter;

import java.io.File;
import java.nio.file.Files;

public class RpmProcessor
{
	private Logger logger;
	private XmlWriter writer;
	private File tmpDir;
	private Configuration conf;

	public RpmProcessor(Configuration _conf, XmlWriter _writer) throws Exception
	{
		logger = Logger.getLogger();
		conf = _conf;
		writer = _writer;
		// a new folder that only this user can enter, so that no one else can plant files or links in it
		tmpDir = new File(Files.createTempDirectory("3pplist").toFile(), "rpm");
		// Only the created parent folder is marked; deleteOnExit removes a folder only if it is
		// empty at exit.
		tmpDir.getParentFile().deleteOnExit();
	}

	public void processRpm(File file)
	{
		logger.info("----------------------------------------------------------------------------------------------");
		logger.info("Processing RPM: " + file.getAbsolutePath());
		try {
			RpmInfo info = FileUtils.getRpmInfo(file);
			// A missing vendor counts as empty, which sends the package down the non-Ericsson
			// path.
			String vendor = info.vendor == null ? "" : info.vendor.toLowerCase();
			if (vendor.contains("tandberg") || vendor.contains("ericsson"))
				processEricssonRpm(info);
			else
				processNonEricssonRpm(info);
			logger.info("done.");
		} catch (Exception e) {
			logger.error("Could not process RPM " + file.getAbsolutePath() + ": " + e);
			e.printStackTrace();
		}
	}

	private void processEricssonRpm(RpmInfo rpm) throws Exception
	{
		logger.info("Processing Ericsson RPM: " + rpm.filePath);
		// Clears leftovers from an earlier package, including one that failed midway, so each
		// extraction starts from an empty folder.
		FileUtils.deleteDir(tmpDir.getAbsolutePath());
		tmpDir.mkdirs();
		logger.info("Extracting RPM");
		FileUtils.extractRpm(rpm.filePath, tmpDir.getAbsolutePath());
		// The RPM element is opened before the scan so that every writeJar call lands inside it.
		writer.writeRpmStart(rpm);
		processJavaArchives(tmpDir);
		writer.writeRpmEnd();
		FileUtils.deleteDir(tmpDir.getAbsolutePath());
	}

	private void processJavaArchives(File rootDir) throws Exception
	{
		JavaArchiveList archives = new JavaArchiveList();
		archives.appendFilesInDir(rootDir);
		logger.info("Found " + archives.getJars().size() + " JAR(s), " + archives.getEars().size() + " EAR(s), " + archives.getWars().size() + " WAR(s)");

		for (File jar : archives.getJars())
			processJar(jar);

		for (File ear : archives.getEars())
			processEarAndWar(ear);

		for (File war : archives.getWars())
			processEarAndWar(war);
	}

	private void processJar(File file)
	{
		if (file == null)
			return;

		logger.info("Processing Jar " + file.getAbsolutePath());
		try {
			String dir = FileUtils.getRelativePath(tmpDir, file);
			JarInfo jar = new JarInfo(file.getName(), dir);
			JarUtils.setJarInfo(file, jar);
			String vendor = jar.vendor == null ? "" : jar.vendor.toLowerCase();
			if (vendor.contains("tandberg") || vendor.contains("ericsson"))
				logger.info("Skipping Ericsson JAR: " + file.getAbsolutePath());
			else if (conf.whiteList(file.getName()))
				logger.info("Skipping white listed JAR: " + file.getAbsolutePath());
			else
				writer.writeJar(jar);

			// The JAR is recorded before it is unpacked. If it holds JARs, it is renamed aside,
			// extracted into a folder at its original path and that folder is scanned; for
			// example, a.jar becomes a.jar.tmp and then a directory named a.jar.
			if (JarUtils.hasNestedJars(file)) {
				File tmpFile = new File(file.getAbsolutePath() + ".tmp");
				file.renameTo(tmpFile);
				logger.info("----------------------------");
				logger.info("Extracting " + file.getAbsolutePath());
				FileUtils.extractJavaArchive(tmpFile.getAbsolutePath(), file.getAbsolutePath());
				tmpFile.delete();
				processJavaArchives(file);
			}
		} catch (Exception e) {
			logger.error("Could not process Jar " + file.getAbsolutePath() + ": " + e);
		}
	}

	/**
	 * Same rename, extract and scan steps as for nested JARs, but the EAR or WAR itself is never
	 * recorded.
	 */
	private void processEarAndWar(File file)
	{
		try {
			File tmpFile = new File(file.getAbsolutePath() + ".tmp");
			file.renameTo(tmpFile);
			logger.info("----------------------------");
			logger.info("Extracting " + file.getAbsolutePath());
			FileUtils.extractJavaArchive(tmpFile.getAbsolutePath(), file.getAbsolutePath());
			tmpFile.delete();
			processJavaArchives(file);
		} catch (Exception e) {
			logger.error("Could not process archive " + file.getAbsolutePath() + ": " + e);
		}
	}

	/**
	 * Nothing is unpacked here, so the data file holds only the RPM element itself.
	 */
	private void processNonEricssonRpm(RpmInfo rpm) throws Exception
	{
		logger.info("Processing non-Ericsson RPM: " + rpm.filePath);
		writer.writeRpmStart(rpm);
		writer.writeRpmEnd();
	}
}
