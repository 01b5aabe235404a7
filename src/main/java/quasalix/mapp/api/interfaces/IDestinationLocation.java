package quasalix.mapp.api.interfaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;

import java.util.List;

/**
 * Links one destination to a map location, with a second via location alongside it.
 */
public interface IDestinationLocation
{
	IDestination getDestination();

	IDestinationClass getDestinationClass();
	
	public ILocation getLocation();
	
	public ILocation getViaLocation();

	// Note meaning of non-intuitive naming conventions:
	// what the string means: langID
	// what language the string is in: langAlternate
	public List<IdFor<ILanguage>> getInstructionalTextLanguages();
	/**
	 * @param langID [what the string means]
	 * @param langAlternate [what language the string is in]
	 */
	public String getInstructionalTextForLanguage(
			IdFor<ILanguage> langID, IdFor<ILanguage> langAlternate);
}
