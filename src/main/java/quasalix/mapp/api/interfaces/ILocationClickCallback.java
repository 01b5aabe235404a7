package quasalix.mapp.api.interfaces;

/**
 * Registered through IQuasalixMobileAPI.registerLocationClickCallback; receives the clicked map
 * location.
 */
public interface ILocationClickCallback
{
	void locationClicked(ILocation loc);
}
