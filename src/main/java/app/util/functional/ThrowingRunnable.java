/*
 * Single-method action with no input or result; run declares no checked exceptions.
 */
package app.util.functional;

public interface ThrowingRunnable {
   void run();
}
