/*
 * RecyclerView adapter that lists pay channels as checkable text rows, with at most one row
 * checked. selectedPosition is the state shared by binding and clicks. setData resets it, and a
 * click moves it, redraws the old and new rows, and passes the channel's payType to the listener
 * set by setOnPayTypeSelected.
 */
package team.opay.benefit.module.coupons.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import team.opay.benefit.R
import team.opay.benefit.bean.net.PayChannelItem

/** Lists the pay channels; a tap selects one and reports its pay type. */
class PayChannelAdapter : RecyclerView.Adapter<PayChannelAdapter.Holder>() {

    class Holder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    private val items = mutableListOf<PayChannelItem>()
    /**
     * NO_POSITION means nothing is selected, so no row is checked.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var onPayTypeSelected: ((Int) -> Unit)? = null

    fun setOnPayTypeSelected(listener: (Int) -> Unit) {
        onPayTypeSelected = listener
    }

    fun setData(data: List<PayChannelItem>?) {
        items.clear()
        items.addAll(data.orEmpty())
        selectedPosition = RecyclerView.NO_POSITION
        // The whole list changed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_channel, parent, false)
        return Holder(view as CheckedTextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name ?: ""
        holder.textView.isChecked = position == selectedPosition
        holder.textView.setOnClickListener {
            // Read at click time instead of using the bound position, since rows may have moved
            // since binding. NO_POSITION means the holder is no longer in the list, so the click
            // is ignored.
            val current = holder.adapterPosition
            if (current == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = current
            // Rebinds only the two affected rows so their checked state follows selectedPosition.
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(current)
            // A channel without a payType reports -1. Tapping the already selected row reports it
            // again.
            onPayTypeSelected?.invoke(items[current].payType ?: -1)
        }
    }
}
