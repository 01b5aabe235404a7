/*
 * Declares an empty generic interface; its type parameter T is the only contract it carries.
 */
package quasalix.common.id;

public interface IdFor<T> {
}
