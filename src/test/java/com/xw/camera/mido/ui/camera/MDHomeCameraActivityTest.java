/*
 * Drives the camera screen opened with a plain Intent. Each test first grants a chosen set of
 * permissions, and external storage is reported as mounted. Helpers tap views, test visibility,
 * read back images saved through MediaStore under DCIM/, and pick a watermark. PlaceGeocoder makes
 * reverse lookups return one fixed address. The tests cover a single shot saved to the gallery,
 * ratio and lens switching, a four-cell collage, a cancellable five-shot burst written as files, a
 * dragged watermark drawn into the saved picture, location fields, and the settings offer after
 * the camera is refused.
 */
package com.xw.camera.mido.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.dialog.MDMarkDialog;
import com.xw.camera.mido.dialog.MDMarkLocationTipDialog;
import com.xw.camera.mido.dialog.MDPermissionsTipDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MDHomeCameraActivityTest extends AppTest {
    /**
     * Permissions for the shooting and saving tests; the location tests pass their own list, which
     * leaves out storage.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The platform's geocoder has no backend here: this one names the place of any coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setFeatureName("断桥");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Runs before every test, because the gallery saves and the burst files write to external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the screen as the home tab does: a plain Intent. */
    private MDHomeCameraActivity open(String... granted) {
        // Permissions are granted before setup, so the checks made while the screen opens see
        // them; an empty list leaves every permission denied, which the refusal test relies on.
        shadowOf(app).grantPermissions(granted);
        MDHomeCameraActivity activity = Robolectric.buildActivity(MDHomeCameraActivity.class,
                new Intent(app, MDHomeCameraActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tap(MDHomeCameraActivity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static boolean shown(MDHomeCameraActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pictures that the screen saved through the media store under DCIM. */
    private List<Uri> savedPictures() {
        List<Uri> uris = new ArrayList<>();
        // Lists every image and keeps only rows whose RELATIVE_PATH starts with DCIM/;
        // String.valueOf turns a null path into the text "null", so such rows are skipped instead
        // of throwing.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            while (c.moveToNext()) {
                if (String.valueOf(c.getString(1)).startsWith("DCIM/")) {
                    // Appends the row's _ID to the images collection URI to form the item's URI.
                    uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
                }
            }
        }
        return uris;
    }

    private Bitmap read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null if the stream holds no decodable image.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void waitForPicture(ImageView view) {
        // Capture results reach the view asynchronously, so this polls until a drawable is set.
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void singleShotIsShownThenSavedToTheGallery() throws Exception {
        MDHomeCameraActivity activity = open(CAMERA_AND_STORAGE);
        tap(activity, R.id.home_camera_image_take_picture);
        waitFor(() -> shown(activity, R.id.home_camera_complete_all));
        waitForPicture(activity.findViewById(R.id.home_camera_image_show));
        // After a shot the live preview is hidden and the captured image is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.home_camera_previewView).getVisibility());

        tap(activity, R.id.home_camera_image_upload);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures().size());
        View shown = activity.findViewById(R.id.home_camera_image_show);
        // The saved file must be as wide as the view showing the shot, so the picture is saved at
        // view size.
        assertEquals(shown.getWidth(), read(savedPictures().get(0)).getWidth());
    }

    @Test
    public void ratioCyclesAndLensSwitches() {
        MDHomeCameraActivity activity = open(CAMERA_AND_STORAGE);
        TextView ratio = activity.findViewById(R.id.home_camera_image_proportion);
        // Each tap advances the ratio one step from the screen's starting value, so the order of
        // the labels matters.
        String[] expected = {"1:1", "9:16", "full", "3:4"};
        for (String label : expected) {
            tap(activity, R.id.home_camera_image_proportion);
            assertEquals(label, ratio.getText().toString());
        }
        assertEquals(androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA, activity.getLensFacing());
        tap(activity, R.id.home_camera_image_switch);
        assertEquals(androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA, activity.getLensFacing());
    }

    @Test
    public void fourCellCollageFillsEachCellAndSavesTheWhole() throws Exception {
        MDHomeCameraActivity activity = open(CAMERA_AND_STORAGE);
        // Collage mode has to be chosen first; only after that is the cell-layout button checked
        // as visible.
        tap(activity, R.id.home_camera_image_jigsaw);
        assertTrue(shown(activity, R.id.home_camera_image_palaces));
        tap(activity, R.id.home_camera_image_palaces);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // popup_jigsaw_two is the choice that gives the four cells used below.
        popup.getContentView().findViewById(R.id.popup_jigsaw_two).performClick();
        ShadowLooper.idleMainLooper();

        FrameLayout.LayoutParams preview = (FrameLayout.LayoutParams)
                activity.findViewById(R.id.home_camera_previewView).getLayoutParams();
        int[] cells = {R.id.type_two_camera_image_1, R.id.type_two_camera_image_2,
                R.id.type_two_camera_image_3, R.id.type_two_camera_image_4};
        // The preview's layout width is read once before shooting and taken as one cell's width.
        int cellWidth = preview.width;
        for (int i = 0; i < cells.length; i++) {
            tap(activity, R.id.home_camera_image_take_picture);
            waitForPicture(activity.findViewById(cells[i]));
            // preview is the LayoutParams object read before shooting, so this checks a change
            // made in place: after the first capture the preview sits at the top-end corner.
            if (i == 0) assertEquals(Gravity.TOP | Gravity.END, preview.gravity);
        }
        // Once the fourth cell is filled, the save button is visible.
        assertTrue(shown(activity, R.id.home_camera_image_upload));

        tap(activity, R.id.home_camera_image_upload);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        Bitmap saved = read(savedPictures().get(0));
        // The collage is two cells wide; with a 540-pixel cell it saves 1080 pixels wide.
        assertEquals(2 * cellWidth, saved.getWidth());
    }

    @Test
    public void burstCountsDownThenTakesFiveShotsAndCanBeCancelled() {
        MDHomeCameraActivity activity = open(CAMERA_AND_STORAGE);
        tap(activity, R.id.home_camera_image_continuous);
        assertEquals("5张连拍模式", ((TextView) activity.findViewById(R.id.home_camera_tip_continuous_model)).getText().toString());
        // Burst shots are counted as files in a folder named after the app under external storage,
        // not through the media store.
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

        tap(activity, R.id.home_camera_image_take_picture);
        // Two seconds into the countdown, the chronometer must be showing.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shown(activity, R.id.home_camera_chronometer));
        // Clears recorded toasts so the checks below see only toasts from this attempt.
        ShadowToast.reset();
        // Cancelling during the countdown must stop the burst: twenty seconds later no file
        // exists, no save toast has appeared and the shutter button is back.
        tap(activity, R.id.home_camera_image_cancel);
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!dir.exists() || dir.list().length == 0);
        assertNotEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.home_camera_image_take_picture));

        ShadowToast.reset();
        tap(activity, R.id.home_camera_image_take_picture);
        // Advances time one second at a time for twelve seconds, with waitFor between steps so
        // background capture work can finish between countdown ticks.
        for (int s = 0; s < 12; s++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            waitFor(() -> true);
        }
        waitFor(() -> dir.list() != null && dir.list().length == 5);
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The five shots together give a single save toast, not one per shot.
        assertEquals(1, ShadowToast.shownToastCount());
        long announced = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count();
        // Each saved file is announced to the media scanner in its own broadcast, five in total.
        assertEquals(5, announced);
    }

    private static void pickWatermark(MDHomeCameraActivity activity, int position) {
        tap(activity, R.id.ll_shuiyin);
        MDMarkDialog dialog = (MDMarkDialog) ShadowDialog.getLatestDialog();
        // The list id comes from the com.xw.camera.mido R class, not from the com.wx.camera.mido R
        // class imported above.
        RecyclerView list = dialog.findViewById(com.xw.camera.mido.R.id.recycler_view);
        row(list, position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        dialog.dismiss();
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all zero; only the action and coordinates vary.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkIsDraggedInsideThePreviewAndSavedWithThePicture() throws Exception {
        MDHomeCameraActivity activity = open(CAMERA_AND_STORAGE);
        pickWatermark(activity, 0);
        ViewGroup markLayer = activity.findViewById(R.id.home_camera_mark);
        View mark = markLayer.getChildAt(0);
        assertEquals("我在这里", ((TextView) mark.findViewById(R.id.tv_location)).getText().toString());

        ViewGroup.MarginLayoutParams before = (ViewGroup.MarginLayoutParams) mark.getLayoutParams();
        int left = before.leftMargin;
        // The drag follows deltas from the down point: moving to (130, 200) shifts the mark 30
        // right and 100 up.
        mark.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        mark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 200));
        // A move far above the preview must clamp the top margin at 0 instead of going negative; x
        // is unchanged, so the left margin stays at left + 30.
        mark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, -5000));
        ShadowLooper.idleMainLooper();
        ViewGroup.MarginLayoutParams moved = (ViewGroup.MarginLayoutParams) mark.getLayoutParams();
        assertEquals(left + 30, moved.leftMargin);
        assertEquals(0, moved.topMargin);

        tap(activity, R.id.home_camera_image_take_picture);
        waitFor(() -> shown(activity, R.id.home_camera_complete_all));
        waitForPicture(activity.findViewById(R.id.home_camera_image_show));
        tap(activity, R.id.home_camera_image_upload);
        Bitmap saved = read(savedPictures().get(0));
        // The saved picture uses view coordinates. This samples two pixels in from the mark's new
        // left edge at the top, where the watermark must appear reddish, and a bottom-right pixel
        // away from the mark.
        int onMark = saved.getPixel(moved.leftMargin + 2, 2);
        int offMark = saved.getPixel(saved.getWidth() - 2, saved.getHeight() - 2);
        assertTrue(Color.red(onMark) > 180 && Color.green(onMark) < 110);
        // Red and green within 20 of each other means the corner pixel is not tinted by the
        // watermark.
        assertTrue(Math.abs(Color.red(offMark) - Color.green(offMark)) < 20);
    }

    /**
     * PlaceGeocoder applies only to this test, so the reverse lookup of the device's position
     * gives the fixed place.
     */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationNeedsAWatermarkThenFillsItFromTheDevicesPosition() {
        MDHomeCameraActivity activity = open(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        tap(activity, R.id.ll_weizhi_nom);
        // Tapping location before any watermark is chosen only shows a tip dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MDMarkLocationTipDialog);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The watermark at position 10 has latitude and longitude fields, which the checks below
        // read.
        pickWatermark(activity, 10);
        tap(activity, R.id.ll_weizhi_nom);
        ViewGroup markLayer = activity.findViewById(R.id.home_camera_mark);
        waitFor(() -> {
            TextView location = markLayer.getChildAt(0).findViewById(R.id.tv_location);
            // The expected text joins the locality and the feature name with a middle dot; the
            // sub-locality is not part of it.
            return "杭州市·断桥".equals(location.getText().toString());
        });
        View mark = markLayer.getChildAt(0);
        // The coordinates appear as given: 30.25 and 120.15 come back as the same text.
        assertEquals("30.25", ((TextView) mark.findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("120.15", ((TextView) mark.findViewById(R.id.tv_longitude)).getText().toString());
    }

    @Test
    public void locationThatFindsNoPlaceSaysWhy() {
        MDHomeCameraActivity activity = open(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // Without the PlaceGeocoder shadow, and with a fix that has no coordinates set, the lookup
        // names no place; GPS is off and only the network provider is enabled.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        pickWatermark(activity, 0);
        tap(activity, R.id.ll_weizhi_nom);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The screen answers with a toast asking to turn on system location, and leaves the
        // location button visible so the user can retry.
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_weizhi_nom).getVisibility());
    }

    @Test
    public void refusedCameraPermissionOffersTheSettings() {
        // Nothing is granted, so opening the screen requests the camera permission first.
        MDHomeCameraActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is delivered by hand, because Robolectric records permission requests but
        // never answers them.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        MDPermissionsTipDialog dialog = (MDPermissionsTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the button with id bt_cancle must lead to the app's details page in the system
        // settings.
        dialog.findViewById(com.xw.camera.mido.R.id.bt_cancle).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
