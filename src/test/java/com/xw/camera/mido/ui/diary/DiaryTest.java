/*
 * Exercises the diary feature: the diary tab inside MDMainActivity, the WriteDiaryActivityMD
 * editor and the DiaryCalendarActivityMD calendar. store seeds entries directly through
 * DiaryMDUtils and raises the "diary_id" counter in MDMmkvUtil to at least the stored id, so
 * entries written through the UI afterwards get the next number. Editors are not built from
 * hand-made Intents. openEditor takes the Intent that the previous screen queued, so every use
 * also checks the routing. The tests cover the five-per-day limit, the required title and content,
 * the weather, feel and background choices, ids on new and edited entries, deletion, calendar
 * paging and the prompt on leaving with unsaved text.
 */
package com.xw.camera.mido.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.xw.camera.mido.ui.MDMainActivity;
import com.xw.camera.mido.ui.MDMainActivityTest;
import androidx.recyclerview.widget.RecyclerView;

import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.ui.diary.calcore.utils.CalendarMDUtil;
import com.xw.camera.mido.util.DateCKUtils;
import com.xw.camera.mido.util.MDMmkvUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

public class DiaryTest extends AppTest {
    /**
     * Holds the date as {year, month, day}, with the month 1-based, as the formatting below and
     * dayBefore's conversion show.
     */
    private final int[] today = CalendarMDUtil.INSTANCE.getCurrentDate();

    private static int[] dayBefore(int[] date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, hence the minus one. Adding -1 day rolls across
        // boundaries: the first of a month becomes the last day of the month before, and the first
        // of January becomes the last of December in the previous year.
        c.set(date[0], date[1] - 1, date[2]);
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        return new int[]{c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    private static void store(int id, int[] day, String title) {
        // The entry stores "内容" followed by the id as its content, with no weather, feel or image
        // choice.
        DiaryMDUtils.INSTANCE.insertDiary(new WriteRecordMDBean(id, day, title, "内容" + id, null, null, null));
        // Math.max keeps the counter from moving backwards when ids are stored out of order. The
        // next UI entry then gets the highest id plus one.
        MDMmkvUtil.set("diary_id", Math.max(id, MDMmkvUtil.getInt("diary_id")));
    }

    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Sorted, because the tests compare which ids exist and not the order DiaryMDUtils returns
        // them in.
        for (WriteRecordMDBean bean : DiaryMDUtils.getDiaryList()) ids.add(bean.getId());
        java.util.Collections.sort(ids);
        return ids;
    }

    private static FragmentActivity showTab() {
        // Opens the main screen and switches to the fourth tab, which must show DiaryFragmentMD.
        MDMainActivity host = MDMainActivityTest.openMain();
        MDMainActivityTest.openTab(host, R.id.ll_four, DiaryFragmentMD.class);
        return host;
    }

    private static WriteDiaryActivityMD openEditor(Activity from) {
        // getNextStartedActivity removes the queued Intent. Each call therefore consumes one
        // start, and two editors need two separate taps.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WriteDiaryActivityMD.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WriteDiaryActivityMD.class, intent).setup().get();
    }

    private static void pick(Dialog dialog, int recyclerId, int position) {
        RecyclerView list = dialog.findViewById(recyclerId);
        // Without measure and layout, the RecyclerView creates no item views, and
        // findViewHolderForAdapterPosition would return null. The fixed 1000x2000 bounds leave
        // room for every row the tests tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void write(WriteDiaryActivityMD editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
        // Saving goes through iv_save, which checks for an empty title and empty content before
        // storing.
        tap(editor.findViewById(R.id.iv_save));
    }

    @Test
    public void tabShowsTodayAndOpensCalendarAndEditor() {
        FragmentActivity host = showTab();
        // The tab shows the date three ways: "month.day/", the weekday from DateCKUtils, and the
        // full year-month-day text.
        assertEquals(today[1] + "." + today[2] + "/", ((TextView) host.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(DateCKUtils.INSTANCE.getWeek(today[0], today[1], today[2]), ((TextView) host.findViewById(R.id.tv_week)).getText().toString());
        assertEquals(today[0] + "年" + today[1] + "月" + today[2] + "日", ((TextView) host.findViewById(R.id.tv_nyr)).getText().toString());
        tap(host.findViewById(R.id.iv_cal));
        // This check also consumes the calendar's Intent, so the following openEditor sees the
        // editor's Intent and not this one.
        assertEquals(DiaryCalendarActivityMD.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tap(host.findViewById(R.id.tv_write_rj));
        WriteDiaryActivityMD editor = openEditor(host);
        assertEquals(today[1] + "月" + today[2] + "日", ((TextView) editor.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void aSixthEntryOfTheSameDayIsRefused() {
        // Five stored entries for today, ids 1 to 5, reach the daily limit. The sixth write is
        // refused with a toast, and no screen is started.
        for (int i = 1; i <= 5; i++) store(i, today, "第" + i + "篇");
        FragmentActivity host = showTab();
        tap(host.findViewById(R.id.tv_write_rj));
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void newEntryTakesItsChoicesAndTheNextId() {
        FragmentActivity host = showTab();
        tap(host.findViewById(R.id.tv_write_rj));
        WriteDiaryActivityMD editor = openEditor(host);
        // The empty title is checked first, then the empty content. Each failure leaves only a
        // toast, and the same editor stays in use.
        write(editor, "", "正文");
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast());
        write(editor, "标题", "");
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.ll_select_weather).performClick();
        // Weather position 3 must name "小雨". The feel dialog below lists its items under the same
        // rcv_weather id.
        pick(ShadowDialog.getLatestDialog(), R.id.rcv_weather, 3);
        editor.findViewById(R.id.ll_select_feel).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.rcv_weather, 0);
        editor.findViewById(R.id.ll_img).performClick();
        // Background position 2 maps to icon_bg_3, so positions count from zero while icon names
        // count from one.
        pick(ShadowDialog.getLatestDialog(), R.id.rcv_image, 2);
        assertEquals("小雨", ((TextView) editor.findViewById(R.id.tv_add_weather)).getText().toString());
        write(editor, "标题", "正文");
        assertTrue(editor.isFinishing());
        WriteRecordMDBean saved = DiaryMDUtils.getDiaryList().get(0);
        // Nothing was stored beforehand, so the first entry written through the UI gets id 1 and
        // the second gets 2.
        assertEquals(1, saved.getId());
        assertEquals("小雨", saved.getWeatherBean().getName());
        assertEquals("开心", saved.getFeelBean().getName());
        assertEquals(R.mipmap.icon_bg_3, saved.getImageBean().getIconId());

        tap(host.findViewById(R.id.tv_write_rj));
        write(openEditor(host), "第二篇", "正文");
        assertEquals(List.of(1, 2), ids());
    }

    @Test
    public void calendarListsTheChosenDayAndPagesMonths() {
        int[] yesterday = dayBefore(today);
        store(1, today, "今天一");
        store(2, today, "今天二");
        store(3, yesterday, "昨天");
        DiaryCalendarActivityMD calendar = Robolectric.buildActivity(DiaryCalendarActivityMD.class).setup().get();
        RecyclerView list = calendar.findViewById(R.id.rcv_diary);
        // The calendar opens on today, which has two of the three stored entries.
        assertEquals(2, list.getAdapter().getItemCount());
        // Setting the date alone does not refresh the list. The edit("add") call is what reloads
        // it for yesterday's single entry.
        calendar.setCDate(yesterday);
        calendar.edit("add");
        assertEquals(1, list.getAdapter().getItemCount());
        TextView header = calendar.findViewById(R.id.tv_solar);
        tap(calendar.findViewById(R.id.iv_right));
        // December pages on to month 1. Any other month pages to the next number, and the header
        // must end with that number plus "月".
        int nextMonth = today[1] == 12 ? 1 : today[1] + 1;
        assertTrue(header.getText().toString().endsWith(nextMonth + "月"));
    }

    @Test
    public void tappingADayInTheMonthViewShowsItsEntries() {
        store(1, today, "今天");
        DiaryCalendarActivityMD calendar = Robolectric.buildActivity(DiaryCalendarActivityMD.class).setup().get();
        ViewGroup month = calendar.findViewById(R.id.calendarView);
        // Picks a day of this month other than today: "1", or "2" when today is the first. That
        // day has no entries, so the list hides.
        View other = findDay(month, today[2] == 1 ? "2" : "1");
        other.performClick();
        assertEquals(View.GONE, calendar.findViewById(R.id.rcv_diary).getVisibility());
        findDay(month, String.valueOf(today[2])).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.rcv_diary).getVisibility());
    }

    private static View findDay(ViewGroup month, String day) {
        // Treats each child of the month view as a row of TextView cells, and returns the first
        // cell in reading order whose text matches. If no cell matches, it fails the test with an
        // AssertionError.
        for (int r = 0; r < month.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) month.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (day.contentEquals(cell.getText())) return cell;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void editingKeepsTheIdAndTheCounterNeverGoesBack() {
        store(1, today, "一");
        store(2, today, "二");
        DiaryCalendarActivityMD calendar = Robolectric.buildActivity(DiaryCalendarActivityMD.class).setup().get();
        // The counter stands at 2 after seeding, so the entry added from the calendar gets id 3.
        tap(calendar.findViewById(R.id.iv_add));
        write(openEditor(calendar), "三", "正文");
        assertEquals(List.of(1, 2, 3), ids());

        RecyclerView list = calendar.findViewById(R.id.rcv_diary);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Tapping a stored entry opens it in the editor read-only, with the title disabled until
        // editing is switched on.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WriteDiaryActivityMD editor = openEditor(calendar);
        assertFalse(editor.findViewById(R.id.et_title).isEnabled());
        // On a stored entry, the save view does not save. It raises a dialog holding the edit and
        // delete actions.
        tap(editor.findViewById(R.id.iv_save));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_edit).performClick();
        assertTrue(editor.findViewById(R.id.et_title).isEnabled());
        // The edited entry keeps id 1. The next new entry still gets 4, so ids 1 to 4 each appear
        // once across the four entries.
        write(editor, "一（改）", "正文");

        tap(calendar.findViewById(R.id.iv_add));
        write(openEditor(calendar), "四", "正文");
        List<WriteRecordMDBean> all = DiaryMDUtils.getDiaryList();
        assertEquals(4, all.size());
        assertTrue(ids().containsAll(List.of(1, 2, 3, 4)));
        // The calendar list already shows all four entries for today, so it reloads after the
        // editors close.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingRemovesTheEntry() {
        store(1, today, "一");
        store(2, today, "二");
        DiaryCalendarActivityMD calendar = Robolectric.buildActivity(DiaryCalendarActivityMD.class).setup().get();
        // Opens the editor on the second listed entry through the companion starter, the same
        // route the list rows use.
        WriteDiaryActivityMD.Companion.actionStart(calendar, DiaryMDUtils.getDiaryList().get(1), calendar);
        WriteDiaryActivityMD editor = openEditor(calendar);
        tap(editor.findViewById(R.id.iv_save));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_delete).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(List.of(1), ids());
        // The calendar list drops to one row without any manual refresh.
        assertEquals(1, ((RecyclerView) calendar.findViewById(R.id.rcv_diary)).getAdapter().getItemCount());
    }

    @Test
    public void backWithUnsavedTextAsksFirst() {
        FragmentActivity host = showTab();
        tap(host.findViewById(R.id.tv_write_rj));
        WriteDiaryActivityMD editor = openEditor(host);
        ((EditText) editor.findViewById(R.id.et_title)).setText("标题");
        ((EditText) editor.findViewById(R.id.et_content)).setText("正文");
        // Back is sent as a down and up key pair. With unsaved text, it raises DiaryOutDialogMD,
        // and the editor stays open.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(editor.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DiaryOutDialogMD && dialog.isShowing());
        // tv_out leaves without saving, so no entry is stored.
        dialog.findViewById(R.id.tv_out).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(DiaryMDUtils.getDiaryList().isEmpty());
    }
}
