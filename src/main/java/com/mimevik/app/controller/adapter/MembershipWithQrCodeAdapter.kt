package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.viewModel.MembershipCardWithQrCodeViewModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * The membership cards of the activity tab, each with the check-in QR code when it has one. The
 * seconds left before the codes are renewed show under each code while [qrReloadEnabled] is true.
 */
class MembershipWithQrCodeAdapter(
    private val timeLeft: ObservableLiveData<Long>,
    private val qrReloadEnabled: ObservableLiveData<Boolean>
) : RecyclerView.Adapter<MembershipWithQrCodeAdapter.QrCodeViewHolder>() {

    /**
     * Cards to show, MembershipCardViewModel or MembershipCardWithQrCodeViewModel. Replacing the
     * list does not notify the adapter; the caller does.
     */
    var items: List<*> = emptyList<Any>()

    private val _qrState = MutableLiveValue<Int>()

    /** Position of the card last tapped. */
    val qrState: ObservableLiveData<Int> = _qrState

    // Rebinds only the timer of the shown cards on every tick.
    private val timerObserver = Observer<Any?> { notifyItemRangeChanged(0, itemCount, TIMER_PAYLOAD) }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        timeLeft.observeForever(timerObserver)
        qrReloadEnabled.observeForever(timerObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        timeLeft.removeObserver(timerObserver)
        qrReloadEnabled.removeObserver(timerObserver)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QrCodeViewHolder =
        QrCodeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_membership_with_qr_code, parent, false))

    override fun onBindViewHolder(holder: QrCodeViewHolder, position: Int) {
        (items.getOrNull(position) as? MembershipCardViewModel)?.let { holder.bind(it) }
        holder.bindTimer()
    }

    override fun onBindViewHolder(holder: QrCodeViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(TIMER_PAYLOAD)) {
            holder.bindTimer()
        } else {
            onBindViewHolder(holder, position)
        }
    }

    inner class QrCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(card: MembershipCardViewModel) {
            itemView.isSelected = card.selected
            itemView.findViewById<TextView>(R.id.membershipName)?.text = card.name
            itemView.findViewById<TextView>(R.id.membershipId)?.text = card.membershipIdValue
            itemView.findViewById<ImageView>(R.id.membershipIcon)?.setImageDrawable(card.membershipIconDrawable)
            // Without a code (AIA off or no user id) the image is hidden.
            val qrCode = (card as? MembershipCardWithQrCodeViewModel)?.qrCodeImage
            itemView.findViewById<ImageView>(R.id.qrCode)?.apply {
                setImageDrawable(qrCode)
                visibility = if (qrCode == null) View.GONE else View.VISIBLE
            }
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) _qrState.value = position
            }
        }

        fun bindTimer() {
            itemView.findViewById<TextView>(R.id.qrCodeTimer)?.apply {
                visibility = if (qrReloadEnabled.value == true) View.VISIBLE else View.GONE
                text = context.getString(R.string.app_my_activity_qr_code_expiration, (timeLeft.value ?: 0L).toString())
            }
        }
    }

    companion object {
        private const val TIMER_PAYLOAD = "timer"
    }
}
