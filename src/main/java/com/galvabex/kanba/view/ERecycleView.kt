/*
 * Extends EasyRecyclerView so that a request to show the empty state shows the recycler itself, so
 * no separate empty view appears.
 */
package com.galvabex.kanba.view

import android.content.Context
import android.util.AttributeSet

import com.jude.easyrecyclerview.EasyRecyclerView

class ERecycleView : EasyRecyclerView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun showEmpty() {
        showRecycler();
    }
}
