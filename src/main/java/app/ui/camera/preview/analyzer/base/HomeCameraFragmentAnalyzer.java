/*
 * Supplies one shared CameraX analyzer that passes each frame to a static method on the home
 * camera fragment.
 */
package app.ui.camera.preview.analyzer.base;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.xw.camera.mido.ui.camera.MDHomeCameraFragment;

/**
 * Forwards each analyzed frame to {@link MDHomeCameraFragment}.
 */
public final class HomeCameraFragmentAnalyzer implements ImageAnalysis.Analyzer {
  public static final HomeCameraFragmentAnalyzer INSTANCE = new HomeCameraFragmentAnalyzer();

  /**
   * The private constructor keeps INSTANCE the only object.
   */
  private HomeCameraFragmentAnalyzer() { }
    @Override
    public final void analyze(ImageProxy image) {
        // Frame is not closed here; CameraX sends no more until it is.
        MDHomeCameraFragment.analyzeFrame(image);
    }
}
