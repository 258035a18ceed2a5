/*
 * Keeps one bitmap sticker's placement (center, scale, rotation, flip flags) and turns it into
 * screen geometry: updateGeometry derives radius and diagonalAngle from bitmap size and scale, and
 * pointAt rotates them into the four corner points. contains feeds those corners to a Lasso for
 * hit testing, hitHandle tests taps against the corner icons that drawHandles paints, and draw
 * renders the bitmap through canvas transforms. A bitmap must be set and updateGeometry run before
 * corners mean anything, since radius stays 0 until then; translate and setScale rerun it
 * themselves.
 */
package app.ui.editor.widget.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    public Paint paint;
    public Bitmap bitmap;
    public Bitmap topLeftIcon, bottomLeftIcon, topRightIcon, bottomRightIcon; // 处理图标
    public float scale = 1.0f;
    /**
     * Integer pixel coordinates, so translate moves by whole pixels; corner points and drawing are
     * all placed relative to this.
     */
    public Point center = new Point(); // 图片中心点
    public float rotation; // 旋转角度
    public float radius;   // 半径
    /**
     * Degrees between the horizontal and the bottom-right diagonal of the unrotated, scaled
     * bitmap; radius is the length of that half-diagonal.
     */
    public float diagonalAngle; // 对角线的角度
    public boolean selected;   // 图片是否被选中
    public boolean mirrored;    // 镜像处理
    public boolean flipHorizontal;//图片水平镜像
    public boolean flipVertical;//图片垂直镜像

    public StickerItem() {
        paint = new Paint();
    }

    /**
     * Also recomputes radius and diagonalAngle, so a bitmap assigned directly gets its geometry on
     * the first move.
     */
    public void translate(int x, int y) {
        this.center.x += x;
        this.center.y += y;

        updateGeometry();
    }

    public void setRotation(float r) {
        this.rotation = r;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Corners are added in perimeter order so the Lasso edges trace the rotated rectangle instead
     * of crossing diagonally; a new Lasso is built on every call.
     */
    public boolean contains(float x, float y) {

        List<PointF> pointFList = new ArrayList<>();

        pointFList.add(topLeftPoint());
        pointFList.add(topRightPoint());
        pointFList.add(bottomRightPoint());
        pointFList.add(bottomLeftPoint());

        Lasso lasso = new Lasso(pointFList);
        return lasso.contains(x, y);

    }

    public int bitmapWidth() {
        return (bitmap != null) ? bitmap.getWidth() : 0;
    }

    public int bitmapHeight() {
        return (bitmap != null) ? bitmap.getHeight() : 0;
    }

    public Point getLocation() {
        return center;
    }

    public float getScale() {
        return this.scale;
    }

    public Point getCenter() {
        return this.center;
    }

    /**
     * Rejects any scale that makes either scaled side shorter than 25 px: for a 100x80 bitmap, s =
     * 0.3 gives 30x24 and is ignored. With no bitmap both sides are 0, so every scale is rejected.
     */
    public void setScale(float s) {
        float width = s * bitmapWidth();
        float height = s * bitmapHeight();
        if (width >= 25 && height >= 25) {
            this.scale = s;
            updateGeometry();
        }
    }

    public void draw(Canvas canvas) {

        // 保存上次canvas的状态
        int saved = canvas.save();

        // The origin moves to center and the scale applies first; the inner save then wraps
        // rotation and flip, so flips act along the bitmap's own rotated axes, and drawing at
        // minus half the size centers the bitmap on that origin.
        try {
            //将坐标原点移动到内部位置
            canvas.translate(center.x, center.y);

            //设置缩放
            canvas.scale(scale, scale);

            //保存当前坐标系状态
            int matrixSaved = canvas.save();

            //设置旋转
            canvas.rotate(rotation);

            //设置翻转
            canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);

            int left = -bitmapWidth() / 2;
            int top = -bitmapHeight() / 2;

            canvas.drawBitmap(bitmap, left, top, paint);

            canvas.restoreToCount(matrixSaved);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //恢复上次canvas的状态
        canvas.restoreToCount(saved);

    }

    public PointF topLeftPoint() {
        return pointAt(-180 + diagonalAngle);
    }

    public PointF topRightPoint() {
        return pointAt(-diagonalAngle);
    }

    public PointF bottomLeftPoint() {
        return pointAt(180 - diagonalAngle);
    }

    public PointF bottomRightPoint() {
        return pointAt(diagonalAngle);
    }

    /**
     * Angles are in degrees with 0 along +x; since screen y grows downward, positive angles turn
     * clockwise. For a 200x100 bitmap at scale 1, radius is about 111.8 and diagonalAngle about
     * 26.57, so at rotation 0 bottomRightPoint is center + (100, 50) and topLeftPoint is center -
     * (100, 50).
     */
    public final PointF pointAt(float angle) {
        PointF point = new PointF();

        double angleInRadius = Math.PI * (angle + rotation) / 180f;
        point.x = getCenter().x + (float) (Math.cos(angleInRadius) * radius);
        point.y = getCenter().y + (float) (Math.sin(angleInRadius) * radius);

        return point;
    }

    /**
     * Rotation is not baked in because pointAt adds it on each call, which is why setRotation does
     * not need to call this.
     */
    public void updateGeometry() {
        double halfWidth = bitmapWidth() * scale / 2f;
        double halfHeight = bitmapHeight() * scale / 2f;

        this.radius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);

        this.diagonalAngle = (float) Math.toDegrees(Math.atan(halfHeight / halfWidth));
    }

    // handleID: 1 左上, 2 右上, 3 右下, 4 左下
    public boolean hitHandle(float hitPointX, float hitPointY, int handleID) {
        // Each branch measures the tap against the center of the icon that drawHandles places
        // outside that corner; for example, handle 2's icon spans x to x + w, so its center is x +
        // w/2. A tap counts within 50 px. Any handleID outside 1 to 4 leaves both deltas at 0 and
        // returns true.
        float deltaX = 0;
        float deltaY = 0;

        if (1 == handleID) {
            PointF pointF = topLeftPoint();
            deltaX = hitPointX - (pointF.x - topLeftIcon.getWidth() / 2);
            deltaY = hitPointY - (pointF.y - topLeftIcon.getHeight() / 2);

        } else if (2 == handleID) {
            PointF pointF = topRightPoint();

            deltaX = pointF.x - (hitPointX - topRightIcon.getWidth() / 2);
            deltaY = hitPointY - (pointF.y - topRightIcon.getHeight() / 2);

        } else if (3 == handleID) {
            PointF pointF = bottomRightPoint();

            deltaX = hitPointX - (pointF.x + bottomRightIcon.getWidth() / 2);
            deltaY = hitPointY - (pointF.y + bottomRightIcon.getHeight() / 2);

        } else if (4 == handleID) {
            PointF pointF = bottomLeftPoint();

            deltaX = hitPointX - (pointF.x - bottomLeftIcon.getWidth() / 2);
            deltaY = pointF.y - (hitPointY - bottomLeftIcon.getHeight() / 2);
        }

        float deltaRadius = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        return Math.abs(deltaRadius) <= 50;
    }

    /**
     * Each icon is drawn diagonally outside its corner, touching it with the icon's inner corner;
     * icon offsets are screen-aligned and do not rotate with the sticker. All four icons must be
     * set.
     */
    public void drawHandles(Canvas canvas) {
        PointF topLeftPoint = topLeftPoint();
        canvas.drawBitmap(topLeftIcon,
                topLeftPoint.x - topLeftIcon.getWidth() ,
                topLeftPoint.y - topLeftIcon.getHeight() ,
                paint);

        PointF topRightPoint = topRightPoint();
        canvas.drawBitmap(topRightIcon,
                topRightPoint.x ,
                topRightPoint.y - topRightIcon.getHeight() ,
                paint);

        PointF bottomLeftPoint = bottomLeftPoint();
        canvas.drawBitmap(bottomLeftIcon,
                bottomLeftPoint.x - bottomLeftIcon.getWidth(),
                bottomLeftPoint.y,
                paint);

        PointF bottomRightPoint = bottomRightPoint();
        canvas.drawBitmap(bottomRightIcon,
                bottomRightPoint.x,
                bottomRightPoint.y,
                paint);

        // Border segments are shifted outward by half an icon, so they run through the icons'
        // middles rather than along the bitmap edge.
        float[] lines = new float[]{
                //线条一(左上、右上)
                topLeftPoint.x, topLeftPoint.y - topLeftIcon.getHeight() / 2,
                topRightPoint.x, topRightPoint.y - topRightIcon.getHeight() / 2,

                //线条二(左上、左下)
                topLeftPoint.x - topLeftIcon.getWidth() / 2, topLeftPoint.y,
                bottomLeftPoint.x - bottomLeftIcon.getWidth() / 2, bottomLeftPoint.y + bottomLeftIcon.getHeight() / 2,

                //线条三（左下、右下）
                bottomLeftPoint.x, bottomLeftPoint.y + bottomLeftIcon.getHeight() / 2,
                bottomRightPoint.x + bottomRightIcon.getWidth() / 2, bottomRightPoint.y + bottomRightIcon.getHeight() / 2,

                //线条四（右上、右下）
                topRightPoint.x + topRightIcon.getWidth() / 2, topRightPoint.y,
                bottomRightPoint.x + bottomRightIcon.getWidth() / 2, bottomRightPoint.y + bottomRightIcon.getHeight() / 2
        };
        // Sets color and stroke width on the shared paint that draw also uses for the bitmap.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLines(lines, paint);
    }

    //向右翻转
    public void mirror() {
        // Replaces the bitmap with a horizontally flipped copy; width and height are unchanged, so
        // the geometry stays valid. This is separate from the draw-time flipHorizontal flag.
        Matrix temp = new Matrix();

        temp.postScale(-1, 1);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), temp, true);
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
