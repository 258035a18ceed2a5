/*
 * Single-method conversion of two values of separate types into one result.
 */
package app.util.functional;

public interface PairMapper<T1, T2, R> {
   R applyPair(T1 data1, T2 data2);
}
