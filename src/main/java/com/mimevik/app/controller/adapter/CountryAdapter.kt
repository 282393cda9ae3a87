/*
 * Backs a drop-down country picker whose first position is a hint row, so position n shows
 * countries[n - 1] and getCount is one more than the list size. getView draws the closed field:
 * the hint in tertiary styling at position 0, or a country row with a chevron. getDropDownView
 * draws the open list, collapsing position 0 to an invisible zero-height view and giving country
 * rows a touch-feedback background. Both paths share buildItemView, and the view tags item and
 * initial keep recycled hint rows and country rows apart.
 */
package com.mimevik.app.controller.adapter

import localization.ResourceText
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CountryModel
import localization.resolveText

// Position 0 is the hint row; countries start at position 1.
class CountryAdapter : BaseAdapter() {

  /**
   * Assigning countries sends no change notification.
   */
  var countries: List<CountryModel> = emptyList()

  fun buildItemView(selectable: Boolean, position: Int, convertView: View?, parent: ViewGroup): View {
    // Only a recycled view tagged item is reused, so the differently styled hint view is never
    // refilled as a country row.
    val view = convertView?.takeIf { it.tag == "item" }
      ?: LayoutInflater.from(parent.context).inflate(R.layout.view_country, parent, false).apply { tag = "item" }
    // For example, position 3 shows countries[2], while position 0 or any position past the list
    // gives null.
    val country = countries.getOrNull(position - 1)
    if (country != null) {
      // Drop-down rows get the theme's selectableItemBackground, while the closed field has its
      // background cleared.
      if (selectable) {
        val typedValue = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        view.setBackgroundResource(typedValue.resourceId)
      } else {
        view.background = null
      }
      // Looks up a drawable named flag_ plus the country code at run time; getIdentifier returns 0
      // when none exists, so the flag is hidden first and shown only if found.
      val flagId = view.context.resources.getIdentifier("flag_${country.code}", "drawable", view.context.packageName)
      view.findViewById<ImageView?>(R.id.flag)?.visibility = View.GONE
      if (flagId != 0) {
        view.findViewById<ImageView?>(R.id.flag)?.setImageResource(flagId)
        view.findViewById<ImageView?>(R.id.flag)?.visibility = View.VISIBLE
      }
      val label = ResourceText.resolveText(view.context.resources, country.name ?: view.context.getString(R.string.unknown))
      view.findViewById<TextView?>(R.id.name)?.text = label
      view.findViewById<TextView?>(R.id.name)?.setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        parent.context.resources.getDimension(R.dimen.textParagraphPrimary)
      )
      view.findViewById<TextView?>(R.id.name)?.setTextColor(ContextCompat.getColor(parent.context, R.color.textPrimary))
      // The chevron shows only in the closed field, never in drop-down rows.
      view.findViewById<ImageButton?>(R.id.chevronIcon)?.visibility = if (selectable) View.GONE else View.VISIBLE
    } else {
      // A position with no country hides the row.
      view.visibility = View.GONE
    }
    return view
  }

  /**
   * For example, 5 countries give 6 positions, 0 through 5, with 0 as the hint.
   */
  override fun getCount(): Int = (countries.count() + 1)

  override fun getItem(position: Int): Any? = countries.getOrNull((position - 1))

  /**
   * The id is the raw position, hint included.
   */
  override fun getItemId(position: Int): Long = position.toLong()

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    // The hint is never shown as a drop-down entry; a new zero-height, GONE TextView is returned
    // each time.
    if (position == 0) {
      return TextView(parent.context).apply {
        height = 0
        visibility = View.GONE
      }
    }
    return buildItemView(true, position, convertView, parent)
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    if (position != 0) {
      return buildItemView(false, position, convertView, parent)
    }
    // A recycled hint view is returned unchanged, because its content does not depend on the data.
    if (convertView != null && convertView.tag == "initial") {
      return convertView
    }
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_country, parent, false)
    view.background = null
    view.findViewById<ImageView?>(R.id.flag)?.visibility = View.GONE
    view.findViewById<TextView?>(R.id.name)?.text = parent.context.getString(R.string.app_auth_country_selection_dropdown_hint)
    view.findViewById<TextView?>(R.id.name)?.setTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      parent.context.resources.getDimension(R.dimen.textParagraphSecondary)
    )
    view.findViewById<TextView?>(R.id.name)?.setTextColor(ContextCompat.getColor(parent.context, R.color.textTertiary))
    view.findViewById<ImageButton?>(R.id.chevronIcon)?.visibility = View.VISIBLE
    // This tag lets a later getView call for position 0 reuse the view, and it stops buildItemView
    // from reusing it.
    view.tag = "initial"
    return view
  }
}
