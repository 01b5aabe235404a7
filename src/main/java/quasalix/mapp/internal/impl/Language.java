/*
 * Describes one language: its English and native names, locale code, code, and the short date,
 * time and date format strings. The ID comes from the superclass, and DataBuilder registers that
 * ID in its language cache when it builds a language.
 */
package quasalix.mapp.internal.impl;

import quasalix.mapp.api.base.ILanguage;

class Language extends ObjectWithID<ILanguage> implements ILanguage
{
	/**
	 * All values are set once in the constructor and returned unchanged by the getters; nothing
	 * here checks the format strings.
	 */
	private final String mEnglishName;
	private final String mNativeName;
	private final String mLocaleCode;
	private final String mCode;
	private final String mShortDateFormat;
	private final String mTimeFormat;
	private final String mDateFormat;

	
	Language(
			String aObjID,
			String aEnglishName, 
			String aNativeName,
			String aLocaleCode, 
			String aCode, 
			String aShortDateFormat,
			String aTimeFormat, 
			String aDateFormat)
	{
		super(aObjID);
		mEnglishName = aEnglishName;
		mNativeName = aNativeName;
		mLocaleCode = aLocaleCode;
		mCode = aCode;
		mShortDateFormat = aShortDateFormat;
		mTimeFormat = aTimeFormat;
		mDateFormat = aDateFormat;
	}


	@Override
	public String getEnglishName()
	{
		return mEnglishName;
	}

	
	@Override
	public String getNativeName()
	{
		return mNativeName;
	}

	
	@Override
	public String getLocaleCode()
	{
		return mLocaleCode;
	}

	
	@Override
	public String getCode()
	{
		return mCode;
	}

	
	@Override
	public String getShortDateFormat()
	{
		return mShortDateFormat;
	}

	
	@Override
	public String getTimeFormat()
	{
		return mTimeFormat;
	}

	
	@Override
	public String getDateFormat()
	{
		return mDateFormat;
	}
}
