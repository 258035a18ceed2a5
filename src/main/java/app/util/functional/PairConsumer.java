/*
 * Single-method action that receives two values of separate types and returns nothing.
 */
package app.util.functional;

public interface PairConsumer<T1, T2> {
   void acceptPair(T1 data1, T2 data2);
}
