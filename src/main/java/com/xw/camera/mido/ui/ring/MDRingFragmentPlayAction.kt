package com.xw.camera.mido.ui.ring

/**
 * Toggles playback for one row: tapping the playing row pauses it, any other tap plays that row.
 */
class MDRingFragmentPlayAction(private val fragment: MDRingFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        // 播放逻辑：
        // 1. 如果点击的是当前正在播放的项 (position 等于 mPosition) 且正在播放 -> 执行暂停
        // 2. 否则 (没播放，或者点了别的项) -> 执行播放新项

        if (fragment.isPlaying() && fragment.mPosition == position) {
            // 状态：正在播放 & 点的是当前项 -> 暂停
            fragment.pause()
            // 更新 UI 为暂停状态
            fragment.columnList.forEach { it.isPlaying = false }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        } else {
            // 状态：没播放 或 点的是别的项 -> 播放
            fragment.type = 0
            // 播放新项
            fragment.play(fragment.columnList[position].audiourl)

            // 更新 UI
            // 与当前项 id 相同的设为 true，其余设为 false
            fragment.columnList.forEach { it.isPlaying = it.id == fragment.columnList[position].id }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        }

        // 更新当前选中位置
        fragment.mPosition = position
    }
}
