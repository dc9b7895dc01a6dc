/*
 * Builds one XML data file per run in the configured data directory, with a log file beside it;
 * both are named after the current millisecond time. It collects RPM files from every configured
 * directory and passes each one that is not white-listed to a single RpmProcessor, between the
 * root start and end elements. The same time, formatted as a date, goes into the root element. The
 * numeric file names are what ReportMain later sorts to find the newest runs.
 */
package com.ericsson.tpp;

import com.ericsson.tpp.util.Configuration;
import com.ericsson.tpp.util.Logger;
import com.ericsson.tpp.util.RpmList;
import com.ericsson.tpp.util.XmlWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RpmListProcessor
{
	private Logger logger;
	private Configuration conf;
	private XmlWriter xmlWriter;

	public RpmListProcessor(Configuration _conf)
	{
		logger = Logger.getLogger();
		conf = _conf;
	}

	public void process()
	{
		long now = System.currentTimeMillis();
		// Both files must be open before anything is logged or written; if either cannot be
		// opened, the run exits with status 1.
		initFiles(now);

		RpmList list = getRpmList();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			xmlWriter.writeRootStart(formatter.format(new Date(now)));
			RpmProcessor proc = new RpmProcessor(conf, xmlWriter);
			for (File file : list.getFiles()) {
				if (conf.whiteList(file.getName())) {
					logger.info("Skipping white listed RPM: " + file.getAbsolutePath());
					continue;
				}
				proc.processRpm(file);
			}
			xmlWriter.writeRootEnd();
		} catch (Exception e) {
			// Any exception ends the whole run, possibly before the root end element is written;
			// the finally block still closes the writer and the log file.
			logger.error("" + e);
		} finally {
			if (xmlWriter != null)
				xmlWriter.close();
			logger.closeLogFile();
		}
	}

	private void initFiles(long now)
	{
		File xmlFile = new File(conf.getDataDir(), now + ".xml");
		File logFile = new File(conf.getDataDir(), now + ".log");
		initLogger(logFile);
		initXmlWriter(xmlFile);
		logger.info("Will write data to " + xmlFile.getAbsolutePath());
		logger.info("Will log to " + logFile.getAbsolutePath());
	}

	private RpmList getRpmList()
	{
		RpmList list = new RpmList();
		for (String dir : conf.getRpmDirs()) {
			logger.info("Looking for RPMs in: " + dir);
			list.appendFilesInDir(dir);
		}
		logger.info("Found " + list.getFiles().size() + " RPM(s)");
		return list;
	}

	private void initLogger(File file)
	{
		try {
			logger.openLogFile(file);
		} catch (Exception e) {
			logger.error("Could not open log file: " + file.getAbsolutePath() + ": " + e);
			System.exit(1);
		}
	}

	private void initXmlWriter(File file)
	{
		if (xmlWriter != null)
			xmlWriter.close();
		try {
			xmlWriter = new XmlWriter(file);
		} catch (Exception e) {
			logger.error("Could not open output file: " + file.getAbsolutePath() + ": " + e);
			System.exit(1);
		}
	}
}
