/*
 * Single-method source of a boolean flag that takes no input.
 */
package app.util.functional;

public interface FlagSupplier {
   boolean getFlag();
}
