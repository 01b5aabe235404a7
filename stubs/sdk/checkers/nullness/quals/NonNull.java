// Stand-in for the Checker Framework nullness annotation (checkers.nullness.quals); a marker with no checking.
package checkers.nullness.quals;

public @interface NonNull {
}
