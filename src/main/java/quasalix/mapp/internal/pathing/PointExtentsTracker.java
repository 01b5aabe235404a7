/*
 * Tracks the bounding box of the points passed to addPoint. Every bound stays NaN until the first
 * point; for example, (3,5) then (1,8) give x from 1 to 3 and y from 5 to 8.
 */
package quasalix.mapp.internal.pathing;

public class PointExtentsTracker {
	private double mMaxX;
	private double mMinX;
	private double mMaxY;
	private double mMinY;
	
	{
		// NaN marks that no point has been added yet, so the first addPoint sets all four bounds
		// directly.
		mMaxX = Double.NaN;
		mMinX = Double.NaN;
		mMaxY = Double.NaN;
		mMinY = Double.NaN;
	}
	
	public PointExtentsTracker() {
		
	}
	
	public void addPoint( final double x, final double y ) {
		if ( Double.isNaN( mMaxX ) ) {
			mMaxX = x;
		} else if ( x > mMaxX ) {
			mMaxX = x; 
		}

		if ( Double.isNaN( mMinX ) ) {
			mMinX = x;
		} else if ( x < mMinX ) {
			mMinX = x; 
		}

		if ( Double.isNaN( mMaxY ) ) {
			mMaxY = y;
		} else if ( y > mMaxY ) {
			mMaxY = y; 
		}

		if ( Double.isNaN( mMinY ) ) {
			mMinY = y;
		} else if ( y < mMinY ) {
			mMinY = y; 
		}
	}
	
	public double getMaxX() {
		return mMaxX;
	}
	
	public double getMinX() {
		return mMinX;
	}
	
	public double getMaxY() {
		return mMaxY;
	}
	
	public double getMinY() {
		return mMinY;
	}
	
	@Override
	public String toString() {
		return "PointExtentsTracker [maxX=" + mMaxX + ", minX=" + mMinX + ", maxY=" + mMaxY
				+ ", minY=" + mMinY + "]";
	}
}
