/*
 * Tests the feedback screen in Robolectric. Each test opens a fresh MDFeedbackActivity, changes
 * its views and then checks toasts, text colours, the clipboard or what the server fixture
 * received. fill sets both fields and presses commit in one step, so validation runs on every call
 * and each call replaces the latest toast.
 */
package com.xw.camera.mido.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MDFeedbackActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready.
     */
    private MDFeedbackActivity open() {
        return Robolectric.buildActivity(MDFeedbackActivity.class).setup().get();
    }

    private static void fill(MDFeedbackActivity activity, String idea, String phone) {
        ((EditText) activity.findViewById(R.id.et_idea)).setText(idea);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void validFeedbackReachesTheServerWithItsTypeAndClosesWithTheAnswer() {
        MDFeedbackActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.rb_gz)).setChecked(true);
        // The size is read first because the fixture's list can already hold entries from earlier
        // submissions.
        int before = server.feedback().size();
        fill(activity, "相机打不开", "13812345678");
        // Submission is asynchronous. The toast and received list are checked only after the
        // activity starts finishing.
        waitFor(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<JsonObject> received = server.feedback();
        assertEquals(before + 1, received.size());
        JsonObject item = received.get(received.size() - 1);
        assertEquals("相机打不开", item.get("content").getAsString());
        assertEquals("13812345678", item.get("contactInformation").getAsString());
        // With rb_gz checked, the posted body carries feedbackType 3 together with appSource
        // "mdxj".
        assertEquals(3, item.get("feedbackType").getAsInt());
        assertEquals("mdxj", item.get("appSource").getAsString());
    }

    @Test
    public void phoneMustBeElevenDigitsOfAMobileNumberAndFieldsFilled() {
        MDFeedbackActivity activity = open();
        // Ten digits fail on length. The next call has eleven digits but starts with "12" and is
        // still rejected.
        fill(activity, "意见", "1381234567");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(activity, "意见", "12812345678");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Content of only spaces counts as empty, so content is trimmed before the empty check.
        // The phone number here is valid.
        fill(activity, "   ", "13812345678");
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void typingTwoHundredCharactersShowsTheLimitNotice() {
        MDFeedbackActivity activity = open();
        StringBuilder text = new StringBuilder();
        // 199 characters give no toast. Appending one more reaches 200 and shows the limit notice,
        // so it fires at exactly 200.
        for (int i = 0; i < 199; i++) text.append('字');
        ((EditText) activity.findViewById(R.id.et_idea)).setText(text);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_idea)).append("字");
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeChoiceHighlightsTheCheckedOne() {
        MDFeedbackActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.rb_ts)).setChecked(true);
        // The checked radio button takes colour 383838 and the unchecked ones take 888888.
        int dark = activity.getResources().getColor(R.color.color_383838);
        int grey = activity.getResources().getColor(R.color.color_888888);
        assertEquals(dark, ((TextView) activity.findViewById(R.id.rb_ts)).getCurrentTextColor());
        assertEquals(grey, ((TextView) activity.findViewById(R.id.rb_jy)).getCurrentTextColor());
    }

    @Test
    public void supportDialogCopiesTheNumber() {
        MDFeedbackActivity activity = open();
        activity.findViewById(R.id.tv_lxkf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Copy puts the number on the primary clip and shows a toast.
        dialog.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
