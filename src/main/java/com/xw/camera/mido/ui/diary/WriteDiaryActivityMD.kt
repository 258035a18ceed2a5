/*
 * Shows one diary entry either as a form for a new entry or as a read-only view that can be
 * switched to editing. actionStart parks a WriteRecordMDBean and an optional callback in the
 * companion. initV then wires the buttons, and initD picks the mode from the bean: id 0 means new,
 * and any other id loads the fields into disabled views. The weather, feel and background dialogs
 * set the m* fields and refresh their chips through the toSelect methods. Saving copies the form
 * into the shared bean, stores it through DiaryMDUtils, reports "add" or "delete" to the callback
 * and finishes.
 */
package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDObjectUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil

class WriteDiaryActivityMD : MDBaseActivity(){

    /**
     * Id that the saved bean will carry. A new diary gets one past the stored counter, or 1 when
     * the list is empty; an existing diary keeps its own id.
     */
    private var diaryId : Int = 0
    /**
     * Date parts copied from the bean; initD shows index 1 as the month and index 2 as the day.
     */
    var time : IntArray ? = null
    var title: String? = ""
    var content: String? = ""
    /**
     * Current selections from the dialogs. In view mode initD seeds them from the bean or a
     * default; in new mode they stay null until the user picks one.
     */
    var mWeatherBean: WeatherMDBean ? = null
    var mFeelBean: FeelMDBean ? = null
    var mImageBean: ImageMBBean ? = null
    /**
     * Set by the edit choice in the save dialog. Once it is set, an existing diary takes the same
     * save and leave-confirmation path as a new one.
     */
    var isEdit = false

    companion object{
        /**
         * Static handoff from actionStart: the bean outlives this screen and is replaced by the
         * next actionStart call; the callback is dropped when the screen is destroyed.
         */
        var diaryBean: WriteRecordMDBean?=null
        var editDiaryInterface: EditDiaryInterface?=null
        fun actionStart(activity: Activity,diaryBean: WriteRecordMDBean,edi: EditDiaryInterface?=null){
            WriteDiaryActivityMD.diaryBean = diaryBean
            editDiaryInterface = edi
            activity.startActivity( Intent(activity,WriteDiaryActivityMD::class.java))
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_write_diary
    }

    override fun initV(bundle: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_write_top))
        MDStatusBarUtil.darkMode(this,true)
        MDMmkvUtil.set("isFirst",true)
        MDMmkvUtil.set("isFirst4",true)
        findViewById<TextView>(R.id.tv_title).text = "日记详情页"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            toDialog()
        }
        // In view mode the save icon opens the edit menu instead; tosave decides which action
        // runs.
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_save), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                tosave()
            }
        })

        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            SelectBGDialogMD(this).apply {
                setOnSelectClickListence(object : SelectBGDialogMD.OnSelectClickListence{
                    override fun select(bean: ImageMBBean) {
                        mImageBean = bean
                        toSelectBg()
                    }

                })
            }.show()
        }

        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            AddWeatherDialogMD(this).apply {
                setOnSelectClickListence(object : AddWeatherDialogMD.OnSelectClickListence{
                    override fun select(bean: WeatherMDBean) {
                        mWeatherBean = bean
                        toSelectWeather()
                    }

                })
            }.show()
        }

        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            AddFeelDialogMD(this).apply {
                setOnSelectClickListence(object : AddFeelDialogMD.OnSelectClickListence{
                    override fun select(bean: FeelMDBean) {
                        mFeelBean = bean
                        toSelectFeel()
                    }

                })
            }.show()
        }

    }



    private fun toDialog() {
        // Only an editable screen can hold unsaved text, so a read-only diary closes at once.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit){
            // The confirm dialog appears only when both fields hold text; if either one is empty,
            // the screen closes without asking.
            if (!MDObjectUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())&&!MDObjectUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())){
                DiaryOutDialogMD(this).apply {
                    setOnSelectClickListence(object : DiaryOutDialogMD.OnSelectClickListence{
                        override fun out() {
                            finish()
                        }

                    })
                }.show()
            }else{
                finish()
            }
        }else{
            finish()
        }
    }

    /**
     * Back runs toDialog and stops there, so the screen stays open while the dialog asks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun tosave() {
        // Uses the same mode test as toDialog. The title is checked first, so an empty title hides
        // the content message.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit){
            if (MDObjectUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())){
                Toast.makeText(this,"请编辑日记标题",Toast.LENGTH_SHORT).show()
            }else if(MDObjectUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())){
                Toast.makeText(this,"请编辑日记内容",Toast.LENGTH_SHORT).show()
            }else{
                toAddDiary()
            }
        }else{
            // In view mode the dialog offers a choice between deleting the diary and switching to
            // editing.
            EditDiaryMDDialog(this).apply {
                setOnSelectClickListener(object : EditDiaryMDDialog.OnSelectClickListener{
                    override fun onDelete() {
                        diaryBean?.apply {
                            // Deletes the same bean object that was passed to actionStart.
                            DiaryMDUtils.deleteDiaryList(this)
                        }
                        editDiaryInterface?.apply {
                            edit("delete")
                        }
                        finish()
                    }

                    override fun onEdit() {
                        // Switches to edit mode in place without a reload, so the loaded text and
                        // selections stay and the next save goes through toAddDiary.
                        isEdit=true
                        this@WriteDiaryActivityMD.findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_save)
                        this@WriteDiaryActivityMD.findViewById<EditText>(R.id.et_title).setEnabled(true)
                        this@WriteDiaryActivityMD.findViewById<EditText>(R.id.et_content).setEnabled(true)
                        this@WriteDiaryActivityMD.findViewById<LinearLayout>(R.id.ll_img).setEnabled(true)
                        this@WriteDiaryActivityMD.findViewById<LinearLayout>(R.id.ll_select_weather).setEnabled(true)
                        this@WriteDiaryActivityMD.findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(true)
                    }

                })
            }.show()
        }
    }

    /**
     * The id counter is persisted before the bean is filled and never goes back (an edited diary
     * keeps its older id), so the next new diary gets a higher id.
     */
    private fun toAddDiary() {
        // For example, a new diary with a stored counter of 5 got diaryId 6 in initD, so 6 is
        // stored. Editing diary 3 while the counter is 6 leaves 6 stored, and the bean keeps 3.
        setDiaryId(maxOf(diaryId, getDiaryId()))
        // The fields are written into the bean passed to actionStart, so the caller's object
        // itself changes.
        diaryBean?.id=diaryId
        diaryBean?.time=time
        diaryBean?.title=findViewById<EditText>(R.id.et_title).text.toString()
        diaryBean?.content=findViewById<EditText>(R.id.et_content).text.toString()
        diaryBean?.weatherBean=mWeatherBean
        diaryBean?.feelBean=mFeelBean
        diaryBean?.imageBean=mImageBean
        diaryBean?.let {
            DiaryMDUtils.insertDiary(it)
        }
        // The callback hears "add" only after insertDiary has been called.
        editDiaryInterface?.apply {
            edit("add")
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        editDiaryInterface = null
    }

    /**
     * Persists the id counter under the key diary_id; getDiaryId reads the same key.
     */
    fun setDiaryId(diaryIdMoon: Int) {
        MDMmkvUtil.set("diary_id",diaryIdMoon)
    }

    fun getDiaryId(): Int {
        return MDMmkvUtil.getInt("diary_id")
    }

    override fun initD() {
        // Id 0 marks a new diary, which shows the save icon, gets a fresh id and takes only its
        // date from the bean.
        if (diaryBean != null && diaryBean!!.id == 0){
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_save)
            // For example, an empty list gives 1 whatever is stored; with entries present, a
            // stored counter of 7 gives 8.
            diaryId = if (DiaryMDUtils.getDiaryList().size==0) 1 else getDiaryId()+1
            time= diaryBean?.time
        }else{
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_edit)
            diaryId = diaryBean?.id ?: 0
            time= diaryBean?.time
            title= diaryBean?.title
            content= diaryBean?.content
            // Missing selections fall back to a fixed icon and name, so each chip shows something
            // in view mode.
            mWeatherBean= diaryBean?.weatherBean?:WeatherMDBean(R.mipmap.icon_weather_1,"晴天")
            mFeelBean= diaryBean?.feelBean?:FeelMDBean(R.mipmap.icon_feel_4,"幸福")
            mImageBean= diaryBean?.imageBean?:ImageMBBean(R.mipmap.icon_bg_1)
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            toSelectWeather()
            toSelectFeel()
            toSelectBg()
            // The whole form stays read-only until onEdit enables it again.
            findViewById<EditText>(R.id.et_title).setEnabled(false)
            findViewById<EditText>(R.id.et_content).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_img).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_weather).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(false)
        }
        // Runs in both modes, so time must be non-null with at least three entries; values 5 and 3
        // at indexes 1 and 2 show as 5月3日.
        findViewById<TextView>(R.id.tv_date).text = time!![1] .toString()+"月"+ time!![2]+"日"
    }

    fun toSelectWeather(){
        // Returns without touching the view while nothing is selected, leaving the chip's default
        // look.
        val weather: WeatherMDBean? = mWeatherBean ?: return
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.shape_white_e8e8e8_15)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(weather!!.iconId)
        findViewById<TextView>(R.id.tv_add_weather).text = weather?.name
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.color_333333))

    }

    fun toSelectFeel(){
        val feel: FeelMDBean? = mFeelBean ?: return
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.shape_white_e8e8e8_15)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel!!.iconId)
        findViewById<TextView>(R.id.tv_add_feel).text = feel?.name
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.color_333333))

    }

    fun toSelectBg(){
        // With a selection, hides the default placeholder and shows the chosen background in its
        // place; with none, it returns before changing anything.
        val image: ImageMBBean? = mImageBean ?: return
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_select).setImageResource(image!!.iconId)
    }


}
