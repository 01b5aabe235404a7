package quasalix.mapp.api.interfaces;

/**
 * The returned boolean answers whether the data check should go ahead.
 */
public interface IQuasalixMobileAPIDelegate {

	// Called just before API checks for new data.
    boolean apiShouldCheckForNewData();

    // Called when new API data version string received from the server.
    // The data itself has not yet been downloaded.
    void newDataVersionReceived(String version);

}
