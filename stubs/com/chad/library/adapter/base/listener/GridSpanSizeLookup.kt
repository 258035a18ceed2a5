/* Replacement for BaseRecyclerViewAdapterHelper (stubs/): how many grid columns a row takes. */
package com.chad.library.adapter.base.listener

import androidx.recyclerview.widget.GridLayoutManager

fun interface GridSpanSizeLookup {
    fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int
}
