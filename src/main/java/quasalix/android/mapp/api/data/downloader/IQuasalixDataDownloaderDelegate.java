/*
 * Callback that receives either a downloader's typed result or its error text, along with the
 * downloader that reported it.
 */
package quasalix.android.mapp.api.data.downloader;

public interface IQuasalixDataDownloaderDelegate<T> {
    public void dataDownloadComplete(T aTData, QuasalixAbstractDownloader<T> aDownloader);
    public void dataDownloadError(String aError, QuasalixAbstractDownloader<T> aDownloader);
}
