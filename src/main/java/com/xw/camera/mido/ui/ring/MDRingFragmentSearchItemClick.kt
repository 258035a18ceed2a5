/*
 * Toggles playback for one search row: tapping the playing row again pauses it and clears every
 * flag, and any other tap plays that row's audio and flags it. mSearchPosition remembers the
 * tapped row for the next comparison.
 */
package com.xw.camera.mido.ui.ring

class MDRingFragmentSearchItemClick(private val fragment: MDRingFragment, private val position: Int) :
    () -> Unit {
    override fun invoke() {
        if (fragment.isPlaying() && fragment.mSearchPosition == position) {
            fragment.pause()
            for (bean in fragment.searchList) {
                bean.isPlaying = false
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 1
            fragment.play(fragment.searchList.get(position).audiourl)
            for (bean in fragment.searchList) {
                bean.isPlaying = bean.id == fragment.searchList.get(position).id
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()
            // Column rows are unflagged so only the search row appears playing.
            for (bean in fragment.columnList) {
                bean.isPlaying = false
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        fragment.mSearchPosition = position
    }
}
