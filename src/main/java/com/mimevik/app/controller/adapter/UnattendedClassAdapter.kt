/*
 * Lists unattended classes from `units` in an ArrayAdapter and reads only that list, never the
 * adapter's own storage. Each row shows a countdown index, the class name and its start-to-end
 * time range in the class's time zone. It also shows the club, a penalty reason chosen by strike
 * type, and a brand logo found by drawable name.
 */
package com.mimevik.app.controller.adapter

import app.util.helpers.DateFormatUtils
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UnattendedClassModel
import com.mimevik.app.ui.ClubView
import java.util.Locale

/**
 * The context must not be null, because the !! throws during construction.
 */
class UnattendedClassAdapter(context: Application?) :
    ArrayAdapter<UnattendedClassModel>(context!!, R.layout.view_unattended_class) {

    var units: List<UnattendedClassModel> = emptyList()

    override fun getCount(): Int {
        return units.size
    }

    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var layout = convertView
        if (layout == null) {
            layout = LayoutInflater.from(parent.context).inflate(
                R.layout.view_unattended_class,
                parent, false
            )
        }

        try {
            // The index counts down: with 5 units, position 0 shows 5 and position 4 shows 1. It
            // is set before the units lookup, so it is filled even when that lookup throws.
            layout!!.findViewById<TextView>(R.id.index)?.text =
                (count - position).toString()

            val model = units[position]
            layout.findViewById<TextView>(R.id.className)
                .text = model.name() ?: ""

            // Start and end times are multiplied by 1000 before formatting, so for example 60
            // becomes 60000.
            layout.findViewById<TextView>(R.id.classDate).text = layout.context.getString(
                R.string.x_to_x,
                DateFormatUtils.formatTime(
                    layout.context,
                    model.timeZone(layout.context),
                    model.startTime() * 1000
                ),
                DateFormatUtils.formatTime(layout.context, model.timeZone(layout.context), model.endTime() * 1000)
            )

            layout.findViewById<ClubView>(R.id.clubLayout).invisible = View.INVISIBLE
            layout.findViewById<ClubView>(R.id.clubLayout).club =
                model.club(layout.context)
            // The reason is made visible on every call because the fallback branch hides it and
            // rows are reused.
            layout.findViewById<TextView>(R.id.classPenaltyReason)?.visibility =
                View.VISIBLE
            when (model.strikeType) {
                UnattendedClassModel.StrikeType.LATE_CANCELLATION -> layout.findViewById<TextView>(
                    R.id.classPenaltyReason
                )?.text =
                    layout.context.getString(R.string.cancelled_too_late)

                UnattendedClassModel.StrikeType.NO_SHOW -> layout.findViewById<TextView>(
                    R.id.classPenaltyReason
                )?.text =
                    layout.context.getString(R.string.not_attended)

                else -> layout.findViewById<TextView>(R.id.classPenaltyReason)?.visibility =
                    View.GONE
            }
            val brandCode = model.brandCode

            // Brand logos are looked up by drawable name
            val imageName = "icon_logo_" + brandCode?.lowercase(Locale.ROOT)
            val imageResource = layout.context.resources.getIdentifier(
                imageName,
                "drawable",
                layout.context.packageName
            )
            // getIdentifier returns 0 when no drawable has that name, so an unknown brand clears
            // the logo instead of leaving a recycled one.
            if (imageResource != 0) {
                layout.findViewById<ImageView>(R.id.classMembershipBrand)?.setImageDrawable(
                    ContextCompat.getDrawable(layout.context, imageResource)
                )
            } else {
                layout.findViewById<ImageView>(R.id.classMembershipBrand)
                    ?.setImageDrawable(null)
            }
            layout.findViewById<TextView>(R.id.classMembershipId)?.text = ""
        } catch (e: IndexOutOfBoundsException) {
            // An out-of-range position returns the row with only its index updated.
            e.printStackTrace()
        }

        return layout!!
    }
}
