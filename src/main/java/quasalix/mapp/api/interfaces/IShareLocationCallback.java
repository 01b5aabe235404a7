/*
 * Reports whether sharing a location succeeded, or failed with a message.
 */
package quasalix.mapp.api.interfaces;

public interface IShareLocationCallback
{
	void shareLocationSuccess();
	void shareLocationError(String errorMessage);
}
