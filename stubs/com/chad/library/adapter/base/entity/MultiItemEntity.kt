/* Replacement for BaseRecyclerViewAdapterHelper (stubs/): an item that names its row type. */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
