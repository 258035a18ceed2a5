/*
 * Replacement for BaseRecyclerViewAdapterHelper (stubs/): the adapter whose rows take the layout registered for
 * their item's type.
 */
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = HashMap<Int, Int>()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts[type] = layoutResId
    }

    override fun getItemViewType(position: Int): Int = data[position].itemType

    override fun layoutIdOf(viewType: Int): Int =
        layouts[viewType] ?: throw IllegalArgumentException("ViewType: $viewType found layoutResId，please use addItemType() first!")
}
