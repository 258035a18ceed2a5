package app.ui.editor.widget.sticker;

/**
 * 图片绘制
 */
public class ImageStickerItem extends StickerItem {
    /**
     * Sticker that uses the base class's geometry and drawing.
     */
    public ImageStickerItem() {
        super();
    }

}
