/*
 * Compares two name-keyed JAR maps by key alone. Names found only in the previous map are listed
 * as removed, and names found only in the latest map as added. A version or vendor change under
 * the same name is not reported. Both lists are reused and cleared on each call, and a null map
 * leaves them empty.
 */
package com.ericsson.tpp.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JarListComparator
{
	private List<JarEntry> added;
	private List<JarEntry> removed;

	public JarListComparator()
	{
		added = new ArrayList<JarEntry>();
		removed = new ArrayList<JarEntry>();
	}

	public List<JarEntry> getAdded()
	{
		return added;
	}

	public List<JarEntry> getRemoved()
	{
		return removed;
	}

	public void compare(Map<String, JarEntry> prev, Map<String, JarEntry> last)
	{
		added.clear();
		removed.clear();

		if (prev == null || last == null)
			return;

		// find removed jars
		for (Map.Entry<String, JarEntry> entry : prev.entrySet()) {
			String key = entry.getKey();
			// if removed
			if (!last.containsKey(key))
				removed.add(entry.getValue());
		}

		// find added jars
		for (Map.Entry<String, JarEntry> entry : last.entrySet()) {
			String key = entry.getKey();
			// if added
			if (!prev.containsKey(key))
				added.add(entry.getValue());
		}
	}
}
