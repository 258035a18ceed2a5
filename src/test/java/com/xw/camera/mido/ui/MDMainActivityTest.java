/*
 * Exercises the main screen. openMain builds MDMainActivity directly and lets its first page load,
 * openTab clicks a tab and returns the visible fragment of the wanted type, and shown fails if two
 * added fragments are visible. The tests cover tab switching, the two-press back exit, paging the
 * teaser list from five to eight rows and revealing an answer, and home tiles that start
 * FunctionalDisplayActivity with a type extra or the camera screen.
 */
package com.xw.camera.mido.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wx.camera.mido.R;
import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.ui.camera.MDHomeCameraActivity;
import com.xw.camera.mido.ui.diary.DiaryFragmentMD;
import com.xw.camera.mido.ui.edit.MDImageEditFragment;
import com.xw.camera.mido.ui.home.MDHomeFragment;
import com.xw.camera.mido.ui.huoshan.page.FunctionalDisplayActivity;
import com.xw.camera.mido.ui.ring.MDRingFragment;
import com.xw.camera.mido.util.MDMmkvUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


public class MDMainActivityTest extends AppTest {

    /** The main screen as the splash opens it, with the home tab's first page loaded. */
    public static MDMainActivity openMain() {
        MDMainActivity main = Robolectric.buildActivity(MDMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps one of the four tabs (ll_one … ll_four) and gives the fragment it shows. */
    public static <T extends Fragment> T openTab(MDMainActivity main, int tab, Class<T> type) {
        // Idling after the click lets the fragment transaction commit; without it the new fragment
        // may still be absent or hidden.
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Hidden fragments of the same type are skipped, because earlier tabs stay in the
            // fragment manager.
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static Fragment shown(MDMainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fails on a second visible added fragment instead of returning the first one, so a
            // switch that leaves the old tab showing is caught; returns null when none is visible.
            if (f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown at once", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MDMainActivity main = openMain();
        assertTrue(shown(main) instanceof MDHomeFragment);
        assertTrue(main.findViewById(R.id.ll_one).isSelected());

        openTab(main, R.id.ll_two, MDImageEditFragment.class);
        assertTrue(shown(main) instanceof MDImageEditFragment);
        openTab(main, R.id.ll_three, MDRingFragment.class);
        assertTrue(shown(main) instanceof MDRingFragment);
        openTab(main, R.id.ll_four, DiaryFragmentMD.class);
        assertTrue(shown(main) instanceof DiaryFragmentMD);
        // Tapping the already selected tab must leave the same fragment shown.
        main.findViewById(R.id.ll_four).performClick();
        assertTrue(shown(main) instanceof DiaryFragmentMD);
        openTab(main, R.id.ll_one, MDHomeFragment.class);
        assertTrue(shown(main) instanceof MDHomeFragment);

        main.onBackPressed();
        // The first back press only shows the toast and keeps the activity open; the second
        // finishes it.
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void teasersArePagedAndAnAnswerShows() {
        // Empties the stored appkey before the screen opens and loads its list.
        MDMmkvUtil.set("appkey", "");
        MDMainActivity main = openMain();
        RecyclerView games = main.findViewById(R.id.rcv_games);
        waitFor(() -> games.getAdapter().getItemCount() == 5);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more adds a page of three rows, so 5 + 3 = 8, and row 6 belongs to that second
        // page.
        waitFor(() -> games.getAdapter().getItemCount() == 8);

        TextView answer = row(games, 6).itemView.findViewById(R.id.tv_answer);
        assertEquals("查看答案", answer.getText().toString());
        answer.performClick();
        ShadowLooper.idleMainLooper();
        // The row is looked up again after idling, because revealing the answer may rebind it to a
        // different view.
        TextView shownAnswer = row(games, 6).itemView.findViewById(R.id.tv_answer);
        assertEquals("风车", shownAnswer.getText().toString());
    }

    @Test
    public void homeButtonsOpenTheCameraAndTheEffects() {
        MDMainActivity main = openMain();
        // Each pair is a tile id and the type extra that FunctionalDisplayActivity must receive
        // when that tile is tapped.
        int[][] tiles = {{R.id.home_camera_image_rxmh, 1}, {R.id.home_btn_lzpxf, 2}, {R.id.home_btn_nlbh, 4},
                {R.id.rl_home_rxkt, 6}, {R.id.home_btn_xqkk, 9}};
        for (int[] tile : tiles) {
            tap(main.findViewById(tile[0]));
            // getNextStartedActivity removes the Intent it returns, so each pass sees only the
            // start caused by its own tap.
            Intent intro = shadowOf(main).getNextStartedActivity();
            assertEquals(FunctionalDisplayActivity.class.getName(), intro.getComponent().getClassName());
            assertEquals(tile[1], intro.getIntExtra("type", 0));
        }
        for (int camera : new int[]{R.id.tv_take_photo, R.id.iv_home_camera}) {
            tap(main.findViewById(camera));
            assertEquals(MDHomeCameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
