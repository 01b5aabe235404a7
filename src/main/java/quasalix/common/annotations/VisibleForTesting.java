package quasalix.common.annotations;

/**
 * Marks code whose visibility is wider than it needs to be so that tests can use it.
 */
public @interface VisibleForTesting
{
}
