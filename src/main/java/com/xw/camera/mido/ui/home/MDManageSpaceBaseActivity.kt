/*
 * Activity that sets qt_activity_manage_space_wm as its layout and leaves both initV and initD
 * empty.
 */
package com.xw.camera.mido.ui.home

import android.os.Bundle
import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity

class MDManageSpaceBaseActivity : MDBaseActivity(){
    override fun setLayoutId(): Int {
        return R.layout.qt_activity_manage_space_wm
    }

    override fun initV(savedInstanceState: Bundle?) {

    }

    override fun initD() {

    }
}
