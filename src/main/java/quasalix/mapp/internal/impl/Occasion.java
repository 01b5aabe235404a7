/*
 * An occasion with a start and an end date. Occasions are ordered by start, then end, then ID. The
 * time checks test overlap with a range, with the current moment, or with today's date.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.common.util.DateUtils;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IOccasion;

import checkers.nullness.quals.Nullable;

import java.util.Date;
import java.util.Map;

final class Occasion //
		extends ObjectWithDNIdentExtIDAndDestLocations<IOccasion> //
		implements IOccasion {

	private final Date mStartDate;
	private final Date mEndDate;

	Occasion(String aIDString, @Nullable Map<IdFor<ILanguage>, String> aDisplayTextByLanguage, @Nullable String aExtID, Date aStartDate, Date aEndDate, @Nullable Map<IdFor<ILanguage>, String> aOccInfoByLangID) {
		super(aIDString, aDisplayTextByLanguage, aExtID, aOccInfoByLangID);
		mStartDate = aStartDate;
		mEndDate = aEndDate;
	}

	@Override
	public int compareTo(@Nullable IOccasion aOther) {
		int compStarts;
		if (aOther == null) {
			compStarts = 1;
		} else if (aOther == this) {
			compStarts = 0;
		} else {
			// The other occasion's dates are read through the interface; it is cast to Occasion
			// only to break a tie on the ID.
			compStarts = mStartDate.compareTo(aOther.getStartDateTime());
			if (compStarts == 0) {
				compStarts = mEndDate.compareTo(aOther.getEndDateTime());
				if (compStarts == 0) {
					compStarts = COMP_BY_OBJID.compare(this, (Occasion) aOther);
				}
			}
		}
		return compStarts;
	}

	@Override
	public Date getStartDateTime() {
		return mStartDate;
	}

	@Override
	public Date getEndDateTime() {
		return mEndDate;
	}

	@Override
	public boolean isOnNow() {
		Date now = new Date();
		return isOnInRange(now, now);
	}

	@Override
	public boolean isOnInRange(Date from, Date to) {
		// Strict overlap: the occasion must start before `to` and end after `from`. For example,
		// 10:00–12:00 against the range 12:00–13:00 fails, because the end is not after 12:00.
		return mStartDate.before(to) && mEndDate.after(from);
	}

	@Override
	public boolean isOnToday() {
		// isOnNow covers an occasion running right now, even across several days. Otherwise it
		// counts as today if its start or its end falls on today's date.
		if (isOnNow()) {
			return true;
		}
		Date now = new Date();
		return DateUtils.isSameDayLT(mStartDate, now) //
				|| DateUtils.isSameDayLT(mEndDate, now);
	}

}
