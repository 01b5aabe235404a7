/*
 * Static helper that reads the image base name from a destination.
 */
package quasalix.mapp.internal.impl;

import quasalix.mapp.api.interfaces.IDestination;

import checkers.nullness.quals.Nullable;

public class DestinationUtils
{

	private DestinationUtils()
	{
	}

	
	@Nullable
	public static String getStoreImageBaseNameForDestination(IDestination dest)
	{
		// Returns null for a null destination or for any implementation other than Destination.
		return dest != null && dest instanceof Destination ? ((Destination)dest).getInfoImageBaseName() : null;
	}

	
}
