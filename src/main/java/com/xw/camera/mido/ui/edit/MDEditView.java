/*
 * Places one line of text on a photo inside an outlined box that the user can move, resize and
 * rotate, and burns the text into the photo on export. setImgUris fits the photo into the measured
 * view and, on the first load, centres the text on it. onDraw draws the photo, then the rotated
 * box and text around textCenterX/textCenterY, the resize handle at remoteDst, and the delete icon
 * mirrored through the text centre. A touch down stores the touched part in location, and later
 * moves either scale and rotate the box (1) or shift it (3). setText and the delete icon reset
 * size, box and angle through clear.
 */
package com.xw.camera.mido.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.wx.camera.mido.R;
import com.xw.camera.mido.ui.crop.MDCommonUtil;

import java.util.ArrayList;

public class MDEditView extends View {

    public int width;
    public int height;
    public Paint rectPaint;
    public Paint rectFPaint;
    public Paint textPaint;

    public Bitmap bitmap;//缩放后的图片
    public Bitmap bp;//原始图片
    public Bitmap bitmap1;//绘制所有内容的的图
    public ArrayList<Bitmap> bitmaps;//绘制所有的追加的图

    public int margin;//绘制的图片距离所在空间的 上下左右的 偏移值，实现图片显示在空间的中间

    public int t;//图片的上个位置
    public int b;//图片的下个位置
    public int l;//图片的左个位置
    public int r;//图片的右个位置

    public int startX;
    public int startY;
    /**
     * Rotation of box and text, clockwise as Canvas.rotate takes it; the resize handle sets it and
     * clear sets it back to 0.
     */
    public int degrees = 0;

    public int defHeight;//文字框的高
    public int defSize;//文字尺寸大小


    /**
     * onDraw builds this from the text width when it is null, and clear sets it back to null.
     */
    public RectF rectF;//闭合的矩形

    public MDEditView(Context context) {
        this(context, null);
    }

    public MDEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /*初始化画笔*/
    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        rectFPaint = new Paint();
        rectFPaint.setColor(Color.parseColor("#FFFFFF"));
        rectFPaint.setStrokeWidth(MDCommonUtil.dp2px(getContext(), 2));
        rectFPaint.setAntiAlias(true);
        rectFPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        margin = MDCommonUtil.dp2px(getContext(), 10);
        defHeight = MDCommonUtil.dp2px(getContext(), 50);


        // The text size starts at half the box height, for example 25dp for the 50dp box.
        defSize = defHeight / 2;
        dp10 = MDCommonUtil.dp2px(getContext(), 10);

        {
            // Both icons are decoded once here; onDraw scales them into 20dp squares.
            deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_edit_delect);
            remoteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_edit_remote);
        }

    }

    /*获取图片*/
    public void setImgUris(String url) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(url);
        int sourceWidth = bp.getWidth();
        int sourceHeight = bp.getHeight();
        //控件可用宽
        double availableWidth = (width - margin * 2) * 1.0;
        //控件可用高
        double availableHeight = (height - margin * 2) * 1.0;
        //宽比例
        double widthScale = availableWidth / sourceWidth;
        //高比例
        double heightScale = availableHeight / sourceHeight;
        double finalScale = Math.min(widthScale, heightScale);
        int finalWidth = (int) (sourceWidth * finalScale);
        int finalHeight = (int) (sourceHeight * finalScale);
        //位图
        Bitmap temBitmap = Bitmap.createScaledBitmap(bp, finalWidth, finalHeight, true);
        bitmap = temBitmap.copy(Bitmap.Config.ARGB_8888, true);
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        // Only runs when the centre was never set, so loading another photo keeps the text where
        // it was moved. Example: l 30, r 1050, t 578, b 1342 give a centre of 540,960.
        if (textCenterX == 0 && textCenterY == 0) {
            textCenterX = l + (r - l) / 2;
            textCenterY = t + (b - t) / 2;
        }
        invalidate();
    }

    /*裁剪背景图层的内容,以便获得最终的裁剪后的保存图片*/
    public Bitmap getCropBitmap() {
        // Draws directly into the view's own scaled bitmap and returns that same object, so the
        // text becomes part of the photo that onDraw shows afterwards; the box and icons are not
        // included.
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        int startLeft = width / 2 - bitmap.getWidth() / 2;
        int startTop = height / 2 - bitmap.getHeight() / 2;
        // The pivot and text position move from view to bitmap coordinates by subtracting the
        // photo's left and top offset, so the result matches the screen.
        canvas.rotate(degrees, textCenterX - startLeft, textCenterY - startTop);//坐标系也会跟着旋转
        textPaint.setTextSize(defSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // top is negative and bottom is positive relative to the baseline, so subtracting half
        // their sum centres the glyphs vertically on the centre line.
        int baseLineY = (int) (textCenterY - startTop - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(content, textCenterX - startLeft, baseLineY, textPaint);
        canvas.restore();
        return bitmap;
    }

    public int dp10 = 0;

    public Bitmap remoteBitmap;
    public Bitmap deleteBitmap;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }
        if (content != null && !content.isEmpty()) {
            canvas.save();
            canvas.rotate(degrees, textCenterX, textCenterY);//对 画布内容 进行旋转
            textPaint.setTextSize(defSize);
            Rect mBounds = new Rect();
            textPaint.getTextBounds(content, 0, content.length(), mBounds);//获取与字符串相关的大小
            int length = mBounds.width();
            // Built only once per text, from the text width plus 25dp padding on each side;
            // afterwards the move handler replaces the box, so its size follows the handle.
            if (rectF == null) {
                rectF = new RectF(textCenterX - length / 2 - MDCommonUtil.dp2px(getContext(), 25), textCenterY - defHeight / 2, textCenterX + length / 2 + MDCommonUtil.dp2px(getContext(), 25), textCenterY + defHeight / 2);
            }
            canvas.drawRoundRect(rectF, MDCommonUtil.dp2px(getContext(), 4), MDCommonUtil.dp2px(getContext(), 4), rectFPaint);//圆角矩形
            //画文字
            {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float top = fontMetrics.top;//为基线到字体上边框的距离
                float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
                int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
                canvas.drawText(content, rectF.centerX(), baseLineY, textPaint);
            }
            canvas.restore();
            {
                //画遥控器
                {
                    Rect src = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());//bitmap
                    // The handle starts centred on the box's unrotated bottom-right corner; after
                    // that it sits where the move handler puts it, at the finger.
                    if (remoteDst == null) {
                        remoteDst = new Rect((int) (rectF.right - MDCommonUtil.dp2px(getContext(), 10)), (int) (rectF.bottom - MDCommonUtil.dp2px(getContext(), 10)), (int) (rectF.right + MDCommonUtil.dp2px(getContext(), 10)), (int) (rectF.bottom + MDCommonUtil.dp2px(getContext(), 10)));//屏幕
                    }
                    canvas.drawBitmap(remoteBitmap, src, remoteDst, rectPaint);
                }

                //画删除图标
                {
                    Rect src = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());//bitmap
                    // The delete icon goes on the opposite side of the text centre from the
                    // handle.
                    int deleX = getdeleX(rectF, remoteDst);
                    int deleY = getdeleY(rectF, remoteDst);
                    deleteDst = new Rect(deleX - MDCommonUtil.dp2px(getContext(), 10), deleY - MDCommonUtil.dp2px(getContext(), 10), deleX + MDCommonUtil.dp2px(getContext(), 10), deleY + MDCommonUtil.dp2px(getContext(), 10));//屏幕
                    canvas.drawBitmap(deleteBitmap, src, deleteDst, rectPaint);
                }
                // Drawn after the box and icons so any parts reaching past the photo are covered;
                // the bands are drawn only while text is shown.
                if (bitmap != null) {
                    Rect rectTop = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
                    Rect rectLeft = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
                    Rect rectRight = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
                    Rect rectBottom = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);
                    canvas.drawRect(rectTop, rectPaint);
                    canvas.drawRect(rectLeft, rectPaint);
                    canvas.drawRect(rectRight, rectPaint);
                    canvas.drawRect(rectBottom, rectPaint);
                }
            }
        }
    }

    /**
     * Both branches reduce to 2*textCenterX - (rect.left + 10dp), the handle centre reflected
     * through the text centre, because the handle is 20dp wide. Example: centre 500 and handle
     * left 600 (with 10dp as 10) give 1000 - 610 = 390.
     */
    private int getdeleX(RectF rectF, Rect rect) {
        int deleX;
        if (rect.left > textCenterX) {
            deleX = (textCenterX - (rect.left + MDCommonUtil.dp2px(getContext(), 10) - textCenterX));
        } else {
            deleX = (textCenterX + (textCenterX - MDCommonUtil.dp2px(getContext(), 10) - rect.left));
        }
        return deleX;
    }

    /**
     * The same reflection on the vertical axis: 2*textCenterY - (rect.top + 10dp).
     */
    private int getdeleY(RectF rectF, Rect rect) {
        int deleY;
        if (rect.top > textCenterY) {
            deleY = (textCenterY - (rect.top + MDCommonUtil.dp2px(getContext(), 10) - textCenterY));
        } else {

            deleY = (textCenterY + (textCenterY - rect.top - MDCommonUtil.dp2px(getContext(), 10)));
        }
        return deleY;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public int location = 0;//点击的位置

    public Rect remoteDst;//遥控器 -点击移动

    public Rect deleteDst;//删除按钮 -点击删除


    public int textCenterX;//中轴点x
    public int textCenterY;//中轴点y

    public double startRadio = 0;

    public RectF tempRectF;
    public int tempSize;

    /**
     * Returns the angle at the text centre between the directions to (x2,y2) and (x3,y3), found
     * with the law of cosines, in whole degrees from 0 to 180; the caller decides the sign.
     */
    private int getRotate(double x2, double y2, double x3, double y3) {
        // 0.计算三条边长
        //   b(x2,y2)
        //    *
        //   /|
        //  a/ |c
        // *---* a(x3,y3)
        //  O(x1,y1) ,
        double c = Math.hypot(textCenterX - x2, textCenterY - y2);//x2 返回 sqrt（x1 * x1 + x2 * x2）
        Log.e("TAG", "c == " + c);
        double b = Math.hypot(textCenterX - x3, textCenterY - y3);
        Log.e("TAG", "b == " + b);
        double a = Math.hypot(x3 - x2, y3 - y2);
        Log.e("TAG", "a == " + a);
        // 1.根据余弦定理cosA=2分之b平方+c平方-a平方
        double d = (b * b + c * c - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + d);
        // Rounding can push the cosine just past 1 or -1, and acos would then return NaN.
        if (d >= 1) {// cos() 的参数只能是 [-1,1] 之间
            d = 1;
        } else if (d <= -1) {
            d = -1;
        }
        // 2.反余弦获取到弧度
        double radianAOC = Math.acos(d);  // 弧度。
        // 3.弧度转角度
        double degreeAOC = Math.toDegrees(radianAOC);//0-180
        // The cast truncates, so 44.9 becomes 44. A point lying on the centre gives 0/0, and the
        // resulting NaN casts to 0.
        return (int) degreeAOC;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指点击事件
                // No box exists until onDraw has drawn some text, so until then touches are only
                // consumed.
                if (remoteDst == null || rectF == null) {
                    return true;
                }
                {
                    startX = x;
                    startY = y;//设置起始点

                    location = 0;
                    // The hit areas are the icon squares widened by 20 pixels on each side, and
                    // they ignore the box rotation.
                    if (startX > remoteDst.left - 20
                            && startX < remoteDst.right + 20
                            && startY > remoteDst.top - 20
                            && startY < remoteDst.bottom + 20) {
                        /*遥控器*/
                        location = 1;
                        // Half-diagonal of the box at touch time; half sizes 80 and 60 give 100.
                        // Together with tempRectF and tempSize it is the reference the move
                        // handler scales from.
                        double b = Math.sqrt(((rectF.right / 2 - rectF.left / 2) * (rectF.right / 2 - rectF.left / 2) + (rectF.bottom / 2 - rectF.top / 2) * (rectF.bottom / 2 - rectF.top / 2)));
                        this.startRadio = b;
                        tempRectF = rectF;
                        tempSize = defSize;
                        return true;
                    }
                    if (startX > deleteDst.left - 20
                            && startX < deleteDst.right + 20
                            && startY > deleteDst.top - 20
                            && startY < deleteDst.bottom + 20) {
                        /*删除*/
                        location = 2;
                        // Deleting empties the text and resets size, box and angle, but the text
                        // centre is kept.
                        content = "";
                        clear();
                        invalidate();
                        return true;
                    }
                    // The body hit area is a square as wide as the box is tall, centred on the
                    // text centre, not the whole box.
                    if (startY > rectF.top && startY < rectF.bottom) {
                        if (startX > textCenterX - (rectF.bottom - rectF.top) / 2 &&
                                startX < textCenterX + (rectF.bottom - rectF.top) / 2) {
                            /*移动*/
                            location = 3;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    case 1:
                        int x4 = (int) event.getX();
                        int y4 = (int) event.getY();
                        double b1 = Math.sqrt(((x4 - textCenterX) * (x4 - textCenterX) + (y4 - textCenterY) * (y4 - textCenterY)));
                        double b = b1;
                        // Both half sizes scale by the finger distance over the starting
                        // half-diagonal, which keeps the box shape. Example: startRadio 100,
                        // finger at 150 and half width 80 give 120.
                        int lengthX = (int) (b * (tempRectF.right - textCenterX) / startRadio);
                        int lengthY = (int) (b * (tempRectF.bottom - textCenterY) / startRadio);

                        // Angle between the unrotated corner of the scaled box and the finger.
                        int radio = getRotate(textCenterX + lengthX, textCenterY + lengthY, x4, y4);
                        // The text size scales by the same factor, for example 150 * 75 / 100
                        // gives 112. Below 8dp the move is ignored and nothing changes.
                        double ratio = (int) (b * tempSize / startRadio);
                        if (ratio < MDCommonUtil.dp2px(getContext(), 8)) {
                            return true;
                        }
                        defSize = (int) ratio;
                        this.remoteDst = new Rect(x4 - dp10, y4 - dp10, x4 + dp10, y4 + dp10);
                        this.rectF = new RectF(textCenterX - lengthX, textCenterY - lengthY, textCenterX + lengthX, textCenterY + lengthY);
                        // A finger above the box or to the right of it gives a negative,
                        // counterclockwise angle; otherwise the angle is clockwise.
                        if (y4 < rectF.top || x4 > rectF.right) {
                            degrees = -radio;
                        } else {
                            degrees = radio;
                        }
                        Log.e("123:", "degrees:" + degrees);
                        invalidate();
                        break;
                    case 3:
                        int x3 = (int) event.getX();
                        int y3 = (int) event.getY();
                        // The offset is measured from the text centre, not from the down point, so
                        // the centre jumps onto the finger and the box and handle follow. Example:
                        // centre 500,800 with the finger at 510,790 shifts everything by 10,-10.
                        int distanX = x3 - textCenterX;
                        int distanY = y3 - textCenterY;
                        //设置中轴点
                        textCenterX += distanX;
                        textCenterY += distanY;
                        this.rectF = new RectF(rectF.left + distanX, rectF.top + distanY, rectF.right + distanX, rectF.bottom + distanY);
                        this.remoteDst = new Rect(remoteDst.left + distanX, remoteDst.top + distanY, remoteDst.right + distanX, remoteDst.bottom + distanY);
                        invalidate();
                        break;
                    default:
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * With rectF and remoteDst null, onDraw rebuilds them for the current text at the default
     * size; textCenterX/Y are left as they are.
     */
    private void clear() {
        defHeight = MDCommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;//文字尺寸大小
        rectF = null;
        remoteDst = null;
        degrees = 0;
    }

    public String colorStr = "#ffffff";

    public void setTextColor(String colorStr) {
        // The colour string is also stored so setText can apply it again.
        textPaint.setColor(Color.parseColor(colorStr));
        this.colorStr = colorStr;
        invalidate();
    }

    public int editType = 1;

    public void setEditType(int type) {
        this.editType = type;
    }

    public String content = "";


    /**
     * A new text starts at the default size with no rotation, in a box fitted to its width at the
     * current centre.
     */
    public void setText(String content) {
        textPaint.setColor(Color.parseColor(colorStr));
        this.content = content;
        clear();
        invalidate();
    }

    public void clearAll() {
        content = "";
        clear();
        invalidate();
    }

    public String getText() {
        return content;
    }

    /**
     * Releases the photo bitmaps; afterwards onDraw skips the photo, and getCropBitmap needs a
     * photo loaded again first.
     */
    public void recycle() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }

}
