package quasalix.mapp.internal.ifaces;

/** Interface to support a getMapTag method on all implementing types. */
public interface _IHaveMapTag {

	/** return the map tag for the implementing type */
	String getMapTag();

}
