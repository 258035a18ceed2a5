/*
 * Drives the home-tab effect tiles end to end in Robolectric. Each test opens the intro screen for
 * one tile number, goes through the picture picker using a seeded gallery image, and then checks
 * the screen the picker starts. The @Before step mounts storage, grants permissions, copies two
 * keys from the inherited server fixture into MMKV and inserts one JPEG into MediaStore, so the
 * picker has a row to choose. The helpers run in a fixed order: pickFromTile returns the started
 * intent, lzpxfResult opens it and waits for loading to end, and savesIntoTheGallery taps save and
 * counts stored templates.
 */
package com.xw.camera.mido.ui.huoshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.ui.huoshan.camera.MDSelectPictureBaseVMActivity;
import com.xw.camera.mido.ui.huoshan.dialog.MDRXMHFailDialog;
import com.xw.camera.mido.ui.huoshan.page.FunctionalDisplayActivity;
import com.xw.camera.mido.ui.huoshan.page.HSRxmhPictureHcActivity;
import com.xw.camera.mido.ui.huoshan.page.HzpActivity;
import com.xw.camera.mido.ui.huoshan.page.LzpxfActivity;
import com.xw.camera.mido.util.MDMmkvUtil;
import com.xw.camera.mido.util.MDSharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/**
 * Native graphics mode gives real Bitmap pixels, canvas drawing and JPEG encoding, which the pixel
 * and alpha checks below depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualEffectsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void keysAndPicture() throws Exception {
        // Storage is marked mounted and the permissions are granted before any insert or activity
        // start, so the gallery write and later storage access run without a grant step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // keys[0] is stored under "ak" and keys[1] under "sk". The failure test overwrites both
        // with empty strings after this runs.
        String[] keys = server.visualKeys();
        MDMmkvUtil.set("ak", keys[0]);
        MDMmkvUtil.set("sk", keys[1]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the external images table gives the picker at least one gallery entry to
        // list.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // One flat colour makes every pixel predictable, with green 150. The comic test relies on
        // this when it looks for a different green value.
        new Canvas(face).drawColor(Color.rgb(200, 150, 120));
        // try-with-resources closes the stream, so the JPEG bytes are fully written before any
        // test reads the image.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            face.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** From the home tab's tile: the intro, its button, the effect picker, a picked picture, "next". */
    private Intent pickFromTile(int tile) {
        // The "type" extra carries the tile number. The tests pass 1, 2, 4, 6 and 9.
        FunctionalDisplayActivity intro = open(FunctionalDisplayActivity.class, new Intent().putExtra("type", tile));
        tap(intro.findViewById(R.id.tv_functional_display_immediate_use));
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once.
        Intent toPicker = shadowOf(intro).getNextStartedActivity();
        assertEquals(MDSelectPictureBaseVMActivity.class.getName(), toPicker.getComponent().getClassName());
        MDSelectPictureBaseVMActivity picker = open(MDSelectPictureBaseVMActivity.class, toPicker);
        RecyclerView list = picker.findViewById(R.id.rv);
        // Picks the item at adapter position 1 through its iv_choose_pic view, using the inherited
        // row helper.
        tap(row(list, 1).itemView.findViewById(R.id.iv_choose_pic));
        tap(picker.findViewById(R.id.tv_sure));
        // Only tile 4 shows a dialog after "sure". It must be confirmed before the picker starts
        // the next screen.
        if (tile == 4) {
            Dialog ages = ShadowDialog.getLatestDialog();
            tap(ages.findViewById(R.id.tv_age_select_sure));
        }
        // Returns the intent without opening it, so each caller asserts which activity class it
        // expects.
        return shadowOf(picker).getNextStartedActivity();
    }

    private void savesIntoTheGallery(Activity page, int saveButton) {
        // Counts "templates" entries before and after the tap. Saving must add exactly one entry
        // and finish the page.
        int before = templates();
        tap(page.findViewById(saveButton));
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(before + 1, templates());
    }

    private int templates() {
        return MDSharedPreUtils.getInstance().getDataList("templates").size();
    }

    private LzpxfActivity lzpxfResult(Intent intent) {
        assertEquals(LzpxfActivity.class.getName(), intent.getComponent().getClassName());
        LzpxfActivity page = open(LzpxfActivity.class, intent);
        ImageView picture = page.findViewById(R.id.iv_picture_lzpxf_picture);
        // Loading counts as done when the picture has a drawable and the latest dialog is absent
        // or hidden.
        waitFor(() -> picture.getDrawable() != null && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return page;
    }

    @Test
    public void comicFaceTile() {
        Intent intent = pickFromTile(1);
        assertEquals(HSRxmhPictureHcActivity.class.getName(), intent.getComponent().getClassName());
        HSRxmhPictureHcActivity page = open(HSRxmhPictureHcActivity.class, intent);
        tap(page.findViewById(R.id.rl_mengm));
        ImageView picture = page.findViewById(R.id.iv_picture);
        // The seeded image has green 150 at every pixel. Pixel (5,5) reading green 170 therefore
        // shows the view now holds a returned bitmap, not the source picture.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && Color.green(((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5)) == 170);
        // This tile is checked through MediaStore row counts rather than the templates list.
        int before = savedCount();
        tap(page.findViewById(R.id.tv_save));
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertTrue(savedCount() > before);
    }

    private int savedCount() {
        // A null projection and selection count every image row, including the seeded face.jpg.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void photoRepairTile() {
        LzpxfActivity page = lzpxfResult(pickFromTile(2));
        savesIntoTheGallery(page, R.id.tv_picture_lzpxf_save);
    }

    @Test
    public void ageTileAsksTheAgeFirst() {
        Intent intent = pickFromTile(4);
        // The age dialog is confirmed without changing it, and the picker passes 5 as target_age.
        assertEquals(5, intent.getIntExtra("target_age", 0));
        LzpxfActivity page = lzpxfResult(intent);
        assertEquals("5岁的你", ((android.widget.TextView) page.findViewById(R.id.tv_picture_lzpxf_age_select)).getText().toString());
        savesIntoTheGallery(page, R.id.tv_picture_lzpxf_save);
    }

    @Test
    public void cutoutTileKeepsOnlyTheForeground() {
        LzpxfActivity page = lzpxfResult(pickFromTile(6));
        Bitmap result = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_picture_lzpxf_picture)).getDrawable()).getBitmap();
        // The seeded JPEG is opaque, so alpha 0 at the corner pixel shows the background was
        // removed.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        savesIntoTheGallery(page, R.id.tv_picture_lzpxf_save);
    }

    @Test
    public void videoTileLoopsTheReturnedVideo() {
        Intent intent = pickFromTile(9);
        assertEquals(HzpActivity.class.getName(), intent.getComponent().getClassName());
        HzpActivity page = open(HzpActivity.class, intent);
        // Waits until the video surface is shown, then expects a file of more than 1000 bytes.
        waitFor(() -> page.findViewById(R.id.sv_picture_hzp_video).getVisibility() == View.VISIBLE);
        assertNotNull(page.getVideoFile());
        assertTrue(page.getVideoFile().length() > 1000);
        tap(page.findViewById(R.id.tv_picture_hzp_save));
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutKeysTheServiceRefusesAndTheFailureDialogShows() {
        // Blank keys make the request fail. lzpxfResult is not used because it would wait for a
        // picture that never arrives.
        MDMmkvUtil.set("ak", "");
        MDMmkvUtil.set("sk", "");
        Intent intent = pickFromTile(2);
        LzpxfActivity page = open(LzpxfActivity.class, intent);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MDRXMHFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
