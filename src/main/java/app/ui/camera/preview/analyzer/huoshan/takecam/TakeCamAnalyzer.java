/*
 * Supplies one shared CameraX analyzer that passes each frame to a static method on the take-cam
 * base activity.
 */
package app.ui.camera.preview.analyzer.huoshan.takecam;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.xw.camera.mido.ui.camera.MDTakeCamBaseActivity;

/**
 * Forwards each analyzed frame to {@link MDTakeCamBaseActivity}.
 */
public final class TakeCamAnalyzer implements ImageAnalysis.Analyzer {
  public static final TakeCamAnalyzer INSTANCE = new TakeCamAnalyzer();

  /**
   * The private constructor keeps INSTANCE the only object.
   */
  private TakeCamAnalyzer() { }
    @Override
    public final void analyze(ImageProxy image) {
        // Frame is not closed here; CameraX withholds frames until then.
        MDTakeCamBaseActivity.analyzeFrame(image);
    }
}
