/*
 * Holds a polygon as parallel x and y vertex arrays and tests whether a point lies inside it by
 * counting edge crossings with the even-odd rule.
 */
package app.ui.editor.widget.sticker;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class Lasso {

    public int count;

    public float[] xs;
    public float[] ys;

    public Lasso(List<PointF> pointFS) {
        count = pointFS.size();

        xs = new float[count];
        ys = new float[count];

        for (int i = 0; i < count; i++) {
            xs[i] = pointFS.get(i).x;
            ys[i] = pointFS.get(i).y;
        }

        Log.d("lasso", "lasso size:" + count);
    }

    public boolean contains(float x, float y) {
        int hits = 0;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            if (((ys[i] < y) && (ys[j] >= y)) ||
                    (ys[j] < y) && (ys[i] >= y)) {
                // Takes the x where the edge from vertex j to vertex i crosses height y; each
                // crossing left of the point flips hits, so an odd count means inside.
                if (xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x) {
                    hits = hits ^ 1;
                }
            }
        }
        return (hits & 1) != 0;
    }
}
