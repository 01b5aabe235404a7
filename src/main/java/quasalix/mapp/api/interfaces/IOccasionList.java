/*
 * Named list of occasions that returns either all of them or only upcoming ones, each as a sorted
 * set.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.SortedSet;

public interface IOccasionList extends IObjectWithDisplayName, IObjectWithObjectID<IOccasionList>
{
	public SortedSet<IOccasion> getAllOccasions();
	public SortedSet<IOccasion> getUpcomingOccasions();
}
