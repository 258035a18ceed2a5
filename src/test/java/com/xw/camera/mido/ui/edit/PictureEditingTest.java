/*
 * Covers picture editing against Robolectric's MediaStore with real bitmap pixels. The flows are:
 * the edit tab's tile opening a picker, the picker routing by type to crop or to the photo editor,
 * crop saving one picture or nine tiles, text, stickers and paint strokes burned into the saved
 * file, the editor's helper views, the puzzle chooser and joiner, and the sticker and watermark
 * galleries. galleryPicture inserts grey JPEGs into the gallery. savedPictures lists every other
 * gallery path, so output is found as whatever is new in the gallery after an action. Before each
 * test, external storage is mounted and storage read and write permissions are granted.
 */
package com.xw.camera.mido.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.xw.camera.mido.ui.MDMainActivity;
import com.xw.camera.mido.ui.MDMainActivityTest;
import androidx.recyclerview.widget.RecyclerView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.ui.camera.MDChoosePictureBaseActivity;
import com.xw.camera.mido.ui.camera.MDPuzzleBaseActivity;
import com.xw.camera.mido.ui.camera.MDSelectPictureBaseVMActivity;
import com.xw.camera.mido.ui.crop.MDCropBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditingTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        // The storage state and permission grants are reset for each test, so every screen sees
        // mounted storage and granted permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts a plain grey picture of the given size into the gallery and gives its file path. */
    private String galleryPicture(String name, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted first to get a Uri. The JPEG bytes are then written through that
        // Uri, and the file path the provider assigned is read back from DATA.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A flat grey has equal red, green and blue, which is the baseline hasColourOtherThanGrey
        // tests against.
        new Canvas(bitmap).drawColor(Color.GRAY);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Paths of the gallery's pictures other than the given ones. */
    private List<String> savedPictures(String... inputs) {
        List<String> paths = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        // removeAll drops every occurrence of the inputs. Callers treat the last remaining entry
        // as the most recent save.
        paths.removeAll(java.util.Arrays.asList(inputs));
        return paths;
    }

    @Test
    public void tabTileOpensItsPickerOnce() {
        MDMainActivity host = MDMainActivityTest.openMain();
        MDMainActivityTest.openTab(host, R.id.ll_two, MDImageEditFragment.class);
        tap(host.findViewById(R.id.ll_cj));
        // One tap must start exactly one picker with type 11. The null on the second read proves
        // there was no duplicate start.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MDSelectPictureBaseVMActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(11, picker.getIntExtra("type", 0));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void pickerRoutesThePickedPictureByType() throws Exception {
        String path = galleryPicture("a.jpg", 40, 30);
        MDSelectPictureBaseVMActivity picker = open(MDSelectPictureBaseVMActivity.class, new Intent().putExtra("type", 11));
        tap(picker.findViewById(R.id.tv_sure));
        // Confirming with nothing chosen only shows a toast, and starts no screen.
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast());

        RecyclerView list = picker.findViewById(R.id.rv);
        // The gallery holds just the one inserted picture, so row 0 is that picture.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(row(list, 0).itemView.findViewById(R.id.iv_choose_pic));
        tap(picker.findViewById(R.id.tv_sure));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(MDCropBaseActivity.class.getName(), crop.getComponent().getClassName());
        // Type 11 routes to cropping with crop_type 1 and the chosen path under "imageUri".
        assertEquals(1, crop.getIntExtra("crop_type", 0));
        assertEquals(path, crop.getStringExtra("imageUri"));

        // Type 13 routes the same picture to the photo editor with edit_type 1.
        MDSelectPictureBaseVMActivity text = open(MDSelectPictureBaseVMActivity.class, new Intent().putExtra("type", 13));
        RecyclerView textList = text.findViewById(R.id.rv);
        tap(row(textList, 0).itemView.findViewById(R.id.iv_choose_pic));
        tap(text.findViewById(R.id.tv_sure));
        Intent editor = shadowOf(text).getNextStartedActivity();
        assertEquals(MDPhotoEditBaseActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("edit_type", 0));
    }

    @Test
    public void cropSavesOnePictureOrNineTiles() throws Exception {
        String path = galleryPicture("b.jpg", 300, 300);
        MDCropBaseActivity single = open(MDCropBaseActivity.class, new Intent().putExtra("crop_type", 1).putExtra("imageUri", path));
        tap(single.findViewById(R.id.iv_button_save));
        assertEquals("裁剪完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures(path).size());
        assertTrue(single.isFinishing());

        MDCropBaseActivity nine = open(MDCropBaseActivity.class, new Intent().putExtra("crop_type", 9).putExtra("imageUri", path));
        tap(nine.findViewById(R.id.iv_button_save));
        List<String> saved = savedPictures(path);
        // The earlier single crop is still in the gallery, so 1 plus 9 tiles gives 10 new
        // pictures. From the 300x300 source, each tile must be square.
        assertEquals(10, saved.size());
        Bitmap tile = BitmapFactory.decodeFile(saved.get(saved.size() - 1));
        assertEquals(tile.getWidth(), tile.getHeight());
    }

    private String saveEdit(MDPhotoEditBaseActivity editor, String input) {
        // Saving must show the success toast and close the editor. Earlier saves stay in the
        // gallery, so the last path is taken as this save's output.
        tap(editor.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        List<String> saved = savedPictures(input);
        return saved.get(saved.size() - 1);
    }

    private static boolean hasColourOtherThanGrey(Bitmap bitmap) {
        // Samples every second pixel in both directions. A pixel counts when red differs from blue
        // or green by more than 60. JPEG noise on the grey (136,136,136) stays well under that,
        // while pure red (255,0,0) differs by 255.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.blue(p)) > 60 || Math.abs(Color.red(p) - Color.green(p)) > 60) return true;
            }
        }
        return false;
    }

    @Test
    public void textStickerAndStrokeAreBurnedIntoTheSavedPicture() throws Exception {
        String path = galleryPicture("c.jpg", 200, 200);

        MDPhotoEditBaseActivity text = open(MDPhotoEditBaseActivity.class, new Intent().putExtra("edit_type", 1).putExtra("imageUri", path));
        // Row 1 picks a text style. The entered text is confirmed with iv_sure before saving.
        tap(row(text.findViewById(R.id.recycler_view), 1).itemView);
        ((EditText) text.findViewById(R.id.et_text_content)).setText("你好你好");
        tap(text.findViewById(R.id.iv_sure));
        assertTrue(hasColourOtherThanGrey(BitmapFactory.decodeFile(saveEdit(text, path))));

        MDPhotoEditBaseActivity sticker = open(MDPhotoEditBaseActivity.class, new Intent().putExtra("edit_type", 2).putExtra("imageUri", path));
        tap(row(sticker.findViewById(R.id.recycler_view2), 0).itemView);
        assertTrue(hasColourOtherThanGrey(BitmapFactory.decodeFile(saveEdit(sticker, path))));

        MDPhotoEditBaseActivity paint = open(MDPhotoEditBaseActivity.class, new Intent().putExtra("edit_type", 3).putExtra("imageUri", path));
        // Picks paint row 1, then sets the seek bar to 20 before drawing.
        tap(row(paint.findViewById(R.id.recycler_view3), 1).itemView);
        ((android.widget.SeekBar) paint.findViewById(R.id.seekbar)).setProgress(20);
        // Drains the looper so pending layout and listener work runs before the canvas size is
        // read for the stroke.
        ShadowLooper.idleMainLooper();
        View canvas = paint.findViewById(R.id.draw_paint_view);
        // The stroke runs 120 px across, from 60 left of the centre to 60 right of it, and drops
        // 10 px.
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 60, cy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx + 60, cy + 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, cx + 60, cy + 10, 0));
        // Runs the view's draw pass once on a throwaway bitmap of its own size, before the save.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(hasColourOtherThanGrey(BitmapFactory.decodeFile(saveEdit(paint, path))));
    }

    @Test
    public void editorPartsTakeALongNameNoTitleAndInputBeforeAPicture() throws Exception {
        MDPhotoEditBaseActivity editor = open(MDPhotoEditBaseActivity.class,
                new Intent().putExtra("edit_type", 1).putExtra("imageUri", galleryPicture("e.jpg", 50, 50)));
        MDEditContentDialog dialog = new MDEditContentDialog(editor, "重命名", null, "a".repeat(40));
        dialog.setConfirmListen(content -> { });
        dialog.show();
        EditText name = dialog.findViewById(R.id.tv_content);
        // A 40-character name leaves the cursor at 25, so the field holds at most 25 of those
        // characters.
        assertEquals(25, name.getSelectionEnd());
        // The dialog is reset with no title. An emptied name is then refused with a toast.
        dialog.setContent(null, null, null);
        name.setText("");
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast());

        // Both views are built outside any layout. The text view must draw, and the paint view
        // must accept a move after a down.
        MDEditView text = new MDEditView(editor);
        text.setText("你好");
        text.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        MDDrawPaintView paint = new MDDrawPaintView(editor);
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(paint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 20, 0)));
    }

    @Test
    public void puzzleJoinsThePickedPicturesTopToBottom() throws Exception {
        // At 20x3200, this picture is rejected by the chooser with a "too large" toast, so only
        // the three normal pictures are counted.
        String tall = galleryPicture("tall.jpg", 20, 3200);
        String[] picked = {galleryPicture("p1.jpg", 100, 50), galleryPicture("p2.jpg", 100, 60), galleryPicture("p3.jpg", 100, 70)};
        MDChoosePictureBaseActivity chooser = open(MDChoosePictureBaseActivity.class, new Intent());
        RecyclerView list = chooser.findViewById(R.id.choose_picture_recycler_list);
        // Taps every row, including the tall one, so both the rejection and the count of 3 are
        // checked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            tap(row(list, i).itemView.findViewById(R.id.item_choose_picture_pic));
        }
        assertTrue(ShadowToast.showedToast("该图片过大，请选择其他图片"));
        assertEquals("3", ((android.widget.TextView) chooser.findViewById(R.id.choose_picture_selected_quantity)).getText().toString());

        tap(chooser.findViewById(R.id.choose_picture_start_puzzle));
        // Advances 1200 ms of looper time so that the delayed start of the puzzle screen happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MDPuzzleBaseActivity.class.getName(), next.getComponent().getClassName());

        MDPuzzleBaseActivity puzzle = open(MDPuzzleBaseActivity.class, next);
        tap(puzzle.findViewById(R.id.puzzle_save));
        waitFor(puzzle::isFinishing);
        // Excludes all four inputs, so the only remaining path is the joined picture.
        List<String> saved = savedPictures(tall, picked[0], picked[1], picked[2]);
        Bitmap joined = BitmapFactory.decodeFile(saved.get(0));
        assertEquals(100, joined.getWidth());
        // Stacked top to bottom: the width stays 100 and the height is 50 + 60 + 70 = 180.
        assertEquals(180, joined.getHeight());
    }

    @Test
    public void aPickerReturnedToKeepsItsChoiceAndAFailedJoinKeepsThePuzzleOpen() throws Exception {
        galleryPicture("q1.jpg", 100, 50);
        galleryPicture("q2.jpg", 100, 60);
        // The controller is kept so the chooser can be paused, stopped and resumed as if returned
        // to.
        ActivityController<MDChoosePictureBaseActivity> controller = Robolectric.buildActivity(MDChoosePictureBaseActivity.class).setup();
        MDChoosePictureBaseActivity chooser = controller.get();
        RecyclerView list = chooser.findViewById(R.id.choose_picture_recycler_list);
        tap(row(list, 0).itemView.findViewById(R.id.item_choose_picture_pic));
        tap(row(list, 1).itemView.findViewById(R.id.item_choose_picture_pic));
        tap(chooser.findViewById(R.id.choose_picture_start_puzzle));
        // After this lifecycle round trip, a single tap on the first row must leave the count at
        // 1.
        controller.pause().stop().restart().start().resume();
        tap(row(list, 0).itemView.findViewById(R.id.item_choose_picture_pic));
        assertEquals("1", ((android.widget.TextView) chooser.findViewById(R.id.choose_picture_selected_quantity)).getText().toString());

        // The path names a cache file that is never created, so joining it cannot succeed.
        ArrayList<String> gone = new ArrayList<>(List.of(app.getCacheDir() + "/gone.jpg"));
        MDPuzzleBaseActivity puzzle = open(MDPuzzleBaseActivity.class, new Intent().putStringArrayListExtra("imageUriList", gone));
        tap(puzzle.findViewById(R.id.puzzle_save));
        // Waits for either outcome. It then sleeps 300 ms of real time and drains the looper, so a
        // late result posted from background work still gets a chance to close the screen.
        waitFor(() -> puzzle.isFinishing() || ShadowToast.showedToast("图片过大，请重新选择图片"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(puzzle.isFinishing());
        assertFalse(ShadowToast.showedToast("图片保存成功"));
    }

    @Test
    public void stickerGalleryOpensThePickerAndWatermarkGalleryTheCamera() {
        StickerWatermarkActivity stickers = open(StickerWatermarkActivity.class, new Intent().putExtra("edit_more_type", 1));
        RecyclerView grid = stickers.findViewById(R.id.recycler_sticker_watermark);
        // The sticker gallery lists 30 items. Its first item starts the picker with type 14.
        assertEquals(30, grid.getAdapter().getItemCount());
        tap(row(grid, 0).itemView);
        Intent picker = shadowOf(stickers).getNextStartedActivity();
        assertEquals(MDSelectPictureBaseVMActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(14, picker.getIntExtra("type", 0));

        StickerWatermarkActivity watermarks = open(StickerWatermarkActivity.class, new Intent().putExtra("edit_more_type", 2));
        RecyclerView marks = watermarks.findViewById(R.id.recycler_sticker_watermark);
        // The watermark gallery lists 15 items. Its first item opens the home camera screen
        // instead of a picker.
        assertEquals(15, marks.getAdapter().getItemCount());
        tap(row(marks, 0).itemView);
        assertEquals(com.xw.camera.mido.ui.camera.MDHomeCameraActivity.class.getName(),
                shadowOf(watermarks).getNextStartedActivity().getComponent().getClassName());
    }
}
