package quasalix.mapp.api.interfaces;

public interface IGetLocationCallback
{
	
	/**
	 * Returns location when found or null if error.
	 */
	void locationFound(ILocation loc);

	/**
	 * Handle a null in locationFound as well; errors are not only reported here.
	 */
	void locationError(String reason);
}
