/*
 * Supplies one shared CameraX analyzer that passes each frame to a static method on the home
 * camera activity.
 */
package app.ui.camera.preview.analyzer.base;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.xw.camera.mido.ui.camera.MDHomeCameraActivity;

/**
 * Forwards each analyzed frame to {@link MDHomeCameraActivity}.
 */
public final class HomeCameraActivityAnalyzer implements ImageAnalysis.Analyzer {
  public static final HomeCameraActivityAnalyzer INSTANCE = new HomeCameraActivityAnalyzer();

  /**
   * The private constructor keeps INSTANCE the only object.
   */
  private HomeCameraActivityAnalyzer() { }
    @Override
    public final void analyze(ImageProxy image) {
    // Frame is not closed here; CameraX sends no more until it is.
    MDHomeCameraActivity.analyzeFrame(image);
    }
}
