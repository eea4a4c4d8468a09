package jpos.config.simple.xml;

import android.content.Context;

import java.io.File;
import java.util.Enumeration;

import jpos.JavaPOSContext;

/**
 * Stand-in for the XML populator of the Android JavaPOS loader (not served by a package
 * registry). It reads and writes the entries as the JCL's {@link JavaxRegPopulator} does, keeping
 * "jpos.xml" in the files dir of the app's context that {@link JavaPOSContext} holds.
 */
public class XercesRegPopulator extends JavaxRegPopulator {

	private static final String TAG = XercesRegPopulator.class.getSimpleName();

	/**
	 * Constructor of XercesRegPopulator class.
	 * 
	 * @param uniqueId
	 *            The unique id of the populator.
	 */
	public XercesRegPopulator(String uniqueId) {
		super(uniqueId);
	}

	/**
	 * Saves the entries to "jpos.xml" in the app's files dir.
	 * 
	 * @param entries
	 *            The entries to save.
	 * @throws Exception
	 *             Thrown when no context is set or the file can't be written.
	 */
	@Override
	public void save(@SuppressWarnings("rawtypes") Enumeration entries) throws Exception {
		File file = getFile();
		if (file == null) {
			throw new IllegalStateException("No context is set.");
		}
		save(entries, file.getPath());
	}

	/**
	 * Loads the entries from "jpos.xml" in the app's files dir. A failure is kept as the last load
	 * exception.
	 */
	@Override
	public void load() {
		File file = getFile();
		if (file == null) {
			// The loader may start before the app sets its context: there is no file to read yet.
			lastLoadException = new IllegalStateException("No context is set.");
			return;
		}
		load(file.getPath());
	}

	/**
	 * Allows to get "jpos.xml" in the files dir of the context set last.
	 * 
	 * @return The file, or null if no context is set.
	 */
	private File getFile() {
		Context context = JavaPOSContext.getInstance().getContext();
		return context == null ? null : new File(context.getFilesDir(), DEFAULT_XML_FILE_NAME);
	}
}
