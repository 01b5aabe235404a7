package quasalix.mapp.api.base;

import quasalix.common.id.IdFor;

import java.util.List;

/**
 * Destinations, groups, keywords, occasions and alerts all answer display-name lookups through a
 * pair of language IDs.
 */
public interface IObjectWithDisplayName
{
	// Note meaning of non-intuitive naming conventions:
	// what the string means: langID
	// what language the string is in: langAlternate
	public List<IdFor<ILanguage>> getDisplayNameLanguages();
	
	/**
	 * @param langID [what the string means]
	 * @param langAlternate [what language the string is in]
	 */
	public String getDisplayNameForLanguage(IdFor<ILanguage> langID, IdFor<ILanguage> langAlternate);
}
