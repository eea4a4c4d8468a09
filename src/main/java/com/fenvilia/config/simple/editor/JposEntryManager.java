package com.fenvilia.config.simple.editor;

import java.util.Enumeration;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * This class is for managing the entries of the "jpos.xml" file. It works on the entry registry
 * of the JavaPOS loader, so the entries it saves and opens are the ones the loader serves.
 */
public class JposEntryManager {

	private static final String TAG = JposEntryManager.class.getSimpleName();

	/**
	 * Allows to open the "jpos.xml" file: the loader's registry is loaded again from it.
	 * 
	 * @throws Exception
	 *             Thrown when failed to open the file.
	 */
	public void openFile() throws Exception {
		JposEntryRegistry registry = getJposEntryList();
		// load() does not throw when the file fails to parse, so the check below is the only place
		// that failure shows up.
		registry.load();

		// The populators keep a failure to themselves, so it is thrown from here.
		Exception exception = registry.getRegPopulator().getLastLoadException();
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Allows to create new the "jpos.xml" file: every entry is removed from the loader's
	 * registry. The file itself is written by {@link #saveFile()}.
	 */
	public void newFile() {
		JposEntryRegistry registry = getJposEntryList();
		// The registry enumerates a copy of its entries, so removing them here is safe.
		Enumeration<?> entries = registry.getEntries();
		while (entries.hasMoreElements()) {
			// Entries are removed by logical name, the registry's key, the same way as in
			// removeJposEntry below.
			registry.removeJposEntry(((JposEntry) entries.nextElement()).getLogicalName());
		}
	}

	/**
	 * Allows to save the "jpos.xml" file with the entries of the loader's registry.
	 * 
	 * @throws Exception
	 *             Thrown when failed to save the file.
	 */
	public void saveFile() throws Exception {
		// Writes every entry the registry holds now, so all adds and removals made since opening
		// are saved together.
		getJposEntryList().save();
	}

	/**
	 * Allows to get the entry list, the registry of the JavaPOS loader.
	 * 
	 * @return The JposEntryRegistry of the JavaPOS loader.
	 */
	public JposEntryRegistry getJposEntryList() {
		// The registry is looked up on each call: the loader starts on the first call, once the
		// app's context is set.
		return JposServiceLoader.getManager().getEntryRegistry();
	}

	/**
	 * Allows to add an entry.
	 * 
	 * @param jposEntry
	 *            The entry to add.
	 */
	public void addJposEntry(JposEntry jposEntry) {
		// The change lives only in the registry until saveFile writes it out.
		getJposEntryList().addJposEntry(jposEntry);
	}

	/**
	 * Allows to remove an entry.
	 * 
	 * @param jposEntry
	 *            The entry to remove.
	 */
	public void removeJposEntry(JposEntry jposEntry) {
		// Only the logical name is used, so whichever registered entry has that name is removed,
		// not only this object.
		getJposEntryList().removeJposEntry(jposEntry.getLogicalName());
	}
}
