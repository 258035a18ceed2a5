/*
 * A View that shows one photo, scaled to fit and centered, and lets the user add, select, drag,
 * scale, rotate and delete bitmap stickers over it, then draw them into the photo. setImgUris
 * needs onMeasure to have stored width and height, since every position is centered from them.
 * addResouceId fills lists, and onDraw paints the list in order. onTouchEvent sets location,
 * position and tempSticker on ACTION_DOWN, and ACTION_MOVE reads them to swap in a rebuilt
 * MDStickerBean at the same index. getCropBitmap moves each sticker's view coordinates into the
 * photo bitmap's own coordinates and draws it there.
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

public class MDStickerView extends View {
    public Paint rectPaint;
    public Paint rectFPaint;
    /**
     * Set by setImgUris to the edges, in view coordinates, of the centered scaled photo.
     */
    public int l, r, t, b;
    /**
     * bp holds the full-size decoded file. bitmap is the scaled, mutable copy that onDraw shows
     * and getCropBitmap draws onto.
     */
    public Bitmap bp;
    public Bitmap bitmap1;
    public Bitmap bitmap;
    /**
     * A 10dp gap kept on each side when setImgUris fits the photo into the view.
     */
    public int margin;
    public int width;
    public int height;
    /**
     * Half the side of each square handle, so a handle is 20dp wide.
     */
    public int dp10 = 0;
    public Bitmap deleteBitmap;
    public Bitmap remoteBitmap;
    /**
     * Kept in drawing order, so later entries paint over earlier ones. addResouceId caps it at 10.
     */
    public ArrayList<MDStickerBean> lists = new ArrayList<>();
    public MDStickerBean tempSticker;
    /**
     * Touch mode chosen on ACTION_DOWN: 0 nothing hit, 1 rotate handle, 2 delete handle, 3 sticker
     * body. position is the index of tempSticker in lists, and ACTION_MOVE replaces the entry
     * there.
     */
    public int location = 0;
    public int position = -1;
    /**
     * Where ACTION_DOWN landed. Drag deltas are measured from here against the down-time
     * tempSticker, which moves never update, so each move applies the total offset once rather
     * than adding up.
     */
    public int startX;
    public int startY;

    public MDStickerView(Context context) {
        this(context, null);
    }

    public MDStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MDStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    /**
     * Uses the law of cosines on the triangle formed by the sticker center, the rotate point and
     * the touch point, and returns the angle at the center in degrees. The result is unsigned,
     * from 0 to 180, and the caller picks its sign. Example: center (0,0), rotate point (10,0),
     * touch (0,10) gives c=10, b=10, a=√200, so cos=(100+100−200)/200=0 and the result is 90.
     */
    private double getRotate(MDStickerBean sticker, double rotateX, double rotateY, double toX, double toY) {
        double distanceCToRotate = Math.hypot(sticker.getCenterX() - rotateX, sticker.getCenterY() - rotateY);
        Log.e("TAG", "c == " + distanceCToRotate);
        double distanceCToRealXY = Math.hypot(sticker.getCenterX() - toX, sticker.getCenterY() - toY);
        Log.e("TAG", "b == " + distanceCToRealXY);
        double distanceRotateToRealXY = Math.hypot(toX - rotateX, toY - rotateY);
        Log.e("TAG", "a == " + distanceRotateToRealXY);
        double cosb = (distanceCToRotate * distanceCToRotate + distanceCToRealXY * distanceCToRealXY - distanceRotateToRealXY * distanceRotateToRealXY) / (2 * distanceCToRotate * distanceCToRealXY);
        Log.e("TAG", "cos == " + cosb);
        // Rounding can push the ratio slightly above 1, where Math.acos would return NaN.
        if (cosb >= 1) {
            cosb = 1f;
        }
        double degreeBYaXis = Math.acos(cosb);  //弧度
        double degrees = Math.toDegrees(degreeBYaXis);
        return degrees;
    }


    /**
     * Both branches reduce to 2·centerX − (left + 10dp), which mirrors the handle's center x
     * through the sticker center. Example: center 200, handle left 250, 10dp = 30 px, so the
     * handle center is 280 and the result is 200 − (280 − 200) = 120.
     */
    private int getdeleX(MDStickerBean sticker, RectF oldRectF, Rect bitmapPoint) {

        if (bitmapPoint.left > sticker.getCenterX()) {
            return sticker.getCenterX() - (bitmapPoint.left + MDCommonUtil.dp2px(getContext(), 10) - sticker.getCenterX());
        } else {
            return sticker.getCenterX() + (sticker.getCenterX() - MDCommonUtil.dp2px(getContext(), 10) - bitmapPoint.left);
        }
    }

    /**
     * The same mirroring on the y axis, giving 2·centerY − (top + 10dp).
     */
    private int getdeleY(MDStickerBean sticker, RectF oldRectF, Rect bitmapPoint) {

        if (bitmapPoint.top > sticker.getCenterY()) {
            return sticker.getCenterY() - (bitmapPoint.top + MDCommonUtil.dp2px(getContext(), 10) - sticker.getCenterY());
        } else {
            return sticker.getCenterY() + (sticker.getCenterY() - bitmapPoint.top - MDCommonUtil.dp2px(getContext(), 10));
        }
    }


    /**
     * rectPaint is a light gray fill, used both for drawing bitmaps and for the masks around the
     * photo. rectFPaint is a 2dp white stroke for the selection outline. The two handle icons are
     * decoded once here and reused on every draw.
     */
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

        margin = MDCommonUtil.dp2px(getContext(), 10);
        dp10 = MDCommonUtil.dp2px(getContext(), 10);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_edit_delect);
        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_edit_remote);

    }


    /**
     * Returns false and leaves lists unchanged once it holds 10 stickers. Otherwise it clears
     * every selection so the new sticker is the only one selected. The new sticker sits at the
     * view center at the bitmap's own pixel size, with its rotate handle centered on the
     * bottom-right corner. Example: view 1080×1920, bitmap 200×100, dp10=30 gives rectF
     * (440,910,640,1010) and handle (610,980,670,1040).
     */
    public boolean addResouceId(int id) {

        if (lists.size() >= 10) {
            return false;
        }

        for (MDStickerBean ticker : lists) {
            ticker.setSelect(false);
        }


        MDStickerBean sticker = new MDStickerBean();
        sticker.setResId(id);
        // A mutable ARGB_8888 copy of the decoded resource.
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getContext().getResources(), id).copy(Bitmap.Config.ARGB_8888, true);
        sticker.setBitmap(stickerBitmap);

        sticker.setCenterX(width / 2);
        sticker.setCenterY(height / 2);

        sticker.setDegrees(0);
        sticker.setRectF(new RectF(width / 2 - stickerBitmap.getWidth() / 2, height / 2 - stickerBitmap.getHeight() / 2, width / 2 + stickerBitmap.getWidth() / 2, height / 2 + stickerBitmap.getHeight() / 2));
        Rect rect = new Rect(width / 2 + stickerBitmap.getWidth() / 2 - dp10, height / 2 + stickerBitmap.getHeight() / 2 - dp10, width / 2 + stickerBitmap.getWidth() / 2 + dp10, height / 2 + stickerBitmap.getHeight() / 2 + dp10);
        sticker.setRemoteDst(rect);

        sticker.setSelect(Boolean.TRUE);


        lists.add(sticker);

        invalidate();


        return true;
    }


    public void clearAll() {
        clear();
        invalidate();
    }

    /**
     * Draws the stickers straight into the displayed bitmap and returns that same instance, so the
     * on-screen photo also changes, and each call draws the stickers again. offsetX and offsetY
     * undo the centering that onDraw applies. Example: view width 1080, bitmap width 1000, offsetX
     * 40, so a sticker centered at 540 lands at 500 in the bitmap.
     */
    public Bitmap getCropBitmap() {
        final Canvas canvas = new Canvas(bitmap);
        if (lists != null && !lists.isEmpty()) {
            for (MDStickerBean sticker : lists) {
                canvas.save();
                int offsetX = width / 2 - bitmap.getWidth() / 2;
                int offsetY = height / 2 - bitmap.getHeight() / 2;
                canvas.rotate(sticker.getDegrees(), sticker.getCenterX() - offsetX, sticker.getCenterY() - offsetY);
                Rect bitmapRect = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
                RectF oldRectF = new RectF(sticker.getRectF().left - offsetX, sticker.getRectF().top - offsetY, sticker.getRectF().right - offsetX, sticker.getRectF().bottom - offsetY);
                canvas.drawBitmap(sticker.getBitmap(), bitmapRect, oldRectF, rectPaint);
                canvas.restore();
            }
        }

        return bitmap;
    }

    private void clear() {

    }

    /**
     * The photo is drawn centered. Each sticker is drawn in a canvas rotated about its center, so
     * its bitmap and outline turn together. The handles are drawn after restore, so they stay
     * upright at the view coordinates stored in the bean.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }


        if (lists != null && !lists.isEmpty()) {
            // Save the state before we rotate the canvas:
            for (MDStickerBean sticker : lists) {
                canvas.save();
                canvas.rotate(sticker.getDegrees(), sticker.getCenterX(), sticker.getCenterY());
                Rect bitmapRect = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
                canvas.drawBitmap(sticker.getBitmap(), bitmapRect, sticker.getRectF(), rectPaint);
                if (sticker.getSelect()) {
                    canvas.drawRoundRect(sticker.getRectF(), MDCommonUtil.dp2px(getContext(), 4), MDCommonUtil.dp2px(getContext(), 4), rectFPaint);
                }
                canvas.restore();
                if (sticker.getSelect()) {
                    Rect remoteSrc = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());
                    canvas.drawBitmap(remoteBitmap, remoteSrc, sticker.getRemoteDst(), rectPaint);
                    Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
                    // The delete handle is recomputed every frame as the mirror of the rotate
                    // handle through the center, so the two sit on opposite corners. It is stored
                    // back into the bean, and ACTION_DOWN tests against that stored value.
                    int left = getdeleX(sticker, sticker.getRectF(), sticker.getRemoteDst());
                    int top = getdeleY(sticker, sticker.getRectF(), sticker.getRemoteDst());
                    Rect bitmapRect1 = new Rect(left - MDCommonUtil.dp2px(getContext(), 10), top - MDCommonUtil.dp2px(getContext(), 10), left + MDCommonUtil.dp2px(getContext(), 10), top + MDCommonUtil.dp2px(getContext(), 10));
                    sticker.setDeleteDst(bitmapRect1);
                    canvas.drawBitmap(deleteBitmap, deleteSrc, bitmapRect1, rectPaint);
                }

            }

            // Four gray bands cover the space above, left of, right of and below the photo, hiding
            // the parts of stickers dragged past its edges. They are painted only while stickers
            // exist.
            Rect bitmapRect = new Rect(0, 0, width, (height / 2 - bitmap.getHeight() / 2));
            Rect bitmapRect1 = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
            Rect bitmapRect2 = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
            Rect bitmapRect3 = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);

            canvas.drawRect(bitmapRect, rectPaint);
            canvas.drawRect(bitmapRect1, rectPaint);
            canvas.drawRect(bitmapRect2, rectPaint);
            canvas.drawRect(bitmapRect3, rectPaint);
        }
    }

    /**
     * Stores the measured size. All centering in this class and in setImgUris reads these values.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //保存view的宽高参数
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Returns true in every branch, so this view receives the whole gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        //判断手指的事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lists == null || lists.isEmpty()) {
                    return true;
                }

                startX = x;
                startY = y;
                MDStickerBean sticker = null;

                // The last selected sticker in the list wins. addResouceId and the selection
                // switch below keep just one selected.
                for (MDStickerBean selectticker : lists) {
                    if (selectticker.getSelect()) {
                        sticker = selectticker;
                    }
                }


                if (sticker != null) {
                    location = 0;

                    // Handle hit areas are widened by 20 px on each side. The rotate handle is
                    // tested first, then the delete handle, then the body, so an overlapping
                    // handle takes priority.
                    if (startX > (sticker.getRemoteDst().left - 20) && startX < (sticker.getRemoteDst().right + 20) &&
                            startY > (sticker.getRemoteDst().top - 20) && startY < (sticker.getRemoteDst().bottom + 20)) {
                        location = 1;
                        tempSticker = sticker;
                    } else if (startX > (sticker.getDeleteDst().left - 20) && startX < (sticker.getDeleteDst().right + 20) &&
                            startY > (sticker.getDeleteDst().top - 20) && startY < (sticker.getDeleteDst().bottom + 20)) {
                        location = 2;
                        // Deletion happens on touch-down. The topmost remaining sticker becomes
                        // selected, and the early return leaves ACTION_MOVE with nothing to do.
                        lists.remove(sticker);

                        if (lists.size() > 0) {
                            lists.get(lists.size() - 1).setSelect(Boolean.TRUE);
                        }
                        invalidate();
                        return true;
                    } else if (startY > sticker.getRectF().top && startY < sticker.getRectF().bottom &&
                            startX > sticker.getRectF().left && startX < sticker.getRectF().right) {
                        location = 3;
                        tempSticker = sticker;
                    }


                    // When the touch misses the selected sticker, the search runs from the start
                    // of lists, so the bottom-most sticker under the finger gets selected. If
                    // nothing is hit, location stays 0 and moves are ignored.
                    if (location == 0) {
                        for (MDStickerBean list : lists) {
                            if (startY > list.getRectF().top && startY < list.getRectF().bottom &&
                                    startX > list.getRectF().left && startX < list.getRectF().right) {
                                location = 3;
                                sticker.setSelect(Boolean.FALSE);
                                list.setSelect(Boolean.TRUE);
                                tempSticker = list;
                                invalidate();
                                Log.e("123:", "===============:");
                                break;
                            }
                        }
                    }

                    position = lists.indexOf(tempSticker);
                    Log.e("123:", "location:" + location);

                }


                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    // Rotate and scale together. saqrtX is the touch's distance from the center,
                    // and hypotenuse is half the box diagonal (right/2 − left/2 is half the
                    // width). Scaling both half-extents by their ratio keeps the aspect ratio.
                    // Example: a 200×100 box has half-extents 100 and 50 and half-diagonal ≈111.8,
                    // so a touch 223.6 away gives currenX 200 and currenY 100, and the box becomes
                    // 400×200.
                    case 1:
                        int rotateX = (int) event.getX();
                        int rotateY = (int) event.getY();

                        double saqrtX = Math.sqrt((rotateX - tempSticker.getCenterX()) * (rotateX - tempSticker.getCenterX()) + (rotateY - tempSticker.getCenterY()) * (rotateY - tempSticker.getCenterY()));
                        double hypotenuse = Math.sqrt((tempSticker.getRectF().right / 2 - tempSticker.getRectF().left / 2) * (tempSticker.getRectF().right / 2 - tempSticker.getRectF().left / 2) + (tempSticker.getRectF().bottom / 2 - tempSticker.getRectF().top / 2) * (tempSticker.getRectF().bottom / 2 - tempSticker.getRectF().top / 2));

                        int currenX = (int) ((tempSticker.getRectF().right - tempSticker.getCenterX()) * saqrtX / hypotenuse);
                        int currenY = (int) ((tempSticker.getRectF().bottom - tempSticker.getCenterY()) * saqrtX / hypotenuse);

                        // The angle between the scaled, unrotated bottom-right corner and the
                        // finger.
                        int degrees = (int) getRotate(tempSticker, tempSticker.getCenterX() + currenX, tempSticker.getCenterY() + currenY, rotateX, rotateY);

                        // The rotate handle is recentered under the finger itself.
                        Rect bitmapPointRemote = new Rect(rotateX - dp10, rotateY - dp10, rotateX + dp10, rotateY + dp10);
                        RectF bitmapPointRectF = new RectF(tempSticker.getCenterX() - currenX, tempSticker.getCenterY() - currenY, tempSticker.getCenterX() + currenX, tempSticker.getCenterY() + currenY);

                        // A touch above the box or right of it flips the angle negative.
                        // canvas.rotate turns clockwise for positive degrees, so this picks the
                        // turning direction.
                        if (rotateY < bitmapPointRectF.top || rotateX > bitmapPointRectF.right) {
                            degrees = -degrees;
                        }

                        // The sticker is rebuilt from the down-time tempSticker and the current
                        // touch, then swapped into lists at position, so the angle and size follow
                        // the finger instead of adding up across moves.
                        MDStickerBean stickerDegrees = new MDStickerBean();
                        stickerDegrees.setSelect(tempSticker.getSelect());
                        stickerDegrees.setResId(tempSticker.getResId());
                        stickerDegrees.setCenterX(tempSticker.getCenterX());
                        stickerDegrees.setCenterY(tempSticker.getCenterY());
                        stickerDegrees.setDegrees(degrees);
                        stickerDegrees.setBitmap(tempSticker.getBitmap());
                        stickerDegrees.setDeleteDst(tempSticker.getDeleteDst());
                        stickerDegrees.setRemoteDst(bitmapPointRemote);
                        stickerDegrees.setRectF(bitmapPointRectF);


                        lists.remove(position);
                        lists.add(position, stickerDegrees);


                        Log.e("123:", "degrees:" + degrees);
                        invalidate();
                        break;
                    case 2:
                        break;
                    // Translates the body, rotate handle and center by the total offset since
                    // touch-down. The delete handle is copied unchanged here, but onDraw
                    // recomputes it on the next frame.
                    case 3:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        int distanceX = moveX - startX;
                        int distanceY = moveY - startY;
                        int centerX = tempSticker.getCenterX() + distanceX;
                        int centerY = tempSticker.getCenterY() + distanceY;

                        RectF rectFFloat = new RectF(tempSticker.getRectF().left + distanceX, tempSticker.getRectF().top + distanceY, tempSticker.getRectF().right + distanceX, tempSticker.getRectF().bottom + distanceY);

                        Rect rectRemoteSrc = new Rect( tempSticker.getRemoteDst().left + distanceX, tempSticker.getRemoteDst().top + distanceY, tempSticker.getRemoteDst().right + distanceX , tempSticker.getRemoteDst().bottom + distanceY );

                        MDStickerBean stickerMove = new MDStickerBean();
                        stickerMove.setSelect(tempSticker.getSelect());
                        stickerMove.setResId(tempSticker.getResId());
                        stickerMove.setCenterX(centerX);
                        stickerMove.setCenterY(centerY);
                        stickerMove.setDegrees(tempSticker.getDegrees());
                        stickerMove.setBitmap(tempSticker.getBitmap());
                        stickerMove.setDeleteDst(tempSticker.getDeleteDst());
                        stickerMove.setRemoteDst(rectRemoteSrc);
                        stickerMove.setRectF(rectFFloat);
                        lists.remove(position);
                        lists.add(position, stickerMove);

                        invalidate();
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        return true;

    }


    /**
     * Frees the pixel memory of the held bitmaps and nulls the fields, after which onDraw no
     * longer draws a photo.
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

    }


    /**
     * Decodes the file at path and scales it by one factor, the smaller of the width and height
     * ratios, so it fits inside the view less the margin while keeping its aspect ratio. Example:
     * view 1080×1920, margin 30, image 4000×3000 gives kW=1020/4000=0.255 and kH=1860/3000=0.62,
     * so 0.255 is used and the result is 1020×765. The view must be measured first.
     */
    public void setImgUris(String path) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(path);
        int bitmapWidth = bp.getWidth();
        int bitmapHeight = bp.getHeight();
        double kW = (width - margin * 2) * 1.0 / bitmapWidth;
        double kH = (height - margin * 2) * 1.0 / bitmapHeight;
        double scalekW = Math.min(kW, kH);
        // Copied as mutable ARGB_8888 so getCropBitmap can draw stickers into it.
        bitmap = Bitmap.createScaledBitmap(bp, (int) (scalekW * bitmapWidth), (int) (scalekW * bitmapHeight), true).copy(Bitmap.Config.ARGB_8888, true);
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        invalidate();
    }

}
