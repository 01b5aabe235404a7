package quasalix.android.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A simple utility class providing access to common Mobile SDK functionality for apps
 */
public class QuasalixMAPPUtil
{	
	/**
	 * Raises a standard consistent alert for the Mobile SDK.<br>
	 * <b>NOTE:</b> The "close" button will automatically close the alert, no handling required.
	 * @param aHeading The heading for the alert
	 * @param aText The body text for the alert
	 * @param aContext The Android {@link Context}
	 */
	public static void showAlert(final String aHeading, final String aText, final Context aContext)
	{
		// A null listener on the neutral button makes "Close" simply dismiss the dialog, so
		// callers need no handler.
		new AlertDialog.Builder(aContext)
			// Set the alert title and buttons
			.setTitle(aHeading)
			.setMessage(aText)
			.setNeutralButton("Close", null)
			.show();
	}
	
	/**
	 * Hidden constructor
	 */
	private QuasalixMAPPUtil()
	{
	}
}
