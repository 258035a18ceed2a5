/*
 * Single-method action that receives one value of type T and returns nothing.
 */
package app.util.functional;

public interface ValueConsumer<T> {
   void accept(T data);
}
