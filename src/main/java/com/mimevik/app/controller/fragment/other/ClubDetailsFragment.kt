/*
 * Shows the details of one gym club: name, address, opening times, website, phone and a brand
 * header image. newInstance serializes a ClubModel into the arguments, and onViewCreated reads it
 * back, swaps it for the record clubFromClubId returns for its id, and fills each view. Each view
 * starts in its empty state (unknown address, no website, hidden call button, cleared image) and
 * is filled only when the matching field holds data. Taps on the address, website and call rows
 * start outside apps through AppUtils.startActivitySafely.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mimevik.app.controller.adapter.OpeningTimesAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.clubFromClubId
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import extensions.ViewUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class ClubDetailsFragment : BackableNamedFragment() {

	/**
	 * Null until onViewCreated runs; when it stays null every club-dependent view is left as the
	 * layout defines it.
	 */
	private var club: ClubModel? = null

	override val analyticsName = Analytics.Screen.CLUB_DETAILS

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_club_details, container, false)

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Without arguments, or without a club under ARG_CLUB, back navigation is requested and
		// club keeps its current value, so the block below only sets up the back button.
		club = arguments?.let { AppUtils.getSerializableCompat(it, ARG_CLUB, ClubModel::class.java) }
			?: run {
				activity?.onBackPressedDispatcher?.onBackPressed()
				club
			}

		// When the club has an id, it is replaced by whatever clubFromClubId returns for
		// that id. The argument copy is only used for its id.
		context?.let { ctx ->
			club?.id?.let { club = ctx.clubFromClubId(it) }

			requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
				activity?.onBackPressedDispatcher?.onBackPressed()
			}

			club?.let { club ->

				requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = club.name() ?: getString(R.string.unknown)
				// Placeholder first, so a club with no address shows "unknown" and its address row
				// gets no click action.
				requireView().findViewById<TextView>(R.id.address)?.text = getString(R.string.unknown)

				club.address?.let { address ->
					requireView().findViewById<TextView>(R.id.address)?.text = address
					requireView().findViewById<LinearLayout>(R.id.addressLayout)?.run {
						ViewUtils.setOnClickAction(this) {
							// With coordinates the map gets a directions destination, e.g.
							// latitude 51.5 and longitude -0.1 give "daddr=51.5,-0.1"; the address
							// text is then only displayed. Otherwise the text is URL-encoded, so
							// "1 High St" becomes "q=1+High+St".
							if (club.latitude != null && club.longitude != null) {
								AppUtils.startActivitySafely(
									ctx,
									Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps?daddr=${club.latitude},${club.longitude}")
									)
								)
							} else {
								// Without coordinates, search the map for the address text
								AppUtils.startActivitySafely(
									ctx,
									Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps?q=" +
											URLEncoder.encode(address, StandardCharsets.UTF_8.name())
										)
									)
								)
							}
						}
					}
				}

				requireView().findViewById<RecyclerView>(R.id.openingTimes)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
				// A null list of opening times becomes an empty list, so the adapter always gets a
				// list.
				requireView().findViewById<RecyclerView>(R.id.openingTimes)?.adapter = OpeningTimesAdapter(club.clubOpeningTimes ?: listOf())

				requireView().findViewById<TextView>(R.id.link)?.text = getString(R.string.no_website)
				// Only the blank check trims; the untrimmed link is the one opened.
				club.clubWebLink?.takeIf { it.trim().isNotEmpty() }?.let { webLink ->
					requireView().findViewById<TextView>(R.id.link)?.text = getString(R.string.go_to_website)
					requireView().findViewById<TextView>(R.id.link)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.icon_chevron), null)
					requireView().findViewById<LinearLayout>(R.id.webLinkLayout)?.run {
						ViewUtils.setOnClickAction(this) {
							AppUtils.startActivitySafely(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(webLink)))
						}
					}
				}

				// Hidden by default and shown only for a phone number that is not blank after
				// trimming.
				requireView().findViewById<AnimatedButton>(R.id.callButton)?.visibility = View.GONE
				club.clubPhoneNumber?.takeIf { it.trim().isNotEmpty() }?.let { clubPhoneNumber ->
					requireView().findViewById<AnimatedButton>(R.id.callButton)?.visibility = View.VISIBLE
					requireView().findViewById<AnimatedButton>(R.id.callButton)?.text = getString(R.string.call_x, clubPhoneNumber)

					requireView().findViewById<AnimatedButton>(R.id.callButton)?.run {
						ViewUtils.setOnClickAction(this) {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call.
							val intent = Intent(Intent.ACTION_DIAL)
							val phoneNumber = "tel:$clubPhoneNumber"
							intent.data = Uri.parse(phoneNumber)
							AppUtils.startActivitySafely(ctx, intent)
						}
					}
				}

				// The drawable name comes from the brand code, e.g. "FF" gives
				// "club_placeholder_ff", while a null code gives "club_placeholder_null".
				// getIdentifier returns 0 when no drawable has that name, so the image is cleared
				// instead.
				requireView().findViewById<ImageView>(R.id.toolbarImage)?.let { imageView ->
					val drawableId = ctx.resources.getIdentifier(
						"club_placeholder_${club.brandCode?.lowercase()}",
						"drawable",
						ctx.packageName
					)
					if (drawableId != 0) {
						Glide.with(ctx)
							.load(drawableId)
							.into(imageView)
					} else {
						imageView.setImageDrawable(null)
					}
				}
			}
		}
	}

	companion object {
		private const val ARG_CLUB = "club"

		/**
		 * The club goes in under ARG_CLUB, the key onViewCreated reads it back from.
		 */
		fun newInstance(club: ClubModel): ClubDetailsFragment {
			return ClubDetailsFragment().apply {
				arguments = Bundle().apply {
					putSerializable(ARG_CLUB, club)
				}
			}
		}
	}
}
