package com.mimevik.app.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.model.ClubModel

/**
 * One club in a row: its name and address, and a star that marks it as a favourite. A tap on the
 * row chooses the club, a tap on the star flips the favourite; both are reported to [callbacks].
 * Without a club the view takes the [invisible] visibility.
 */
class ClubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * What the row reports to: a tap on the row chooses the club, the star flips its favourite. The
     * lists join it through SearchResultsAdapter's ClubCallbackAdapter, which passes onSelected to
     * SearchActions.onClubSelected and onFavoriteToggled to onClubFavoriteToggled.
     */
    interface Callbacks {
        fun onSelected(club: ClubModel)
        fun onFavoriteToggled(club: ClubModel)
    }

    var callbacks: Callbacks? = null

    /** The visibility the view takes while it has no club: GONE unless set. */
    var invisible: Int = View.GONE
        set(value) {
            field = value
            if (club == null) visibility = value
        }

    var club: ClubModel? = null
        set(value) {
            field = value
            bindClub(value)
        }

    private val nameText = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val addressText = TextView(context)
    private val favoriteIcon = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameText)
            addView(addressText)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(favoriteIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { club?.let { callbacks?.onSelected(it) } }
        favoriteIcon.setOnClickListener {
            // The listener flips the favourite; the star then shows the club's flag.
            club?.let {
                callbacks?.onFavoriteToggled(it)
                bindFavorite(it)
            }
        }
        bindClub(null)
    }

    private fun bindClub(club: ClubModel?) {
        if (club == null) {
            visibility = invisible
            return
        }
        visibility = View.VISIBLE
        nameText.text = club.name() ?: ""
        addressText.text = club.address ?: ""
        addressText.visibility = if (club.address.isNullOrBlank()) View.GONE else View.VISIBLE
        bindFavorite(club)
    }

    private fun bindFavorite(club: ClubModel) {
        favoriteIcon.setImageResource(if (club.favorite()) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }
}
