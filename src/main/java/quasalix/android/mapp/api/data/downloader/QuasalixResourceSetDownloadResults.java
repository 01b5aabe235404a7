/*
 * Carries the outcome of a resource set download: a message, updated and skipped counts, and
 * up-to-date and error flags, each set once in the constructor and only read afterwards.
 */
package quasalix.android.mapp.api.data.downloader;

public class QuasalixResourceSetDownloadResults {

    private String  mMessage;
    private int     mUpdatedCount;
    private int     mSkippedCount;
    private boolean mIsUpToDate;
    private boolean mIsError;

    /**
     * Nothing checks the arguments, so negative counts, a null message, or both flags true pass
     * through unchanged.
     */
    public QuasalixResourceSetDownloadResults(String message, int updatedCount, int skippedCount, boolean isUpToDate, boolean isError) {
        this.mMessage = message;
        this.mUpdatedCount = updatedCount;
        this.mSkippedCount = skippedCount;
        this.mIsUpToDate = isUpToDate;
        this.mIsError = isError;
    }

    public String getMessage() { return mMessage; }
    public int getUpdatedCount() { return mUpdatedCount; }
    public int getSkippedCount() { return mSkippedCount; }
    public boolean isUpToDate() { return mIsUpToDate; }
    public boolean isError() { return mIsError; }
}
