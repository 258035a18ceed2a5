/*
 * Collects a feedback message, an 11-digit mobile number and a feedback type, checks them, and
 * hands a filled MDFeedback to FeedbackViewModel for sending. The radio group keeps feedbackType
 * in step with the chosen button and recolours the buttons so that only the chosen one is dark. On
 * submit, the number is checked with isMobileNO before the content is checked. The result comes
 * back through feedbackResult, which startObserve shows as a toast before closing the screen. A
 * contact dialog, built once and reused, lets the user copy a fixed text to the clipboard.
 */
package com.xw.camera.mido.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDFeedback
import com.xw.camera.mido.ui.base.MDBaseVMActivity
import com.xw.camera.mido.util.MDAppUtils
import com.xw.camera.mido.util.MDDeviceUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDStringUtils
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.viewmodel.FeedbackViewModel

import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

import org.jetbrains.anko.textColor

class MDFeedbackActivity : MDBaseVMActivity<FeedbackViewModel>() {

    override fun initD() {

    }

    /**
     * Type code sent with the feedback: 1, 2, 3 or 99 for rb_jy, rb_ts, rb_gz and rb_qt. It stays
     * 1 until the user changes the radio selection, because only the checked-change listener
     * writes it.
     */
    var feedbackType = 1

    override fun initV(savedInstanceState: Bundle?) {

        var wmQtRlTop: ConstraintLayout = findViewById(R.id.rl_top)
        MDStatusBarUtil.setPaddingSmart(this, wmQtRlTop)
        MDStatusBarUtil.darkMode(this)

        var wmQtIvBack = findViewById<ImageView>(R.id.iv_back)
        wmQtIvBack.setOnClickListener {
            finish()
        }
        var wmQtEtIdea = findViewById<EditText>(R.id.et_idea)

        // Only warns: each text change that leaves the field at 200 or more characters shows a
        // toast, so typing past the mark shows it again; the watcher does not cut the text itself.
        wmQtEtIdea.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    MDToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

        })

        var wmQtEtPhone = findViewById<EditText>(R.id.et_phone)
        wmQtEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        var wmQtRgFeedback = findViewById<RadioGroup>(R.id.rg_feedback)
        // Each branch sets feedbackType, paints the checked button with color_383838 and paints
        // the other three with color_888888; a checked id outside these four changes neither.
        wmQtRgFeedback.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    var wmQtRbJy: RadioButton = findViewById(R.id.rb_jy)
                    wmQtRbJy.textColor = resources.getColor(R.color.color_383838)
                    var wmQtRbTs: RadioButton = findViewById(R.id.rb_ts)
                    wmQtRbTs.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbGz: RadioButton = findViewById(R.id.rb_gz)
                    wmQtRbGz.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbQt: RadioButton = findViewById(R.id.rb_qt)
                    wmQtRbQt.textColor = resources.getColor(R.color.color_888888)
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    var wmQtRbJy: RadioButton = findViewById(R.id.rb_jy)
                    wmQtRbJy.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbTs: RadioButton = findViewById(R.id.rb_ts)
                    wmQtRbTs.textColor = resources.getColor(R.color.color_383838)
                    var wmQtRbGz: RadioButton = findViewById(R.id.rb_gz)
                    wmQtRbGz.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbQt: RadioButton = findViewById(R.id.rb_qt)
                    wmQtRbQt.textColor = resources.getColor(R.color.color_888888)
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    var wmQtRbJy: RadioButton = findViewById(R.id.rb_jy)
                    wmQtRbJy.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbTs: RadioButton = findViewById(R.id.rb_ts)
                    wmQtRbTs.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbGz: RadioButton = findViewById(R.id.rb_gz)
                    wmQtRbGz.textColor = resources.getColor(R.color.color_383838)
                    var wmQtRbQt: RadioButton = findViewById(R.id.rb_qt)
                    wmQtRbQt.textColor = resources.getColor(R.color.color_888888)
                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    var wmQtRbJy: RadioButton = findViewById(R.id.rb_jy)
                    wmQtRbJy.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbTs: RadioButton = findViewById(R.id.rb_ts)
                    wmQtRbTs.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbGz: RadioButton = findViewById(R.id.rb_gz)
                    wmQtRbGz.textColor = resources.getColor(R.color.color_888888)
                    var wmQtRbQt: RadioButton = findViewById(R.id.rb_qt)
                    wmQtRbQt.textColor = resources.getColor(R.color.color_383838)
                }
            }
        })

        var wmQtIvBackClick = findViewById<ImageView>(R.id.iv_back)
        wmQtIvBackClick.setOnClickListener {
            finish()
        }

        var wmQtTvCommit = findViewById<TextView>(R.id.tv_commit)
        // Checks run in order: the number must be exactly 11 characters and pass isMobileNO,
        // otherwise a toast asks for a correct number. Once the number passes, the later phone
        // checks already hold, so in practice only empty content after trimming leads to the last
        // toast.
        wmQtTvCommit.setOnClickListener {
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isMobileNO(
                    findViewById<EditText>(R.id.et_phone).text.toString()
                )
            ) {
                MDToastUtils.showShort("请输入正确的手机号码")
            } else if (!MDStringUtils.isEmpty(
                    findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                ) && !MDStringUtils.isEmpty(
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                )

                && findViewById<EditText>(R.id.et_phone).text.toString().length == 11
            ) {
                var feedback = MDFeedback()
                // appSource is a fixed tag; the version and device id are read from the shared
                // utility classes at the moment of submit.
                feedback.appSource = "mdxj"
                feedback.appVersion = MDAppUtils.getAppVersionName()
                feedback.deviceId = MDDeviceUtils.getUniqueDeviceId()
                // Content and contact are stored trimmed the same way they were checked: every
                // char up to the space character is removed from both ends, so "  hi\n" becomes
                // "hi".
                feedback.content = findViewById<EditText>(R.id.et_idea).text.toString()
                    .trim { it <= ' ' }
                feedback.contactInformation =
                    findViewById<EditText>(R.id.et_phone).text.toString()
                        .trim { it <= ' ' }
                feedback.feedbackType = feedbackType
                // Sending happens in the view model; this screen learns the outcome only through
                // feedbackResult in startObserve.
                mViewModel.getFeedback(feedback)
            } else {
                MDToastUtils.showShort("反馈内容或者联系人不能为空")
            }
        }

        var wmQtTvLxkf = findViewById<TextView>(R.id.tv_lxkf)
        wmQtTvLxkf.setOnClickListener {
            showContact()
        }
    }

    /**
     * Created on the first showContact call and kept for later calls, so the same Dialog object is
     * reused while its content view is set again each time.
     */
    private var mDialog: Dialog? = null
    private fun showContact(){
            if (mDialog == null) {
                mDialog = Dialog(this, R.style.DialogTheme2)
            }
            // Setting the content view on every show replaces the views, which is why both click
            // listeners are bound again below.
            mDialog!!.setContentView(R.layout.qt_dialog_kf_wm)
            mDialog!!.findViewById<View>(R.id.iv_fock).apply {
                setOnClickListener {
                    mDialog!!.dismiss()
                }
            }
            mDialog!!.findViewById<View>(R.id.tv_copy).apply {
                setOnClickListener {
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts a fixed plain-text entry on the system clipboard and confirms with a
                    // short toast; the dialog stays open.
                    val clipData = ClipData.newPlainText("Label", "123456789")
                    cmb.setPrimaryClip(clipData)
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }

            }
            mDialog!!.setCanceledOnTouchOutside(true)
            mDialog!!.show()
    }

    /**
     * @param string 要验证的String数据
     * @return true 验证成功 false 验证失败
     */
    fun isMobileNO(string: String?): Boolean {
        // Matches 11 digits that start with 1 and whose second digit is 3 to 9: 13812345678
        // passes, 12812345678 fails at the second digit, and 1381234567 fails on length. A null
        // input makes matcher throw, and the catch turns that into false.
        return try {
            val regex = "^1[3-9]\\d{9}$"
            val p = Pattern.compile(regex)
            val m = p.matcher(string)
            m.matches()
        } catch (e: Exception) {
            false
        }
    }

    override fun startObserve() {
        // Every value posted to feedbackResult, whatever its content, is shown as a toast and then
        // closes the activity; passing this as the owner ties the subscription to the activity
        // lifecycle.
        mViewModel.feedbackResult.observe(this) { i ->
            MDToastUtils.showShort(i)
            finish()
        }
    }

    override fun initVM(): FeedbackViewModel {
        // getViewModel resolves FeedbackViewModel through Koin, scoped to this activity.
        return getViewModel<FeedbackViewModel>()
    }


    override fun setLayoutId(): Int {
        return R.layout.qt_activity_feedback_wm
    }
}
