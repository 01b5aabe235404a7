/*
 * Callback for a resource-set download, where success and failure both deliver the same results
 * type.
 */
package quasalix.android.mapp.api.data.downloader;

public interface IQuasalixResourceSetDownloaderDelegate {
    public void downloadComplete(QuasalixResourceSetDownloadResults aResults);
    public void downloadError(QuasalixResourceSetDownloadResults aResults);
}
