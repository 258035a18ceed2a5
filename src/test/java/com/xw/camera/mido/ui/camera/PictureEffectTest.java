/*
 * Runs the photo-effect pipeline end to end with real bitmap pixels. picture writes a 64x48
 * gradient PNG to the cache. effect opens MDPictureHcBaseActivity with a type and that path, waits
 * for the title bar to show, taps the unlock view and returns the Intent started next. Types 1 and
 * 2 lead to MDResultCameraBaseActivity with a "savePath"; type 3 leads to
 * MDImgEnhanceBaseActivity, which also gets the original picture. The result screens are then
 * driven to save, and the save is checked through the "templates" list in MDSharedPreUtils and
 * through the MediaStore. The success tests call MDAuthService.INSTANCE.getAuth first; the last
 * test stores an unissued access token instead and expects a failure toast and a closed screen.
 */
package com.xw.camera.mido.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.dialog.MDQuitTipDialog;
import com.xw.camera.mido.util.MDAuthService;
import com.xw.camera.mido.util.MDMmkvUtil;
import com.xw.camera.mido.util.MDSharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * NATIVE mode makes bitmaps hold real pixel data, so setPixel, compress, decodeFile and getPixel
 * round-trip the values these tests compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEffectTest extends AppTest {

    private static String picture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            // Each pixel is distinct: red runs 60..123 with x, green runs 80..127 with y, and blue
            // stays 100. For example, (10,10) is rgb(70,90,100). An effect that changes colours
            // therefore leaves a visible trace.
            for (int y = 0; y < 48; y++) bitmap.setPixel(x, y, Color.rgb(60 + x, 80 + y, 100));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the effect screen as the picker starts it, and returns the Intent of the screen it opens next. */
    private static Intent effect(int type, String image) {
        // The extras are the same ones the camera screen passes on: the effect type and the source
        // path under "imageUri".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDPictureHcBaseActivity.class)
                .putExtra("type", type).putExtra("imageUri", image);
        MDPictureHcBaseActivity activity = Robolectric.buildActivity(MDPictureHcBaseActivity.class, intent).setup().get();
        View top = activity.findViewById(R.id.ly_title_top);
        // The effect is computed off the tap path. The title bar turning visible is the signal
        // that the result is ready, so the unlock tap must wait for it.
        waitFor(() -> top.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ly_view_unlock_video).performClick();
        // The unlock tap must both close this screen and start the next one. The caller inspects
        // that next Intent.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean inGallery(String path) {
        // Scans the DATA column of every external image row and reports true only on an exact path
        // match. The cursor is closed by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (c.moveToNext()) if (path.equals(c.getString(0))) return true;
        }
        return false;
    }

    @Test
    public void comicFaceIsComputedSavedAndShown() throws IOException {
        // Requests authorization before the effect runs. The token-less test at the end shows that
        // the effect screen depends on it.
        MDAuthService.INSTANCE.getAuth();
        Intent next = effect(1, picture());
        assertEquals(MDResultCameraBaseActivity.class.getName(), next.getComponent().getClassName());
        String result = next.getStringExtra("savePath");
        Bitmap bitmap = BitmapFactory.decodeFile(result);
        assertEquals(64, bitmap.getWidth());
        // The input red at (10,10) is 70, which is not a multiple of 85. After the comic effect,
        // it must be one of 0, 85, 170 or 255, so an unchanged picture fails this check.
        assertEquals(0, Color.red(bitmap.getPixel(10, 10)) % 85);

        MDResultCameraBaseActivity screen = Robolectric.buildActivity(MDResultCameraBaseActivity.class, next).setup().get();
        TextView button = screen.findViewById(R.id.tv_complte);
        button.performClick();
        // Advances two seconds of main-looper time so that delayed save callbacks run before the
        // button text and the gallery are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("完成", button.getText().toString());
        // The newest saved path sits at index 0 of the "templates" list.
        assertEquals(result, MDSharedPreUtils.getInstance().getDataList("templates").get(0));
        assertTrue(inGallery(result));
        // Closing the result screen first raises MDQuitTipDialog. The screen finishes only after
        // the quit button in that dialog is tapped.
        screen.findViewById(R.id.iv_close).performClick();
        MDQuitTipDialog quit = (MDQuitTipDialog) ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.bt_quit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cartoonStyleOpensTheResult() throws IOException {
        MDAuthService.INSTANCE.getAuth();
        Intent next = effect(2, picture());
        assertEquals(MDResultCameraBaseActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(BitmapFactory.decodeFile(next.getStringExtra("savePath")));
    }

    @Test
    public void dehazeOpensTheEnhanceScreenWhichSwitchesAndSaves() throws IOException {
        MDAuthService.INSTANCE.getAuth();
        String original = picture();
        Intent next = effect(3, original);
        assertEquals(MDImgEnhanceBaseActivity.class.getName(), next.getComponent().getClassName());
        // The enhance screen keeps the untouched input as "firstImage" beside the processed
        // result, which is what fl_now toggles between.
        assertEquals(original, next.getStringExtra("firstImage"));
        MDImgEnhanceBaseActivity screen = Robolectric.buildActivity(MDImgEnhanceBaseActivity.class, next).setup().get();
        screen.findViewById(R.id.fl_now).performClick();
        screen.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After saving, the save area is hidden and the complete button takes its place. Tapping
        // that button closes the screen.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_save).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_complte_image_enhance_activity).getVisibility());
        assertEquals(next.getStringExtra("savePath"), MDSharedPreUtils.getInstance().getDataList("templates").get(0));
        screen.findViewById(R.id.tv_complte_image_enhance_activity).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutATokenTheServiceRefusesAndTheScreenCloses() throws IOException {
        // Overwrites the stored token with one the service never issued, so the recognition
        // request is refused.
        MDMmkvUtil.set("access_token", "not-issued");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDPictureHcBaseActivity.class)
                .putExtra("type", 1).putExtra("imageUri", picture());
        MDPictureHcBaseActivity activity = Robolectric.buildActivity(MDPictureHcBaseActivity.class, intent).setup().get();
        // There is no tap here. The screen closes on its own once the refusal arrives, leaving the
        // recognition-failure toast.
        waitFor(activity::isFinishing);
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
    }
}
