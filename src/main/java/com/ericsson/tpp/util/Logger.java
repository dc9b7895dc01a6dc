/*
 * A process-wide logger prints each message to the console and, while a log file is open, also
 * writes it to that file in UTF-8.
 */
package com.ericsson.tpp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;

public class Logger
{
	private static Logger logger = new Logger();

	private PrintWriter logWriter;

	private Logger()
	{
	}

	public static Logger getLogger()
	{
		return logger;
	}

	public void openLogFile(File file) throws Exception
	{
		closeLogFile();
		// Auto-flush is on, so each message reaches the file at once; opening again first closes
		// the previous file.
		logWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"), true);
	}

	public void closeLogFile()
	{
		if (logWriter != null) {
			logWriter.close();
			logWriter = null;
		}
	}

	public void info(String message)
	{
		// Info goes to standard output and errors go to standard error; both are copied to the
		// same log file.
		log(System.out, message);
	}

	public void error(String message)
	{
		log(System.err, message);
	}

	private void log(PrintStream console, String message)
	{
		console.println(message);
		if (logWriter != null)
			logWriter.println(message);
	}
}
