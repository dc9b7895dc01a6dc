/*
 * Loads one XML data file into a map from JAR file name to JarEntry, kept sorted by name. A SAX
 * handler reads the timestamp from rpms, tracks the current rpm file name and folds each jar
 * element into the map. A JAR found under several RPMs or folders becomes one entry with several
 * references.
 */
package com.ericsson.tpp.report;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JarList
{
	private Map<String, JarEntry> jars = new TreeMap<String, JarEntry>();
	private String timestamp;
	private DataHandler saxHandler;

	public JarList()
	{
		saxHandler = new DataHandler(this);
	}

	public Map<String, JarEntry> getJars()
	{
		return jars;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void parse(File xmlFile) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		// The handler is created once per list, so parsing a second file adds to the same map. It
		// also keeps the last rpm name until a new rpm element appears.
		saxParser.parse(xmlFile, saxHandler);
	}

	private static class DataHandler extends DefaultHandler
	{
		private JarList list;
		private String rpmName;

		public DataHandler(JarList _list)
		{
			list = _list;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if ("rpms".equals(qName))
				list.timestamp = attributes.getValue("timestamp");
			else if ("rpm".equals(qName))
				rpmName = attributes.getValue("file");
			else if ("jar".equals(qName)) {
				String jarName = attributes.getValue("file");
				if (jarName != null) {
					String jarPath = attributes.getValue("dir");
					JarEntry jar = list.jars.get(jarName);
					// Only the first occurrence's vendor, title, version and URL are kept; later
					// occurrences only add a reference.
					if (jar == null) {
						jar = new JarEntry();
						jar.fileName = jarName;
						jar.vendor = attributes.getValue("vendor");
						jar.title = attributes.getValue("title");
						jar.version = attributes.getValue("version");
						jar.url = attributes.getValue("url");
						jar.addReference(rpmName, jarPath);
						list.jars.put(jarName, jar);
					} else
						jar.addReference(rpmName, jarPath);
				}
			}
		}
	}
}
