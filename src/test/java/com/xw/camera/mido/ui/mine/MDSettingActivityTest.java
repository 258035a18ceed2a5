/*
 * Tests the settings screen, the about page, the agreement web pages, the update check and the two
 * flows that wipe stored consent. next pops the latest started intent. agreeAndStoreState sets the
 * flags that make AppConfig.shouldInitUmeng true. assertStateClearedAfterThreeSeconds then
 * advances the main looper in two steps to pin when clearing and closing happen.
 */
package com.xw.camera.mido.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.dialog.MDDeleteDialog;
import com.xw.camera.mido.dialog.MDDeleteUserDialog;
import com.xw.camera.mido.dialog.MDNewVersionDialog;
import com.xw.camera.mido.ui.webview.H5WebActivity;
import com.xw.camera.mido.util.MDMmkvUtil;
import com.xw.camera.mido.util.MDSharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mido.common.core.base.config.AppConfig;

public class MDSettingActivityTest extends AppTest {

    private MDSettingActivity open() {
        return Robolectric.buildActivity(MDSettingActivity.class).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAndOpensAboutAndFeedback() {
        MDSettingActivity activity = open();
        // Settings shows "V 1.0.0" with a space, while the about page shows "V1.0.0" without one.
        assertEquals("V 1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.rl_about).performClick();
        // Each next call takes its own intent, so the feedback row is checked separately from the
        // about row.
        assertEquals(MDAboutUsActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.rl_fb).performClick();
        assertEquals(MDFeedbackActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        MDAboutUsActivity about = Robolectric.buildActivity(MDAboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void switchStoresThePersonalisedContentChoice() {
        MDSettingActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_switch)).setChecked(true);
        assertTrue(MDMmkvUtil.getBoolean("person_p"));
    }

    @Test
    public void agreementRowsOpenTheWebScreenOnTheStoredUrl() {
        // Both URLs are stored before the activity opens, so they are already there when the rows
        // are clicked.
        MDMmkvUtil.set("privacy_agreement", server.baseUrl() + "h5/privacy.html");
        MDMmkvUtil.set("sdk_list_agreement", server.baseUrl() + "h5/sdk.html");
        MDSettingActivity activity = open();
        activity.findViewById(R.id.rl_ys).performClick();
        Intent intent = next(activity);
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        H5WebActivity web = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals(server.baseUrl() + "h5/privacy.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.findViewById(R.id.rl_sdk).performClick();
        // For the SDK row only the URL extra is checked; the web screen is not opened.
        assertEquals(server.baseUrl() + "h5/sdk.html", next(activity).getStringExtra(H5WebActivity.EXTRA_URL));
    }

    @Test
    public void checkUpdateShowsTheNewerVersionTheServerOffers() {
        MDSettingActivity activity = open();
        activity.findViewById(R.id.rl_update).performClick();
        // The fixture offers 1.1.0, which is newer than the app's 1.0.0, so the new-version dialog
        // appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MDNewVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void checkUpdateWithoutAnAnswerAsksToCheckTheNetwork() {
        // Points the mido.server property at an address where the request fails. finally restores
        // the fixture URL so later tests reach it again.
        System.setProperty("mido.server", "http://127.0.0.1:9/");
        try {
            MDSettingActivity activity = open();
            activity.findViewById(R.id.rl_update).performClick();
            waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("mido.server", server.baseUrl());
        }
    }

    private void agreeAndStoreState() {
        MDSharedPreUtils.getInstance().setParam("agreement_agreed", true);
        MDMmkvUtil.set("person_p", true);
        // Checks the precondition, so the later false result shows the flow cleared the state.
        assertTrue(AppConfig.INSTANCE.shouldInitUmeng());
    }

    private void assertStateClearedAfterThreeSeconds(MDSettingActivity activity) {
        // After 2900 ms nothing has closed. A further 100 ms, 3000 in total, must clear both flags
        // and finish the activity. This pins the delay to that 100 ms window.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(MDMmkvUtil.getBoolean("person_p"));
        assertFalse(AppConfig.INSTANCE.shouldInitUmeng());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAccountAsksTwiceThenClearsEverythingAndCloses() {
        agreeAndStoreState();
        MDSettingActivity activity = open();
        activity.findViewById(R.id.rl_delete).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof MDDeleteDialog);
        // Confirming the first dialog opens a second, separate dialog of the same class, which
        // also needs confirming.
        first.findViewById(R.id.tv_sure).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second instanceof MDDeleteDialog);
        second.findViewById(R.id.tv_sure).performClick();
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        assertStateClearedAfterThreeSeconds(activity);
    }

    @Test
    public void revokeAgreementClearsEverythingAndCloses() {
        agreeAndStoreState();
        MDSettingActivity activity = open();
        // Revoking the agreement needs only one confirmation before the same clearing and delayed
        // close.
        activity.findViewById(R.id.rl_delete_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MDDeleteUserDialog);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        assertStateClearedAfterThreeSeconds(activity);
    }
}
