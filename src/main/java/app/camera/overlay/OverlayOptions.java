/*
 * Holds overlay display settings as public mutable fields that callers read and write directly,
 * with no getters or checks. Field initialisers set the defaults: opaque black for the border,
 * fill, text and hint colours; zero for the alpha, scale, offset and radius values; and true for
 * enabled, fitWidth, visibleOnStart, autoHide, keepScreenOn and smoothScroll. clone returns a
 * separate object with the same field values.
 */
package app.camera.overlay;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public class OverlayOptions implements Cloneable {


    /**
     * This is a raw Function2 with no type arguments, so its arguments and result are Object and
     * callers must cast them.
     */
    public Function2 callback;
    public OverlayStyle style;

    /**
     * 0 is a fully transparent ARGB value.
     */
    @ColorInt
    public int tintColor = 0;
    @ColorInt
    public int borderColor = 0xFF000000;
    public int fillColor = 0xFF000000;
    @ColorInt
    public int color;
    @ColorInt
    public int colorA;
    public View anchorView;
    public View targetView;
    /**
     * FloatRange is only a lint annotation, so values outside 0 to 1 are not checked at run time.
     */
    @FloatRange(from = 0f, to = 1f)
    public float alphaMin = 0.0f;
    @FloatRange(from = 0f, to = 1f)
    public float alphaMax = 0.0f;
    @FloatRange(from = 0f, to = 1f)
    public float scaleMin = 0.0f;
    @FloatRange(from = 0f, to = 1f)
    public float scaleMax = 0.0f;
    public boolean clipToBounds = false;

    public boolean animating = false;
    public OverlayShowFlag showFlag = OverlayShowFlag.FLAG_SHOW_BAR;
    public boolean dismissOnTouch = false;
    public boolean cancelable = false;
    public boolean loading = false;
    public boolean visible = false;

    @FloatRange(from = 0f, to = 1f)
    public float offsetX = 0f;
    @FloatRange(from = 0f, to = 1f)
    public float offsetY = 0f;
    public boolean enabled = true;
    @ColorInt
    public int textColor = 0xFF000000;
    @ColorInt
    public int hintColor = 0xFF000000;
    public StringTrimmer trimmer;
    /**
     * This starts as an empty map rather than null, and is keyed first by view and then by an
     * integer.
     */
    public Map<View, Map<Integer, Integer>> viewPadding = new HashMap<>();
    @FloatRange(from = 0f, to = 1f)
    public float radius = 0.0f;
    public boolean shadow = false;
    public boolean fitWidth = true;
    public boolean rounded = false;
    public boolean invert = false;
    public int textSize = 18;
    public boolean visibleOnStart = true;
    public boolean autoHide = true;
    public boolean keepScreenOn = true;
    public boolean smoothScroll = true;

    @Override
    public OverlayOptions clone() {
        OverlayOptions copy = null;
        // The class implements Cloneable, so super.clone does not throw, the catch is never
        // entered and the result is non-null.
        try {
            // Object.clone copies fields shallowly, so the copy shares viewPadding, both views,
            // callback, style and trimmer with the original; map changes show in both.
            copy = (OverlayOptions) super.clone();
        } catch (CloneNotSupportedException e) {

        }

        return copy;
    }
}
