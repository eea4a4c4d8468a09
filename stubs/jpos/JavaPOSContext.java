package jpos;

import android.content.Context;

/**
 * Stand-in for the Android JavaPOS singleton that holds the app's {@link Context} (not served by
 * a package registry). The app's loader sets the context; the XML populator and the services read
 * it.
 */
public final class JavaPOSContext {

	private static final String TAG = JavaPOSContext.class.getSimpleName();

	private static final JavaPOSContext instance = new JavaPOSContext();

	private Context context;

	private JavaPOSContext() {
	}

	/**
	 * Allows to get the instance of JavaPOSContext class.
	 * 
	 * @return The instance of JavaPOSContext class.
	 */
	public static JavaPOSContext getInstance() {
		return instance;
	}

	/**
	 * Allows to set the context of the app.
	 * 
	 * @param context
	 *            The context of the app.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Allows to get the context of the app.
	 * 
	 * @return The context set last, or null if none was set.
	 */
	public Context getContext() {
		return context;
	}
}
