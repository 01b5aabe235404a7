package quasalix.mapp.internal.ifaces;

import quasalix.mapp.api.interfaces.ILevel;

/**
 * Internal level type that also carries a map tag.
 */
public interface _ILevel extends ILevel, _IHaveMapTag {}
