package quasalix.mapp.api.interfaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Comparable so occasions can sit in IOccasionList's sorted sets; compareTo decides their order.
 */
public interface IOccasion extends IObjectWithObjectID<IOccasion>,IObjectWithDisplayName,IObjectWithExternalID,Comparable<IOccasion>
{
    public Set<IDestinationLocation> getDestinationLocations();
	public Date getStartDateTime();
	public Date getEndDateTime();

	// Note meaning of non-intuitive naming conventions:
	// what the string means: langID
	// what language the string is in: langAlternate
	public List<IdFor<ILanguage>> getInfoTextLanguages();
	/**
	 * @param langID [what the string means]
	 * @param langAlternate [what language the string is in]
	 */
	public String getInfoTextForLanguage(IdFor<ILanguage> langID, IdFor<ILanguage> langAlternate);

	public boolean isOnInRange(Date d1, Date d2); 
	public boolean isOnNow();
	/**
	 * isOnNow and isOnToday take no date, unlike isOnInRange, which tests two given dates.
	 */
	public boolean isOnToday();
}
