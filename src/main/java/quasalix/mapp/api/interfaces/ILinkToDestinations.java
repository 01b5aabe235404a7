/*
 * Lets any object expose the set of destinations it links to.
 */
package quasalix.mapp.api.interfaces;

import java.util.Set;

public interface ILinkToDestinations
{
	public Set<IDestination> getDestinations();
}
