/*
 * Lets the user draw freehand strokes over a photo loaded from a file path and export the photo
 * and strokes as one bitmap. setImgUris fits the photo inside the measured view and allocates a
 * transparent overlay of the same size, with pathCanvas bound to it. Each finger move replaces
 * mPath with one short segment in overlay coordinates and invalidates. onDraw stamps that segment
 * onto the overlay, draws photo and overlay centred, and paints the surrounding bands in the
 * background colour. setEraser and setUnEraser switch pathPaint between removing overlay pixels
 * and painting colour.
 */
package com.xw.camera.mido.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xw.camera.mido.ui.crop.MDCommonUtil;

public class MDDrawPaintView extends View {

    public int width;
    public int height;
    public Paint rectPaint;
    public Paint pathPaint;

    public Bitmap bp;//原始图片
    public Bitmap bitmap;//缩放后的图片
    public Bitmap bitmap1;//绘制所有内容的的图

    public int margin;//绘制的图片距离所在空间的 上下左右的 偏移值，实现图片显示在空间的中间

    public int t;//图片的上个位置
    public int b;//图片的下个位置
    public int l;//图片的左个位置
    public int r;//图片的右个位置

    /**
     * Holds only the latest segment, from the previous touch point to the current one, in overlay
     * coordinates; every move rebuilds it.
     */
    public Path mPath;

    public int startX;

    public int startY;

    /**
     * Draws onto bitmap1 once setImgUris binds it; onDraw skips all drawing while this is null.
     */
    public Canvas pathCanvas;

    public MDDrawPaintView(Context context) {
        this(context, null);
    }

    public MDDrawPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDDrawPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /*初始化画笔*/
    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        // colorStr's field initializer has already run before the constructor body calls this, so
        // it holds "#ffffff" here.
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setStrokeWidth(MDCommonUtil.dp2px(getContext(), 1));
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.MITER);
        // margin is the gap kept on every side when setImgUris fits the photo.
        margin = MDCommonUtil.dp2px(getContext(), 10);
        dp10 = MDCommonUtil.dp2px(getContext(), 10);
    }

    public String colorStr = "#ffffff";

    /**
     * colorStr is kept so setUnEraser can restore this colour after erasing.
     */
    public void setTextColor(String colorStr) {
        this.colorStr = colorStr;
        pathPaint.setColor(Color.parseColor(colorStr));
    }

    /*裁剪背景图层的内容,以便获得最终的裁剪后的保存图片*/
    public Bitmap getCropBitmap() {
        // The overlay goes onto a copy of the scaled photo, so the photo shown stays free of
        // strokes and the eraser still works on them.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // bitmap1 has the same size as bitmap, so drawing it at 0,0 lines each stroke up with the
        // pixel it was drawn over; erased parts are transparent and leave the photo visible.
        canvas.drawBitmap(bitmap1, 0, 0, rectPaint);
        return result;
    }

    public int dp10 = 0;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            if (pathCanvas != null) {
                if (mPath == null) mPath = new Path();
                // Stamps the latest segment onto the overlay; the overlay keeps its pixels between
                // frames, so the segments add up to the stroke.
                pathCanvas.drawPath(mPath, pathPaint);
                // These offsets centre the photo, and the touch handler subtracts the same offsets
                // so strokes land under the finger. Example: view 1080 wide and photo 1020 wide
                // give 540 - 510 = 30.
                canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
                canvas.drawBitmap(bitmap1, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
                // The top, left, right and bottom bands repaint everything outside the photo in
                // the background colour.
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

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // setImgUris fits the photo into this size and onDraw centres on it, so the view must be
        // measured before an image is loaded.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指点击事件
                startX = x;
                startY = y;
                // Consuming the down event is what makes the view receive the following move
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // With no photo loaded there is nothing to draw on.
                if (bitmap == null) break;
                mPath = new Path();
                // Converts both ends from view to overlay coordinates. Example: with offsets
                // 30,578, a touch at 100,600 becomes 70,22.
                mPath.moveTo(startX - (width / 2 - bitmap.getWidth() / 2), startY - (height / 2 - bitmap.getHeight() / 2));
                mPath.lineTo(x - (width / 2 - bitmap.getWidth() / 2), y - (height / 2 - bitmap.getHeight() / 2));
                startX = x;
                startY = y;
                invalidate();
                break;


        }
        return true;
    }

    /*线条添加橡皮*/
    public void setEraser() {
        // DST_OUT clears overlay pixels under the stroke, so the photo below shows through again;
        // the photo bitmap itself is not drawn on.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /*橡皮不添加橡皮*/
    public void setUnEraser() {
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setXfermode(null);
    }

    /*加载图片并按比例缩放到控件中间*/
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
        // The smaller ratio keeps both sides inside the area. Example: view 1080x1920, margin 30,
        // photo 4000x3000: the ratios are 0.255 and 0.62, so the photo becomes 1020x765.
        double finalScale = Math.min(widthScale, heightScale);
        int finalWidth = (int) (sourceWidth * finalScale);
        int finalHeight = (int) (sourceHeight * finalScale);
        //位图
        Bitmap temBitmap = Bitmap.createScaledBitmap(bp, finalWidth, finalHeight, true);
        bitmap = temBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Photo bounds in view coordinates; in the example above, l = 30 and t = 960 - 382 = 578.
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        pathCanvas = new Canvas();
        // Each new photo gets a fresh transparent overlay, so strokes from the earlier photo are
        // dropped.
        bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        pathCanvas.setBitmap(bitmap1);
        invalidate();
    }

    /*设置线条画笔宽度*/
    public void setStrokeWidth( int i) {
        // The width is given in dp and affects segments drawn from now on.
        pathPaint.setStrokeWidth(MDCommonUtil.dp2px(getContext(), i));
    }

    /*释放资源*/
    public void recycle() {
        // After this call, onDraw and move events draw nothing until setImgUris loads another
        // photo.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }
    }
}
