/*
 * Single-method predicate that answers true or false for one value of type T.
 */
package app.util.functional;

public interface Checker<T> {
   boolean test(T data);
}
