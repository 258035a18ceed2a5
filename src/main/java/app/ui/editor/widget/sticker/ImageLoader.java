package app.ui.editor.widget.sticker;

import android.graphics.Paint;

/**
 * 图片绘制
 */
public class ImageLoader extends PermissionResult {
    /**
     * Sticker that uses the base class's geometry and drawing; super() already creates the paint.
     */
    public ImageLoader() {
        super();
        new Paint();
    }

}
