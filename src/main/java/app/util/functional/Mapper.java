/*
 * Single-method conversion of one value of type T into a result of type R.
 */
package app.util.functional;

public interface Mapper<T, R> {
   R apply(T data);
}
