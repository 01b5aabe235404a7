/*
 * Holds one destination: display and info texts keyed by language, an optional class, a string map
 * of extra info and an optional image base name. The superclass keeps its destination locations,
 * which are set after construction.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;

import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Destination extends ObjectWithDNIdentExtIDAndDestLocations<IDestination> implements IDestination
{
	@Nullable private final IDestinationClass mDestClass;
	@Nullable private final Map<String,String> mExtInfo;
	@Nullable private final String mInfoImageBaseName;
	
	
	Destination(
			String aIDString, 
			@Nullable Map<IdFor<ILanguage>,String> aDisplayNameByLangID,
			@Nullable String aExtID,
			@Nullable Map<IdFor<ILanguage>,String> aDestInfoByLangID,
			@Nullable IDestinationClass aDestClass,
			Map<String,String> aExtInfo,
			@Nullable String aInfoImageBaseName)
	{
		super(aIDString, aDisplayNameByLangID, aExtID, aDestInfoByLangID);
		mDestClass = aDestClass;
		mExtInfo = aExtInfo;
		mInfoImageBaseName = aInfoImageBaseName;
	}


	@Nullable
	public String getInfoImageBaseName()
	{
		return mInfoImageBaseName;
	}


	@Override @Nullable
	public IDestinationClass getDestinationClass()
	{
		return mDestClass;
	}


	@Override
	public String getExtInfoForKey(String extInfoKey)
	{
		return mExtInfo.get(extInfoKey);
	}


	@Override
	public List<String> getExtInfoKeysThatStartWith(String aKeyPrexfix) 
	{
		List<String> keys = new ArrayList<>();
		// A null extra-info map gives an empty list rather than null.
		if (mExtInfo == null)
		{
			return keys;
		}
		// Keys come back in the map's own iteration order. For keys "a.x", "a.y" and "b" with
		// prefix "a.", the result holds "a.x" and "a.y", and an empty prefix matches every key.
		for (String key : mExtInfo.keySet()) 
		{
			if (key.startsWith(aKeyPrexfix))
			{
				keys.add(key);					
			}
		}			
		return keys;
	}

}
