/*
 * Declares an empty public class with no fields or methods.
 */
package com.quasalix.positioning.telmeno;

public class NaoLocationProvider {

}
