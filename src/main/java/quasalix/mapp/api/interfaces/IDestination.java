package quasalix.mapp.api.interfaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.List;
import java.util.Set;

/**
 * A destination may appear at several places, each as an IDestinationLocation.
 */
public interface IDestination extends IObjectWithObjectID<IDestination>, IObjectWithDisplayName, IObjectWithExternalID
{	
	// Note meaning of non-intuitive naming conventions:
	// what the string means: langID
	// what language the string is in: langAlternate
	public List<IdFor<ILanguage>> getInfoTextLanguages();
	
	/**
	 * @param langID [what the string means]
	 * @param langAlternate [what language the string is in]
	 */
	public String getInfoTextForLanguage(IdFor<ILanguage> langID, IdFor<ILanguage> langAlternate);

	/**
	 * Returns matching key names; read each value through getExtInfoForKey.
	 */
	public List<String> getExtInfoKeysThatStartWith(String prefix);
	public String getExtInfoForKey(String key);

    public Set<IDestinationLocation> getDestinationLocations();

	/**
	 * Also reachable per location through IDestinationLocation.getDestinationClass.
	 */
	public IDestinationClass getDestinationClass();
}
