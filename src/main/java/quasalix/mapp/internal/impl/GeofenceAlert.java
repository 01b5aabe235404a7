/*
 * Describes an alert tied to one destination location, with an alert type, a threshold in seconds,
 * and start and end dates. Its per-language text is kept by the superclass as display names.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.api.positioning.GeofenceAlertType;

import java.util.Date;
import java.util.Map;

public class GeofenceAlert extends ObjectWithDisplayNameAndIdentifier<IGeofenceAlert> implements IGeofenceAlert
{
	/**
	 * The fields are package-visible and can also be read through the getters below.
	 */
	final IDestinationLocation mDestLoc;
	final GeofenceAlertType mAlertType;
	final int mThreholdSecs;
	final Date mStartDate;
	final Date mEndDate;
	
	public GeofenceAlert(
			String id,
			IDestinationLocation destLoc, 
			GeofenceAlertType alertType,
			Map<IdFor<ILanguage>,String> data,
			int thresholdSecs,
			Date startDate,
			Date endDate)
	{
		// The data map is stored as the display-name text by language.
		super(id, data);
		mDestLoc = destLoc;
		mAlertType = alertType;
		mThreholdSecs = thresholdSecs;
		mStartDate = startDate;
		mEndDate = endDate;
	}

	@Override
	public IDestinationLocation getDestLoc()
	{
		return mDestLoc;
	}

	@Override
	public GeofenceAlertType getAlertType()
	{
		return mAlertType;
	}

	@Override
	public int getThreholdSecs()
	{
		return mThreholdSecs;
	}

	@Override
	public Date getStartDate()
	{
		return mStartDate;
	}

	@Override
	public Date getEndDate()
	{
		return mEndDate;
	}

}
