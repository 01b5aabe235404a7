/*
 * Receives a retrieved shared location or an error message.
 */
package quasalix.mapp.api.interfaces;

public interface IRetrieveSharedLocationCallback {
	void sharedLocationRetreived(ILocation location);
	void retrieveSharedLocationError(String errorMessage);
}
