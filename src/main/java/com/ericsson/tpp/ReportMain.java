/*
 * Command-line entry point that loads a configuration, picks two XML data files and runs
 * ReportGenerator on them. It exits with status 100 when the generator reports a change and 0
 * otherwise. Data files given as arguments take priority. Any that are missing are filled from the
 * data directory, taking the two largest numbers among files named <number>.xml. Bad argument
 * counts and missing files exit with status 1.
 */
package com.ericsson.tpp;

import com.ericsson.tpp.report.ReportGenerator;
import com.ericsson.tpp.util.Configuration;

import java.io.File;
import java.io.FileFilter;

public class ReportMain
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1 || args.length > 3)
			printUsageAndExit();

		File confFile = new File(args[0]);
		if (!confFile.exists()) {
			System.out.println("Configuration file does not exist: " + confFile.getAbsolutePath());
			System.exit(1);
		}

		File prevFile = null;
		File lastFile = null;
		if (args.length == 2 || args.length == 3) {
			prevFile = new File(args[1]);
			if (!prevFile.exists()) {
				System.out.println("Data file does not exist: " + prevFile.getAbsolutePath());
				System.exit(1);
			}
		}
		if (args.length == 3) {
			lastFile = new File(args[2]);
			if (!lastFile.exists()) {
				System.out.println("Data file does not exist: " + lastFile.getAbsolutePath());
				System.exit(1);
			}
		}

		System.out.println("Reading config file: " + confFile.getAbsolutePath());
		Configuration conf = new Configuration();
		conf.load(confFile);

		// With one data-file argument, that file stays the previous file, and the scan can still
		// supply the last file.
		if (prevFile == null || lastFile == null) {
			FindLastFiles flf = new FindLastFiles();
			File dir = new File(conf.getDataDir());
			dir.listFiles(flf);
			// A zero counter means no numbered file was seen, so that file stays null; with a
			// single numbered file only last is set, and the previous file is passed on as null.
			if (prevFile == null && flf.prev > 0)
				prevFile = new File(dir, flf.prev + ".xml");
			if (lastFile == null && flf.last > 0)
				lastFile = new File(dir, flf.last + ".xml");
		}

		if (prevFile == null && lastFile == null) {
			System.out.println("Could not find any data files.");
			System.exit(0);
		}

		ReportGenerator reporter = new ReportGenerator(conf, prevFile, lastFile);
		reporter.run();
		if (reporter.changed())
			System.exit(100);
		else
			System.exit(0);
	}

	private static void printUsageAndExit()
	{
		System.out.println("Usage: " + ReportMain.class.getCanonicalName() + " <Config file path> [<Previous data file>] [<Latest data file>]");
		System.out.println("Config file path is required. Data files are optional.");
		System.exit(1);
	}

	/**
	 * Records the largest and second-largest numeric base names among .xml files; for example,
	 * 100.xml, 300.xml and 200.xml leave last=300 and prev=200.
	 */
	private static class FindLastFiles implements FileFilter
	{
		public long last;
		public long prev;

		@Override
		public boolean accept(File file)
		{
			if (!file.isFile())
				return false;

			String name = file.getName().toLowerCase();
			if (!name.endsWith(".xml"))
				return false;

			int i = name.lastIndexOf(".xml");
			if (i <= 0)
				return false;

			try {
				// Base names that do not parse as a long, such as data.xml, throw and are skipped.
				long ts = Long.parseLong(name.substring(0, i));
				if (ts > last) {
					prev = last;
					last = ts;
				} else if (ts > prev) {
					prev = ts;
				}
			} catch (Exception e) {
				// ignore
			}
			// Returning false keeps the listFiles result empty; the two counters are the real
			// output.
			return false;
		}
	}
}
