/*
 * Reads corner, stroke, solid, gradient and pressed-state styling from the RoundTextView
 * attributes into public fields, then builds the host view's background from them in
 * updateBackground. A gradient is used when both gradient colors are nonzero, otherwise a solid
 * fill. On Lollipop and later with ripple enabled, the solid fill is wrapped in a RippleDrawable;
 * in every other case a StateListDrawable switches between normalDrawable and pressedDrawable.
 * Each setter changes one field and rebuilds the whole background, and a TextView host also gets a
 * pressed text color when one is set.
 */
package app.ui.editor.widget.sticker.round;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xw.camera.mido.R;

public class RoundDelegate {

    /**
     * Reused across updateBackground calls: each rebuild reconfigures these same two drawables
     * rather than creating new ones.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();
    public int solidColor;
    public int gradientStartColor;
    public int gradientEndColor;
    public int pressedColor;
    public int pressedGradientStart;
    public int pressedGradientEnd;
    public int cornerRadius;
    public int strokeWidth;
    public int strokeColor;
    public int pressedStrokeColor;
    public int dashGap;
    public int dashWidth;
    public int textPressedColor;
    public boolean gradientEnabled;
    public boolean selectable;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public boolean rippleEnabled;
    public boolean round;
    public boolean square;
    /**
     * Scratch array for setCornerRadii, holding an (x, y) radius pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left; both apply methods overwrite it.
     */
    public float[] radii = new float[8];
    public View view;
    public Context context;

    /**
     * Only reads attributes; nothing is drawn until updateBackground or a setter runs.
     */
    public RoundDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        parseAttributes(context, attrs);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        // Values are read by raw index into the RoundTextView styleable rather than by named
        // constants, so each index must match that styleable's attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

        solidColor = a.getColor(0, 0);
        gradientStartColor = a.getColor(5, 0);
        gradientEndColor = a.getColor(1, 0);
        // Integer.MAX_VALUE marks a pressed color as unset; updateBackground falls back to the
        // normal color for any pressed value still equal to it.
        pressedColor = a.getColor(2, Integer.MAX_VALUE);
        pressedGradientStart = a.getColor(4, Integer.MAX_VALUE);
        pressedGradientEnd = a.getColor(3, Integer.MAX_VALUE);
        cornerRadius = a.getDimensionPixelSize(6, 0);
        strokeWidth = a.getDimensionPixelSize(18, 0);
        strokeColor = a.getColor(14, 0);
        pressedStrokeColor = a.getColor(17, Integer.MAX_VALUE);
        dashGap = a.getDimensionPixelSize(15, 0);
        dashWidth = a.getDimensionPixelSize(16, 0);
        textPressedColor = a.getColor(19, Integer.MAX_VALUE);
        gradientEnabled = a.getBoolean(11, false);
        selectable = a.getBoolean(13, false);
        topLeftRadius = a.getDimensionPixelSize(9, 0);
        topRightRadius = a.getDimensionPixelSize(10, 0);
        bottomLeftRadius = a.getDimensionPixelSize(7, 0);
        bottomRightRadius = a.getDimensionPixelSize(8, 0);
        // Ripple defaults to on, unlike the other flags.
        rippleEnabled = a.getBoolean(12, true);
        round = a.getBoolean(20, false);
        square = a.getBoolean(21, false);

        // The TypedArray must be recycled once read, and no value may be read from it afterwards.
        a.recycle();

    }

    // 设置实色背景
    public void setSolidColor(int color) {
        solidColor = color;
        updateBackground();
    }

    // 设置圆角半径
    public void setCornerRadius(int radius) {
        // Takes dp: for example, 3 at density 1.5 gives 4.5 + 0.5, which is 5 px. It is ignored in
        // drawing while any per-corner radius is above 0.
        cornerRadius = dpToPx(radius);
        updateBackground();
    }

    // 设置圆角半径（px）
    public void setRadius(int radius) {
        cornerRadius = radius;
        updateBackground();
    }

    // 按属性里的圆角重绘
    public void resetRadius() {
        // Rebuilds from the current fields; cornerRadius is not reread from attributes, so a value
        // from setRadius or setCornerRadius stays in effect.
        updateBackground();
    }

    // 圆角是否为高度的一半
    public boolean isRound() {
        return round;
    }

    // 宽高是否相等
    public boolean isSquare() {
        return square;
    }

    // dp转px
    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 核心背景绘制逻辑
    @SuppressLint("ObsoleteSdkInt")
    public void updateBackground() {
        StateListDrawable selectorDrawable = new StateListDrawable();

        // The gradient check comes inside the ripple branch, so a gradient background gets a plain
        // selector with no ripple even when rippleEnabled is true; only the solid path uses
        // RippleDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rippleEnabled) {
            if (gradientStartColor != 0 && gradientEndColor != 0) {
                // 渐变背景
                applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                selectorDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

                // 按下状态的背景
                if ((pressedGradientStart != Integer.MAX_VALUE && pressedGradientEnd != Integer.MAX_VALUE) ||
                        pressedStrokeColor != Integer.MAX_VALUE) {
                    applyGradient(pressedDrawable,
                            pressedGradientStart != Integer.MAX_VALUE ? pressedGradientStart : gradientStartColor,
                            pressedGradientEnd != Integer.MAX_VALUE ? pressedGradientEnd : gradientEndColor,
                            pressedStrokeColor != Integer.MAX_VALUE ? pressedStrokeColor : strokeColor);
                    selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }

                view.setBackground(selectorDrawable);
            } else {
                // 带水波纹的纯色背景
                applyFill(normalDrawable, solidColor, strokeColor);

                // The solid fill is the ripple's content with no mask; the ripple colors come from
                // createRippleColorList, and this path has no separate pressed drawable.
                RippleDrawable ripple = new RippleDrawable(
                        createRippleColorList(solidColor, pressedColor),
                        normalDrawable,
                        null
                );
                view.setBackground(ripple);
            }
        } else {
            // 传统状态背景
            if (gradientStartColor != 0 && gradientEndColor != 0) {
                applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                selectorDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

                if ((pressedGradientStart != Integer.MAX_VALUE && pressedGradientEnd != Integer.MAX_VALUE) ||
                        pressedStrokeColor != Integer.MAX_VALUE) {
                    applyGradient(pressedDrawable,
                            pressedGradientStart != Integer.MAX_VALUE ? pressedGradientStart : gradientStartColor,
                            pressedGradientEnd != Integer.MAX_VALUE ? pressedGradientEnd : gradientEndColor,
                            pressedStrokeColor != Integer.MAX_VALUE ? pressedStrokeColor : strokeColor);
                    selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            } else {
                applyFill(normalDrawable, solidColor, strokeColor);
                selectorDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

                // A pressed fill or a pressed stroke alone is enough to add a pressed state; the
                // other value falls back to its normal one.
                if (pressedColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    applyFill(pressedDrawable,
                            pressedColor != Integer.MAX_VALUE ? pressedColor : solidColor,
                            pressedStrokeColor != Integer.MAX_VALUE ? pressedStrokeColor : strokeColor);
                    selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            }
            // View.setBackground exists only from API 16, so older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(selectorDrawable);
            } else {
                view.setBackgroundDrawable(selectorDrawable);
            }
        }

        // 处理TextView的文字颜色
        if (view instanceof TextView && textPressedColor != Integer.MAX_VALUE) {
            ColorStateList textColor = ((TextView) view).getTextColors();
            ColorStateList newColor = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_pressed}
                    },
                    new int[]{
                            textColor.getDefaultColor(),
                            textPressedColor
                    }
            );
            ((TextView) view).setTextColor(newColor);
        }
    }

    // 应用纯色背景
    public final void applyFill(GradientDrawable drawable, int fillColor, int strokeColor) {

        drawable.setColor(fillColor);

        // Any per-corner radius above 0 switches to per-corner mode, where a corner left at 0 is
        // square and cornerRadius is ignored; otherwise cornerRadius applies to all four corners.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // 自定义单个角的圆角
            radii[0] = radii[1] = topLeftRadius; // 左上
            radii[2] = radii[3] = topRightRadius; // 右上
            radii[4] = radii[5] = bottomRightRadius; // 右下
            radii[6] = radii[7] = bottomLeftRadius; // 左下
            drawable.setCornerRadii(radii);
        } else {
            // 统一圆角
            drawable.setCornerRadius(cornerRadius);
        }

        // A dashWidth of 0 draws a solid stroke.
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    // 应用渐变背景
    public final void applyGradient(GradientDrawable drawable, int start, int end, int strokeColor) {
        // The gradient runs from start on the left to end on the right; the corner and stroke
        // setup below matches applyFill.
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{start, end});

        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // 自定义单个角的圆角
            radii[0] = radii[1] = topLeftRadius; // 左上
            radii[2] = radii[3] = topRightRadius; // 右上
            radii[4] = radii[5] = bottomRightRadius; // 右下
            radii[6] = radii[7] = bottomLeftRadius; // 左下
            drawable.setCornerRadii(radii);
        } else {
            // 统一圆角
            drawable.setCornerRadius(cornerRadius);
        }

        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    // 创建水波纹颜色列表
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ColorStateList createRippleColorList(int baseColor, int pressedColor) {
        // Entries are matched in order, and the empty last spec matches any state, so pressed,
        // focused and activated all get pressedColor and every other state gets baseColor.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        pressedColor,
                        pressedColor,
                        pressedColor,
                        baseColor
                }
        );
    }

    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
