/*
 * AsyncTask base class for one download. doInBackground runs the subclass's doDownload on the URL
 * given at construction; the execute arguments are ignored. Any Throwable is logged and becomes a
 * null result. onPostExecute then treats null as an error and anything else as success, and passes
 * the outcome to a weakly held delegate. The other lifecycle overrides wrap their super calls in
 * try/catch and only log failures.
 */
package quasalix.android.mapp.api.data.downloader;

import quasalix.android.logging.QuasalixLogWrapper;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class QuasalixAbstractDownloader<T> extends AsyncTask<String, Integer, T> {
	
	private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger(QuasalixAbstractDownloader.class);

	/**
	 * The weak reference keeps the task from holding the delegate alive. If the delegate has been
	 * collected, completion and error callbacks are silently dropped.
	 */
	protected WeakReference<IQuasalixDataDownloaderDelegate<T>> mDelegateReference;
	protected String mURL;
	
	public QuasalixAbstractDownloader(final String aURLString, final IQuasalixDataDownloaderDelegate<T> aDelegate) {
		// Init Delegate Reference
		mDelegateReference = new WeakReference<IQuasalixDataDownloaderDelegate<T>>(aDelegate);
		mURL = aURLString;
	}
	
	@Override
	protected T doInBackground(String... args) {
		// Stays null if doDownload throws, and that null is reported as a failure.
		T result = null; 
		
		try {
			result = doDownload(mURL);
		}
		catch (Throwable th) {
			LOG.w("Error in doInBackground(): " + th.getMessage(), th);
		}
		
		return result;
	}
	
	@Override
	protected void onCancelled() {
		try {
			super.onCancelled();
		} catch (Throwable th) {
			LOG.w("Error in doInBackground(): " + th.getMessage(), th);
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
		} catch (Throwable th) {
			LOG.w("Error in doInBackground(): " + th.getMessage(), th);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			super.onProgressUpdate(values);
		} catch (Throwable th) {
			LOG.w("Error in onProgressUpdate(): " + th.getMessage(), th);
		}
	}
	
	/**
	* Called when the download completes
	*/
	@Override
	protected void onPostExecute(final T result) {
		
		try {
			// Null is the only failure signal, so doDownload must return null on failure and
			// non-null on success. The error message carries the URL.
			if (result == null) {
				this.onDownloadError("Download failed: " + mURL);
			} else {
				this.onDownloadSuccess(result);
			}
		} catch (Throwable th) {
			LOG.e("Error in onPostExecute(): " + th.getMessage(), th);
		}
	}

	/**
	 * Both callbacks pass this task, so the delegate can read subclass fields such as the tag or
	 * the checksum.
	 */
	protected void onDownloadSuccess(final T result) {
		if ( mDelegateReference.get() != null ) {
			mDelegateReference.get().dataDownloadComplete(result, this);
		}
	}

	protected void onDownloadError(final String aErrMsg) {
		if ( mDelegateReference.get() != null ) {
			mDelegateReference.get().dataDownloadError(aErrMsg, this);
		}
	}
	
	/**
	 * Runs on the background thread. Return null to signal failure.
	 */
	protected abstract T doDownload(final String aURL);
}
