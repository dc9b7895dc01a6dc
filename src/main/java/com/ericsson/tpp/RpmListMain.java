/*
 * Command-line entry point that takes exactly one configuration file path, checks that it exists,
 * loads it and hands it to RpmListProcessor. Any other argument count, or a missing file, prints a
 * message and exits with status 1.
 */
package com.ericsson.tpp;

import com.ericsson.tpp.util.Configuration;

import java.io.File;

public class RpmListMain
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
			printUsageAndExit();

		File confFile = new File(args[0]);
		if (!confFile.exists()) {
			System.out.println("Configuration file does not exist: " + confFile.getAbsolutePath());
			System.exit(1);
		}

		System.out.println("Reading config file: " + confFile.getAbsolutePath());
		Configuration conf = new Configuration();
		conf.load(confFile);

		RpmListProcessor proc = new RpmListProcessor(conf);
		proc.process();
	}

	private static void printUsageAndExit()
	{
		System.out.println("Usage: " + RpmListMain.class.getCanonicalName() + " <Config file path>");
		System.exit(1);
	}
}
