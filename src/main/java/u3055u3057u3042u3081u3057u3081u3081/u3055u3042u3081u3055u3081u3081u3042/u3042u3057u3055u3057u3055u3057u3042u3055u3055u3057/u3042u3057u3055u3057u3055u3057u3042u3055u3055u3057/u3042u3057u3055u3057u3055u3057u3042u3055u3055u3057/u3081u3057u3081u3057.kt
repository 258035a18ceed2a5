package u3055u3057u3042u3081u3057u3081u3081.u3055u3042u3081u3055u3081u3081u3042.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057

import android.app.Activity
import com.xw.camera.mido.app.runCallback

/** 在页面上执行一个动作（铃声列表的行点击） */
object u3081u3057u3081u3057 {
    fun さああめさささ(activity: Activity, block: () -> Unit) = activity.runCallback(block)
}
