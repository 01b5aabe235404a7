/*
 * Identifies a keyword type by its ID alone, with no further data.
 */
package quasalix.mapp.internal.impl;

import quasalix.mapp.api.interfaces.IKeywordType;

final class KeywordType extends ObjectWithID<IKeywordType> implements IKeywordType
{
	KeywordType(String aIDString)
	{
		super(aIDString);
	}
}
