/*
 * Converts an Android Location into node-space coordinates for one level of a building.
 * toNodeSpace first finds the level whose Telmeno properties have exactly the location's altitude.
 * It then applies that level's lon/lat matrix (MatrixParams), followed by the level-local scale
 * and offset (LevelLocalTransform). It returns null when the inputs are null or when no level
 * matches.
 */
package quasalix.android.integration.telmeno.centreSpecific;

import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.impl.TelmenoProperties;

import android.location.Location;

import java.util.Set;

public class CentreTransforms {

	/**
	 * Scans linearly and returns the first match in the set's iteration order. Altitudes are
	 * compared with exact double equality, so a value such as 10.0000001 does not match 10.0.
	 */
	private static TelmenoProperties getTelmenoPropertiesForLevel(final double aLevelAltitude, Set<ILevel> aAllLevels) {
		if ( aAllLevels != null ) {
			for ( ILevel l : aAllLevels ) {
				TelmenoProperties lProps = MapUtils.getTelmenoProps(l);
				if ( lProps != null && lProps.getAlt() == aLevelAltitude ) {
					return lProps;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null for a null location, a null level set, or an altitude that no level carries.
	 */
	public static NodeSpaceCoords toNodeSpace(final Location aLocation, final Set<ILevel> aAllLevels) {
		if ( aLocation != null && aAllLevels != null ) {
			// Find properties for the level having the same altitude as the location
			TelmenoProperties lProps = getTelmenoPropertiesForLevel(aLocation.getAltitude(), aAllLevels);
			
			if ( lProps != null ) {
				// Calculate node position
				MatrixParams lMatrix = new MatrixParams(lProps.getLonX(), lProps.getLatX(), 
														lProps.getLonY(), lProps.getLatY(), 
														lProps.getOffsetX(), lProps.getOffsetY());
				
				LevelLocalTransform lLLT = new LevelLocalTransform(lProps.getLLScaleX(), lProps.getLLScaleY(), 
															       lProps.getLLOffsetX(),  lProps.getLLOffsetY(), 
															       lProps.getLLRotation());
				
				double _long = aLocation.getLongitude();
				double lat = aLocation.getLatitude();
				// Example for x: lon=2, lat=3, lonX=1, latX=0, offsetX=5 gives 2+0+5=7.
				double x = (_long * lMatrix.getLonX()) + (lat * lMatrix.getLatX()) + lMatrix.getOffsetX();
				double y = (_long * lMatrix.getLonY()) + (lat * lMatrix.getLatY()) + lMatrix.getOffsetY();
				
				// The level-local step comes after the matrix step. With scaleX=2 and offsetX=1,
				// the 7 from above becomes 7*2+1=15.
				x = (x * lLLT.getScaleX()) + lLLT.getOffsetX();
				y = ( y * lLLT.getScaleY() ) + lLLT.getOffsetY();
				
				return new NodeSpaceCoords(x, y, lProps.getLevelID());
			}
		}
		
		return null;
	}
}
