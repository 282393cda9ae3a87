/*
 * Shows a flat list of Timeable entries in which headers sit inline with the rows: getItemViewType
 * picks a holder by each entry's runtime type, and onBindViewHolder casts the entry to match.
 * createSectionedDataset builds such a list, inserting the headers and storing in every row the
 * index of its header. getHeaderPositionForItem reads that index back, and createHeaderViewHolder
 * and bindHeaderViewHolder serve the SectionedRecyclerAdapter base. Row taps go through rowActions
 * or sessionActions to whichever of bookableInterface and listener is set. The primary constructor
 * can set only the first, and the secondary constructor only the second.
 */
package com.mimevik.app.controller.adapter

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.helpers.DateFormatUtils
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.viewModel.BookableHeaderViewModel
import com.mimevik.app.ui.BookableBottomStatusView
import com.mimevik.app.ui.BookableTopStatusView

/**
 * The rows of a booking list: classes, day passes and club visits, under day or month headers
 * (see [createSectionedDataset]). A tap goes to the list screen ([BookableInterface]) or, in a
 * dialog, to a [BookableListener].
 */
class BookableAdapter(
    var bookables: List<Timeable>?,
    private val bookableInterface: BookableInterface? = null,
    private val recyclerPaddingStart: Int = 0,
    private val recyclerPaddingEnd: Int = 0,
    private val type: Int = 0,
) : SectionedRecyclerAdapter<BookableAdapter.HeaderViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Only the secondary constructor sets this. With the primary constructor it stays null, and
     * taps reach only bookableInterface.
     */
    private var listener: BookableListener? = null

    /**
     * Delegates with only the list, so bookableInterface is null, both paddings are 0 and type is
     * 0. Dialog lists therefore never get the header margin change in onBindViewHolder.
     */
    constructor(bookables: List<Timeable>?, listener: BookableListener) : this(bookables) {
        this.listener = listener
    }

    /** What the list screens do with a tapped row. */
    interface BookableInterface {
        fun openMyBookings(classModel: ClassModel)
        fun openClassDetails(classModel: ClassModel)
        fun onSolteTiaSelected(dailyModel: SolteTiaModel)
        fun onSessionSelected(session: SessionModel)
        fun onClassSelected(classModel: ClassModel)
        fun bookAgain(classModel: ClassModel)
    }

    /** What a dialog showing bookables does with a tapped row. */
    interface BookableListener {
        fun onSessionClick(sessionModel: SessionModel?)
        fun onClassSelected(classModel: ClassModel)
        fun onClassInfoClick(classModel: ClassModel?)
        fun onClassBookClick(classModel: ClassModel)
        fun onClassCancelClick(classModel: ClassModel)
        fun onSolteTiaClick(solteTiaModel: SolteTiaModel?)
    }

    /** Row taps of classes and day passes. */
    interface ClassActions {
        fun onClassClicked(classModel: ClassModel)
        fun onSolteTiaClicked(solteTiaModel: SolteTiaModel)
    }

    /** Row taps of club visits. */
    interface SessionListener {
        fun onSessionSelected(session: SessionModel)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(header: BookableHeaderViewModel?) {
            // A null header sets null text, which leaves the header blank.
            itemView.findViewById<TextView>(R.id.headerText)?.text = header?.name
        }
    }

    class ClassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: ClassModel, actions: ClassActions) {
            val context = itemView.context
            // Times are epoch seconds and are multiplied by 1000 for the formatter, so a startTime
            // of 3600 is passed as 3,600,000 ms.
            val zone = model.timeZone(context)
            itemView.findViewById<TextView>(R.id.bookableName)?.text = model.name()
            itemView.findViewById<TextView>(R.id.bookableTime)?.text = context.getString(
                R.string.app_class_details_time_range,
                DateFormatUtils.formatTime(context, zone, model.startTime() * 1000),
                DateFormatUtils.formatTime(context, zone, model.endTime() * 1000)
            )
            itemView.findViewById<TextView>(R.id.bookableClub)?.text = model.club(context).name()
            itemView.findViewById<BookableTopStatusView>(R.id.topStatus)?.let {
                BookableTopStatusView.bindStatus(it, topStatus(model))
            }
            itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatus)?.let {
                // Holders are recycled, so a class that is not waitlisted passes null to clear the
                // status left by an earlier row.
                when {
                    model.waitlist != null ->
                        BookableBottomStatusView.updateStatus(it, BookableBottomStatusView.Status.WAITLIST_POSITION, waitlistPosition = model.waitlistPosition())
                    else -> BookableBottomStatusView.updateStatus(it, null)
                }
            }
            // setOnClickListener replaces the listener from the row this holder showed before, so
            // a tap always acts on the current model.
            itemView.setOnClickListener(ActionClickListener(actions, model, 0))
        }

        /**
         * The first matching case wins, so the order sets priority. Refund and cancel states beat
         * any booking state, and attended beats booked. SAVED must come before plain BOOKED
         * because both need isBooked. For example, a booked, soft-bookable class whose booking
         * status is "attended" shows ATTENDED. When nothing applies, the result is null.
         */
        private fun topStatus(model: ClassModel): BookableTopStatusView.Status? = when {
            model.status == ClassModel.ClassStatus.REFUND_PENDING -> BookableTopStatusView.Status.REFUND_PENDING
            model.status == ClassModel.ClassStatus.REFUND_SUCCESS -> BookableTopStatusView.Status.REFUND_SUCCESS
            model.status == ClassModel.ClassStatus.REFUND_FAILURE -> BookableTopStatusView.Status.REFUND_FAILURE
            model.status == ClassModel.ClassStatus.CANCELLED -> BookableTopStatusView.Status.CANCELLED
            model.booking?.status == "attended" -> BookableTopStatusView.Status.ATTENDED
            model.isBooked && model.isSoftbookable -> BookableTopStatusView.Status.SAVED
            model.isBooked -> BookableTopStatusView.Status.BOOKED
            model.waitlist != null -> BookableTopStatusView.Status.WAITLISTED
            else -> null
        }
    }

    class PassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: SolteTiaModel, actions: ClassActions) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.bookableName)?.text = model.name()
            itemView.findViewById<TextView>(R.id.bookableTime)?.text = model.getFormattedDate(context)
            itemView.findViewById<TextView>(R.id.bookableClub)?.text = model.club(context).name()
            itemView.findViewById<BookableTopStatusView>(R.id.topStatus)?.let {
                BookableTopStatusView.bindStatus(
                    it,
                    when {
                        // A cancelled pass shows CANCELLED even if it is also used or expired, and
                        // a used pass shows USED before EXPIRED.
                        model.isCancelled -> BookableTopStatusView.Status.CANCELLED
                        model.used() -> BookableTopStatusView.Status.USED
                        model.expired() -> BookableTopStatusView.Status.EXPIRED
                        else -> BookableTopStatusView.Status.BOOKED
                    }
                )
            }
            itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatus)?.let {
                // Pass rows never carry a bottom status, so it is cleared on every bind.
                BookableBottomStatusView.updateStatus(it, null)
            }
            itemView.setOnClickListener(MultiActionClickListener(0, actions, model))
        }
    }

    class SessionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: SessionModel, listener: SessionListener) {
            val context = itemView.context
            val zone = model.timeZone(context)
            // In session rows the name slot shows the club and the club slot shows the check-in
            // day.
            itemView.findViewById<TextView>(R.id.bookableName)?.text = model.club?.name()
            itemView.findViewById<TextView>(R.id.bookableTime)?.text = context.getString(
                R.string.app_class_details_time_range,
                DateFormatUtils.formatTime(context, zone, (model.checkIn ?: 0L) * 1000),
                model.checkOut?.let { DateFormatUtils.formatTime(context, zone, it * 1000) } ?: ""
            )
            itemView.findViewById<TextView>(R.id.bookableClub)?.text =
                DateFormatUtils.formatTimestamp((model.checkIn ?: 0L) * 1000, "EEEE d MMMM", zone, context)
            itemView.findViewById<View>(R.id.topStatus)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.bottomStatus)?.visibility = View.GONE
            itemView.setOnClickListener(ActionClickListener2(0, listener, model))
        }
    }

    /**
     * A null list counts as empty, so nothing is bound.
     */
    override fun getItemCount(): Int = bookables?.size ?: 0

    /**
     * Any entry that is not a header, pass or session is treated as a class.
     */
    override fun getItemViewType(position: Int): Int = when (bookables?.get(position)) {
        is BookableHeaderViewModel -> VIEW_TYPE_HEADER
        is SolteTiaModel -> VIEW_TYPE_PASS
        is SessionModel -> VIEW_TYPE_SESSION
        else -> VIEW_TYPE_CLASS
    }

    override fun getHeaderViewType(position: Int): Int = VIEW_TYPE_HEADER

    /**
     * The three row types share one row layout; only headers use their own layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.view_bookable_header, parent, false))
            VIEW_TYPE_PASS -> PassViewHolder(inflater.inflate(R.layout.view_bookable_row, parent, false))
            VIEW_TYPE_SESSION -> SessionViewHolder(inflater.inflate(R.layout.view_bookable_row, parent, false))
            else -> ClassViewHolder(inflater.inflate(R.layout.view_bookable_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list gives no item, so nothing is bound.
        val item = bookables?.get(position) ?: return
        // On list screens (type 1) the headers run under the list's side padding, edge to edge.
        if (type == 1 && holder is HeaderViewHolder) {
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The margins are the negative of the paddings. With 16 px of padding on each
                // side, both margins become -16, which stretches the header across the padding.
                it.marginStart = -recyclerPaddingStart
                it.marginEnd = -recyclerPaddingEnd
            }
        }
        // getItemViewType chose the holder from the same entry's type, so each cast matches the
        // holder.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as BookableHeaderViewModel)
            is ClassViewHolder -> holder.bind(item as ClassModel, rowActions)
            is PassViewHolder -> holder.bind(item as SolteTiaModel, rowActions)
            is SessionViewHolder -> holder.bind(item as SessionModel, sessionActions)
        }
    }

    override fun bindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        // A position out of range, or one that holds a row rather than a header, binds null and
        // shows an empty header.
        holder.bind(bookables?.getOrNull(position) as? BookableHeaderViewModel)
    }

    override fun createHeaderViewHolder(parent: RecyclerView): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_bookable_header, parent, false))

    /** Index of the header the row at [position] sits under, or -1 without headers. */
    fun getHeaderPositionForItem(position: Int): Int {
        // A null list or an index out of range gives -1.
        val item = bookables?.getOrNull(position) ?: return -1
        // A header maps to its own index. A row returns the headerPosition stored by
        // createSectionedDataset.
        return if (item is BookableHeaderViewModel) position else item.headerPosition
    }

    // Row taps go to the list screen, or to the dialog's listener.
    private val rowActions = object : ClassActions {
        // Both targets are called with null-safety. They are read at tap time, so a listener
        // assigned by the secondary constructor after initialisation is still used.
        override fun onClassClicked(classModel: ClassModel) {
            bookableInterface?.onClassSelected(classModel)
            listener?.onClassSelected(classModel)
        }

        override fun onSolteTiaClicked(solteTiaModel: SolteTiaModel) {
            bookableInterface?.onSolteTiaSelected(solteTiaModel)
            listener?.onSolteTiaClick(solteTiaModel)
        }
    }

    private val sessionActions = object : SessionListener {
        // Forwards a session tap the same way as class and pass taps: to the list screen, or to
        // the dialog's listener.
        override fun onSessionSelected(session: SessionModel) {
            bookableInterface?.onSessionSelected(session)
            listener?.onSessionClick(session)
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CLASS = 1
        private const val VIEW_TYPE_PASS = 2
        private const val VIEW_TYPE_SESSION = 3

        /** How rows are grouped under headers. */
        enum class DatasetType { BY_DAY, BY_MONTH }

        /**
         * The rows in their order with a header before each new day (or month) when [hasHeaders];
         * every row learns the index of its header. Times are epoch seconds, shown in the row's
         * zone.
         */
        @JvmStatic
        fun createSectionedDataset(
            application: Application,
            dataset: List<Timeable>,
            hasHeaders: Boolean,
            sortBy: DatasetType
        ): List<Timeable> {
            // Without headers this returns a copy of the list and leaves each row's headerPosition
            // as it is.
            if (!hasHeaders) return dataset.toList()
            // Rows are grouped by the formatted title text, so BY_MONTH puts all days of a month
            // under one header.
            val pattern = if (sortBy == DatasetType.BY_MONTH) "MMMM yyyy" else "EEEE d MMMM"
            val sectioned = mutableListOf<Timeable>()
            var lastTitle: String? = null
            // Stays -1 until the first row adds the first header.
            var headerIndex = -1
            dataset.forEach { item ->
                val title = DateFormatUtils.formatTimestamp(item.startTime() * 1000, pattern, item.timeZone(application), application)
                // The title is compared only with the one before it, so the input must already be
                // in time order. A day that comes back after another day gets a second header.
                if (title != lastTitle) {
                    // The header's index is the list size before it is added. For example, Mon A,
                    // Mon B, Tue C becomes [Mon header, A, B, Tue header, C], with A and B
                    // pointing to 0 and C to 3.
                    headerIndex = sectioned.size
                    sectioned.add(BookableHeaderViewModel(title).apply { headerPosition = headerIndex })
                    lastTitle = title
                }
                // This sets the field on the caller's own objects, so the input rows keep this
                // index.
                item.headerPosition = headerIndex
                sectioned.add(item)
            }
            return sectioned
        }
    }
}
