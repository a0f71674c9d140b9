package team.opay.benefit.widget.tagFlow

import android.view.View

/** Gives the tag views of a [TagFlowLayout], one per item of [datas]. */
abstract class TagAdapter<T>(val datas: List<T>) {

    val count: Int
        get() = datas.size

    fun getItem(position: Int): T = datas[position]

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View
}
