/*
 * Hosts a bottom bar of four tabs that swap fragments inside one container. initV creates the home
 * fragment and places it through setDefaultFragment, then gives each tab a click listener that
 * builds a single transaction: hideFragment hides every fragment created so far, updateDefault
 * resets all tab views to unselected, and the tapped tab's fragment is added on first use or shown
 * after that. The listener then tints that tab's views and commits. The four fragment fields are
 * created lazily and kept, so switching tabs keeps each fragment alive. The selected flag on each
 * tab layout also marks the current tab and stops repeat taps.
 */
package com.xw.camera.mido.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.umeng.analytics.MobclickAgent
import com.wx.camera.mido.R
import com.xw.camera.mido.R as ViewR
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.diary.DiaryFragmentMD
import com.xw.camera.mido.ui.edit.MDImageEditFragment
import com.xw.camera.mido.ui.home.MDHomeFragment
import com.xw.camera.mido.ui.ring.MDRingFragment
import com.xw.camera.mido.util.MDAuthService
import statusbar.lib.util.StatusBarStyle

class MDMainActivity : MDBaseActivity() {
    /**
     * Each of these stays null until its tab is first opened, except home, which initV sets. After
     * that it is reused, and hideFragment and the listeners treat null as not yet added to the
     * container.
     */
    private var homeFragment: MDHomeFragment? = null
    private var diaryFragment: DiaryFragmentMD? = null
    private var imageEditFragment: MDImageEditFragment? = null
    private var ringFragment: MDRingFragment? = null

    /**
     * Holds the wall-clock milliseconds captured when initV runs.
     */
    var loadTime: Long = 0

    var isbz: Boolean = false

    /**
     * Queues a hide for each non-null fragment field without committing. The caller adds or shows
     * its target in the same transaction, so only that fragment is visible after the commit.
     * Hiding keeps each fragment and its views alive, unlike remove.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (this.homeFragment != null) {
            transaction.hide(this.homeFragment!!)
        }
        if (this.imageEditFragment != null) {
            transaction.hide(this.imageEditFragment!!)
        }
        if (this.ringFragment != null) {
            transaction.hide(this.ringFragment!!)
        }
        if (this.diaryFragment != null) {
            transaction.hide(this.diaryFragment!!)
        }
    }

    /**
     * Puts the home tab in place as the only fragment in the container and marks tab one as
     * selected. The caller must set homeFragment first, because the !! below throws if
     * it is null.
     */
    private fun setDefaultFragment() {
        // Removes any fragments the manager already holds, each in its own committed transaction,
        // so the home tab does not sit on top of leftovers. Those commits are queued before the
        // add below.
        val size = supportFragmentManager.fragments
        if (size.size > 0) {
            for (fragment in size) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
        statusBar.setLightStatusBar(true)
        statusBar.applyStatusBar()
        // Tab one's text, icon and selected flag are set by hand after the add because
        // updateDefault is not run on this path.
        val beginTransaction = supportFragmentManager.beginTransaction()

        beginTransaction.add(R.id.fl_container, this@MDMainActivity.homeFragment!!)
            .commit()
        this.findViewById<TextView>(ViewR.id.tv_one).setTextColor(
            this.resources.getColor(
                R.color.colorAccent
            )
        )
        this.findViewById<ImageView>(ViewR.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
        this.findViewById<LinearLayout>(ViewR.id.ll_one).isSelected = true
    }

    /**
     * Resets all four tabs to the unselected look. It clears each selected flag, paints the bar
     * white, greys each label and restores each plain icon. The click listeners call it before
     * marking their own tab, so one tab ends up selected.
     */
    private fun updateDefault() {
        this.findViewById<LinearLayout>(ViewR.id.ll_one).isSelected = false
        findViewById<LinearLayout>(ViewR.id.ll_two).isSelected = false
        findViewById<LinearLayout>(ViewR.id.ll_three).isSelected = false
        findViewById<LinearLayout>(ViewR.id.ll_four).isSelected = false

        this.findViewById<LinearLayout>(ViewR.id.ll_bot)
            .setBackgroundColor(this.resources.getColor(R.color.color_FFFFFF))

        this.findViewById<TextView>(ViewR.id.tv_one).setTextColor(
            this.resources.getColor(
                R.color.color_cccccc
            )
        )
        this.findViewById<TextView>(ViewR.id.tv_two).setTextColor(
            this.resources.getColor(
                R.color.color_cccccc
            )
        )
        this.findViewById<TextView>(ViewR.id.tv_three).setTextColor(
            this.resources.getColor(
                R.color.color_cccccc
            )
        )
        this.findViewById<TextView>(ViewR.id.tv_four).setTextColor(
            this.resources.getColor(
                R.color.color_cccccc
            )
        )
        this.findViewById<ImageView>(ViewR.id.iv_one).setImageResource(R.mipmap.icon_home)
        this.findViewById<ImageView>(ViewR.id.iv_two).setImageResource(R.mipmap.icon_tpbj)
        this.findViewById<ImageView>(ViewR.id.iv_three).setImageResource(R.mipmap.icon_ring)
        this.findViewById<ImageView>(ViewR.id.iv_four).setImageResource(R.mipmap.icon_rj)
    }

    override fun initV(savedInstanceState: Bundle?) {
        val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
        statusBar.setLightStatusBar(true)
        statusBar.setStatusBarColor(R.color.color000000)
        statusBar.applyStatusBar()
        // Records the start time before the fragments are set up.
        this.loadTime = System.currentTimeMillis()
        // Keeps an existing home fragment rather than making a new one; setDefaultFragment needs
        // this field to be non-null.
        if (this.homeFragment == null) {
            this.homeFragment = MDHomeFragment()
        }
        this.setDefaultFragment()
        // All four listeners follow the same steps. A tap on the tab that is already selected
        // returns at once, so no transaction is built and the visible fragment is not added again.
        findViewById<LinearLayout>(ViewR.id.ll_one).setOnClickListener(View.OnClickListener {
            if (this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_one).isSelected) {
                return@OnClickListener
            }
            val transaction = this@MDMainActivity.supportFragmentManager.beginTransaction()
            this@MDMainActivity.hideFragment(transaction)
            this@MDMainActivity.updateDefault()
            MobclickAgent.onEvent(this@MDMainActivity, "home")

            val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
            statusBar.setLightStatusBar(true)
            statusBar.applyStatusBar()
            // On the first visit the fragment is added, which also makes it visible; later visits
            // only show it, because hideFragment hid it in this same transaction. For example,
            // tapping tab two and then home again first adds the edit fragment and hides home,
            // then hides both and shows home.
            if (this@MDMainActivity.homeFragment == null) {
                this@MDMainActivity.homeFragment = MDHomeFragment()
                transaction.add(R.id.fl_container, this@MDMainActivity.homeFragment!!)
            } else {
                transaction.show(this@MDMainActivity.homeFragment!!)
            }
            this@MDMainActivity.findViewById<TextView>(ViewR.id.tv_one).setTextColor(
                this@MDMainActivity.resources.getColor(R.color.colorAccent)
            )
            this@MDMainActivity.findViewById<ImageView>(ViewR.id.iv_one).setImageResource(
                R.mipmap.icon_home_selected
            )
            this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_one).isSelected = true
            // The commit comes last so the hides and the show or add take effect together.
            transaction.commit()
        })
        findViewById<LinearLayout>(ViewR.id.ll_two).setOnClickListener(View.OnClickListener {
            if (this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_two).isSelected) {
                return@OnClickListener
            }
            val transaction = this@MDMainActivity.supportFragmentManager.beginTransaction()
            this@MDMainActivity.hideFragment(transaction)
            this@MDMainActivity.updateDefault()
            val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
            statusBar.setLightStatusBar(true)
            statusBar.applyStatusBar()
            // Tab two lazily creates imageEditFragment and switches to its selected icon.
            if (this@MDMainActivity.imageEditFragment == null) {
                this@MDMainActivity.imageEditFragment = MDImageEditFragment()
                transaction.add(R.id.fl_container, this@MDMainActivity.imageEditFragment!!)
            } else {
                transaction.show(this@MDMainActivity.imageEditFragment!!)
            }
            this@MDMainActivity.findViewById<TextView>(ViewR.id.tv_two).setTextColor(
                this@MDMainActivity.resources.getColor(R.color.colorAccent)
            )
            this@MDMainActivity.findViewById<ImageView>(ViewR.id.iv_two).setImageResource(
                R.mipmap.icon_tpbj_selected
            )
            this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_two).isSelected = true
            transaction.commit()
        })
        findViewById<LinearLayout>(ViewR.id.ll_three).setOnClickListener(View.OnClickListener {
            if (this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_three).isSelected) {
                return@OnClickListener
            }
            val transaction = this@MDMainActivity.supportFragmentManager.beginTransaction()
            this@MDMainActivity.hideFragment(transaction)
            this@MDMainActivity.updateDefault()
            MobclickAgent.onEvent(this@MDMainActivity, "diary")
            val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
            statusBar.setLightStatusBar(true)
            statusBar.applyStatusBar()
            // Tab three lazily creates ringFragment and logs its own analytics event before
            // switching.
            if (this@MDMainActivity.ringFragment == null) {
                this@MDMainActivity.ringFragment = MDRingFragment()
                transaction.add(R.id.fl_container, this@MDMainActivity.ringFragment!!)
            } else {
                transaction.show(this@MDMainActivity.ringFragment!!)
            }
            this@MDMainActivity.findViewById<TextView>(ViewR.id.tv_three).setTextColor(
                this@MDMainActivity.resources.getColor(R.color.colorAccent)
            )
            this@MDMainActivity.findViewById<ImageView>(ViewR.id.iv_three).setImageResource(
                R.mipmap.icon_ring_selector
            )
            this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_three).isSelected = true
            transaction.commit()
        })
        findViewById<LinearLayout>(ViewR.id.ll_four).setOnClickListener(View.OnClickListener {
            if (this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_four).isSelected) {
                return@OnClickListener
            }
            val transaction = this@MDMainActivity.supportFragmentManager.beginTransaction()
            this@MDMainActivity.hideFragment(transaction)
            this@MDMainActivity.updateDefault()
            MobclickAgent.onEvent(this@MDMainActivity, "mnicall")
            val statusBar = StatusBarStyle.getInstance(this@MDMainActivity)
            statusBar.setLightStatusBar(true)
            statusBar.applyStatusBar()
            // Tab four lazily creates diaryFragment, following the same add-or-show rule as the
            // other tabs.
            if (this@MDMainActivity.diaryFragment == null) {
                this@MDMainActivity.diaryFragment = DiaryFragmentMD()
                transaction.add(R.id.fl_container, this@MDMainActivity.diaryFragment!!)
            } else {
                transaction.show(this@MDMainActivity.diaryFragment!!)
            }
            this@MDMainActivity.findViewById<TextView>(ViewR.id.tv_four).setTextColor(
                this@MDMainActivity.resources.getColor(R.color.colorAccent)
            )
            this@MDMainActivity.findViewById<ImageView>(ViewR.id.iv_four).setImageResource(
                R.mipmap.icon_rj_selected
            )
            this@MDMainActivity.findViewById<LinearLayout>(ViewR.id.ll_four).isSelected = true
            transaction.commit()
        })

        // Runs MDAuthService.getAuth on a new background thread so setup on the main thread does
        // not wait for it; its result is not used here.
        Thread(Runnable {
            MDAuthService.getAuth()
        }).start()
    }

    /**
     * Returns the layout whose views this class looks up: fl_container, ll_bot, and the ll_, tv_
     * and iv_ views of all four tabs.
     */
    override fun setLayoutId(): Int {
        return R.layout.qt_activity_main_wm;
    }

    /**
     * Nothing runs here; all setup happens in initV.
     */
    override fun initD() {

    }

    /**
     * Time of the last back press that showed the prompt. Because it starts at 0, the first press
     * always shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * A press more than 2000 ms after the recorded one shows a prompt toast and records the new
     * time; a press within 2000 ms finishes the activity. For example, presses at t and t+1500
     * exit, while presses at t and t+2500 prompt twice. The base back behavior is never called.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime;
        } else {
            finish();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Drops every pending callback and message on handler, since passing null matches all of them,
     * so none run after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    // No state is saved, so fragments are not restored on recreation
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, which is the main thread.
     */
    val handler: Handler = Handler();

}
