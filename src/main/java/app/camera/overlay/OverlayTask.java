/*
 * Combines Kotlin's two-argument Function2 with Runnable, adding no members.
 */
package app.camera.overlay;

import kotlin.jvm.functions.Function2;

public interface OverlayTask extends Function2, Runnable {
}
