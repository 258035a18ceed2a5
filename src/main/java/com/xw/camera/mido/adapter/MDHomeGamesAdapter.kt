/*
 * Lists BrainsBean entries. Each row shows the content and a button. For the row at mPosition, the
 * button shows the answer in accent styling; every other row shows the 查看答案 prompt. Taps on the
 * button go to the host's child click listener.
 */
package com.xw.camera.mido.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.BrainsBean

class MDHomeGamesAdapter : BaseQuickAdapter<BrainsBean, BaseViewHolder>(R.layout.item_home_games) {

    /**
     * -1 matches no adapter position, so every row starts with the prompt.
     */
    private var mPosition = -1

    init {
        addChildClickViewIds(R.id.tv_answer)
    }

    /**
     * Only one answer is revealed at a time; every row is refreshed, so the previously revealed
     * row goes back to its prompt.
     */
    fun addClick(mPosition: Int) {
        this.mPosition = mPosition
        this.notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BrainsBean) {
        holder.setText(R.id.tv_content, item.content)
        if (mPosition == holder.adapterPosition) {
            holder.setText(R.id.tv_answer, item.answer)
            holder.setTextColorRes(R.id.tv_answer, R.color.colorAccent)
            holder.setBackgroundResource(R.id.tv_answer, R.drawable.shape_ffffff_12)
        } else {
            holder.setText(R.id.tv_answer, "查看答案")
            holder.setTextColorRes(R.id.tv_answer, R.color.color_FFFFFF)
            holder.setBackgroundResource(R.id.tv_answer, R.drawable.shape_color_accent_12)
        }
    }
}
