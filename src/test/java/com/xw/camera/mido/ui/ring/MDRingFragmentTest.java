/*
 * Tests the ringtone tab inside the main activity, the chart screen it opens and the search
 * history helper. @Before makes any media source report a 500 ms duration, opens the main activity
 * on its third tab and waits for the first column list. list and laidOut force a fixed measure and
 * layout so view holders exist, and row combines them. The tests share host and ring and read
 * playback and list state through the fragment's getters.
 */
package com.xw.camera.mido.ui.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.camera.mido.ui.MDMainActivity;
import com.xw.camera.mido.ui.MDMainActivityTest;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wx.camera.mido.R;
import org.robolectric.shadows.ShadowLooper;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.ui.webview.H5WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MDRingFragmentTest extends AppTest {
    private MDMainActivity host;
    private MDRingFragment ring;

    @Before
    public void openTab() {
        // MediaInfo(500, 0) sets a 500 ms duration and no preparation delay for every data source,
        // so preparing any ringtone finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        host = MDMainActivityTest.openMain();
        ring = MDMainActivityTest.openTab(host, R.id.ll_three, MDRingFragment.class);
        // The column list loads asynchronously, so the tests start only after it has rows.
        waitFor(() -> ring.getColumnList().size() > 0);
    }

    private RecyclerView list(int id) {
        return laidOut(ring.requireView().findViewById(id));
    }

    private static RecyclerView laidOut(RecyclerView view) {
        // Measures 1080 wide and at most 5000 tall so every row fits and gets bound. Without a
        // layout pass, findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    private View row(int listId, int position) {
        // Layout is redone on each call, so the holder reflects adapter changes made by earlier
        // clicks.
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(List<MDColumnListBean.Data> rings) {
        List<String> titles = new ArrayList<>();
        for (MDColumnListBean.Data d : rings) titles.add(d.getTitle());
        return titles;
    }

    @Test
    public void browsesColumnsAndTheirRingtones() {
        List<String> tabs = new ArrayList<>();
        for (MDColumnSutBean.Data.Col c : ring.getColumnMPSubAdapter().getData()) tabs.add(c.getName());
        assertEquals(List.of("新歌榜", "热歌榜", "酷铃榜", "流行", "经典"), tabs);
        assertEquals(List.of("晨光", "海风", "起床号", "夏日汽水"), titles(ring.getColumnList()));
        // Row 2's iv_close_aw view is a TextView and shows "小铃".
        assertEquals("小铃", ((TextView) row(R.id.rcv_column_list, 2).findViewById(R.id.iv_close_aw)).getText().toString());
        // Choosing the second column tab reloads the list with five items and updates subId.
        row(R.id.rcv_column_sub, 1).performClick();
        waitFor(() -> ring.getColumnList().size() == 5);
        assertEquals("315497", ring.getSubId());
        assertEquals("海风", ring.getColumnList().get(0).getTitle());
        SmartRefreshLayout refresh = ring.requireView().findViewById(R.id.refreshLayout);
        // A page this short counts as the last one, so autoLoadMore must return false.
        assertFalse("a short page is the last", refresh.autoLoadMore());
    }

    @Test
    public void tappingARowPlaysItAndTappingAgainPauses() {
        // The first tap plays the row, marks its bean as playing and shows tv_set_ls. The second
        // tap on the same row pauses it.
        row(R.id.rcv_column_list, 1).performClick();
        assertTrue(ring.isPlaying());
        assertTrue(ring.getColumnList().get(1).isPlaying());
        assertEquals(View.VISIBLE, row(R.id.rcv_column_list, 1).findViewById(R.id.tv_set_ls).getVisibility());
        row(R.id.rcv_column_list, 1).performClick();
        assertFalse(ring.isPlaying());
        row(R.id.rcv_column_list, 0).performClick();
        // Playing row 0 and then switching to the ll_one tab must stop playback. Idling the looper
        // lets the queued work from the switch run before the check.
        host.findViewById(R.id.ll_one).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ring.isPlaying());
    }

    @Test
    public void setAsRingtoneDownloadsItAndMakesItTheDefault() {
        // Only the storage permissions are granted, and the write-settings op keeps its default.
        // The success status appears and the default ringtone URI becomes non-null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(R.id.rcv_column_list, 0).performClick();
        row(R.id.rcv_column_list, 0).findViewById(R.id.tv_set_ls).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MDSetTingShowDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("尊享奇妙来电", ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(host, RingtoneManager.TYPE_RINGTONE);
        assertTrue(ringtone != null);
    }

    @Test
    public void withoutTheSettingsPermissionTheFailureShows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager ops = host.getSystemService(AppOpsManager.class);
        // MODE_ERRORED on WRITE_SETTINGS makes setting the ringtone fail. The failure dialog is
        // already the latest dialog right after the click, with no waiting.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ERRORED);
        row(R.id.rcv_column_list, 0).performClick();
        row(R.id.rcv_column_list, 0).findViewById(R.id.tv_set_ls).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未开通相应权限，设置失败", ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void ringBackOpensItsPageForThatRingtone() {
        row(R.id.rcv_column_list, 0).performClick();
        row(R.id.rcv_column_list, 0).findViewById(R.id.tv_set_cl).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        // The ring-back page URL must end with "wno=" followed by the id of the ringtone that was
        // tapped.
        assertTrue(intent.getStringExtra(H5WebActivity.EXTRA_URL).endsWith("wno=" + ring.getColumnList().get(0).getId()));
    }

    @Test
    public void chartsOpenTheirColumnWhichListsAndPlays() {
        // The daily chart is checked only through its intent extras. The hot chart is then opened
        // for real from the next intent.
        host.findViewById(R.id.tv_daily_ring).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("310301", intent.getStringExtra("subid"));
        assertEquals("每日铃声", intent.getStringExtra("name"));
        host.findViewById(R.id.tv_hot_ring).performClick();
        intent = shadowOf(host).getNextStartedActivity();
        MDClassifyRingActivity chart = Robolectric.buildActivity(MDClassifyRingActivity.class, intent).setup().get();
        RecyclerView rings = chart.findViewById(R.id.rcv_ring);
        waitFor(() -> rings.getAdapter().getItemCount() == 5);
        assertEquals("铃声榜", ((TextView) chart.findViewById(R.id.tv_title)).getText().toString());
        // Tapping play on position 2 switches that row's label to the pause text. laidOut runs
        // again so the holder shows the new state.
        laidOut(rings).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_play).performClick();
        assertEquals("暂停", ((TextView) laidOut(rings).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_play)).getText().toString());
    }

    @Test
    public void searchByHotWordOrTypingFindsRingtonesAndKeepsHistory() {
        host.findViewById(R.id.tv_search_entry).performClick();
        // The search entry reveals the yc3 panel. The hot-word chips load asynchronously, four in
        // total.
        assertEquals(View.VISIBLE, host.findViewById(R.id.yc3).getVisibility());
        ViewGroup chips = host.findViewById(R.id.fl_jishenyiqu);
        waitFor(() -> chips.getChildCount() == 4);
        TextView none = null;
        TextView two = null;
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.tv_value);
            if ("经典老歌".contentEquals(chip.getText())) none = chip;
            if ("周远".contentEquals(chip.getText())) two = chip;
        }
        // This hot word finds nothing, and the empty notice in wss names the word.
        none.performClick();
        TextView wss = host.findViewById(R.id.wss);
        waitFor(() -> wss.getVisibility() == View.VISIBLE);
        assertEquals("未搜索到经典老歌铃声", wss.getText().toString());

        EditText input = host.findViewById(R.id.ring_r);
        input.setText("周远");
        // The IME search action runs the search for the typed text. It finds two ringtones, shows
        // the result list and hides the empty notice.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ring.getSearchList().size() == 2);
        assertEquals(View.VISIBLE, host.findViewById(R.id.re_ring_sslb).getVisibility());
        assertEquals(View.GONE, wss.getVisibility());
        assertEquals(List.of("海风", "夏日汽水"), titles(ring.getSearchList()));

        row(R.id.re_ring_sslb, 0).performClick();
        assertTrue(ring.isPlaying() && ring.getSearchList().get(0).isPlaying());
        row(R.id.re_ring_sslb, 0).findViewById(R.id.tv_set_cl).performClick();
        assertEquals(H5WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // History keeps the oldest word first. Tapping the chip for "周远", already last, leaves the
        // order unchanged.
        assertEquals(List.of("经典老歌", "周远"), ring.getSearchHiUtils().getHistoryList());
        two.performClick();
        assertEquals(List.of("经典老歌", "周远"), ring.getSearchHiUtils().getHistoryList());
        // History row 0 holds "经典老歌". Searching it again moves it to the end.
        row(R.id.re_ring_ssls, 0).performClick();
        waitFor(() -> "经典老歌".equals(ring.getSearchContent()) && wss.getVisibility() == View.VISIBLE);
        assertEquals(List.of("周远", "经典老歌"), ring.getSearchHiUtils().getHistoryList());
    }

    @Test
    public void historyMovesARepeatedWordToTheEndAndCanBeDeletedOrCleared() {
        // Used on its own here: inserting a word again moves it to the end, and deleteHistoryList
        // returns the remaining list.
        MDSearchHiUtils history = new MDSearchHiUtils();
        history.insertHistory("a");
        history.insertHistory("b");
        history.insertHistory("a");
        assertEquals(List.of("b", "a"), history.getHistoryList());
        assertEquals(List.of("a"), history.deleteHistoryList("b"));
        history.clearHistory();
        assertTrue(history.getHistoryList().isEmpty());
    }
}
