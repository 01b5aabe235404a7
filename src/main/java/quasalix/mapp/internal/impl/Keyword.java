/*
 * Couples a keyword's per-language display names with the keyword types it belongs to and the
 * destinations it points at.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;

import checkers.nullness.quals.Nullable;

import java.util.Map;
import java.util.Set;

final class Keyword extends ObjectWithDisplayNameAndIdentifier<IKeyword> implements IKeyword
{

	/**
	 * Both sets are kept as the references passed in, and the getters return them unchanged.
	 */
	private final Set<IKeywordType> mKeywordTypes;
	private final Set<IDestination> mDestinations;

	
	Keyword(
			String aIDString, 
			@Nullable Map<IdFor<ILanguage>,String> aDisplayTextByLanguage,
			Set<IKeywordType> aKeywordTypes, 
			Set<IDestination> aDestinations)
	{
		super(aIDString, aDisplayTextByLanguage);
		mKeywordTypes = aKeywordTypes;
		mDestinations = aDestinations;
	}

	
	@Override
	public Set<IKeywordType> getKeywordTypes()
	{
		return mKeywordTypes;
	}

	
	@Override
	public Set<IDestination> getDestinations()
	{
		return mDestinations;
	}

}
