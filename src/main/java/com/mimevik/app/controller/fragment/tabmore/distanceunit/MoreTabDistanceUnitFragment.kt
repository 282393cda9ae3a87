/*
 * Shows a settings screen where the user picks kilometres or miles as the distance unit. Tapping a
 * row asks the view model to send that unit. The fragment observes the view model's loader count,
 * error event and user data, so the loader, the error handling and the check mark follow each
 * request. The check mark is drawn from the user read back from storage, not from the last tap.
 */
package com.mimevik.app.controller.fragment.tabmore.distanceunit

import extensions.ViewUtils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton

import observers.FragmentObserver

class MoreTabDistanceUnitFragment : BackableNamedFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var viewModel: MoreTabDistanceUnitViewModel? = null

    override val analyticsName: Analytics.Screen get() = Analytics.Screen.SETTINGS_DISTANCE_UNIT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            viewModel = ViewModelProvider(this, viewModelFactory).get(MoreTabDistanceUnitViewModel::class.java).apply {
                // Observers are tied to viewLifecycleOwner, so they are removed when the view is
                // destroyed and are not duplicated when onCreateView runs again.
                updateDistanceUnitError.observe(viewLifecycleOwner, Observer { error ->
                    activity?.let { activity ->
                        error?.let {
                            VolleyErrorHandler.handleError(activity, it, null, false, false, object : TypeToken<ApiErrorResponse>() {}.type)
                        }
                    }
                })
                // The loader stays visible while any request is in flight. With two overlapping
                // taps the count goes 1, 2, 1, 0, and the loader hides only at 0. A null count
                // counts as 0.
                showLoader.observe(viewLifecycleOwner, Observer { count ->
                    if ((count ?: 0) > 0) loader?.show() else loader?.hide()
                })
                // The emitted user is ignored because updateUnitSelection reloads the user from
                // storage itself.
                user.observe(viewLifecycleOwner, Observer { updateUnitSelection() })
            }
        }

        ViewModelProvider(requireActivity()).get(HomeActivityViewModel::class.java).configChanged
            .observe(viewLifecycleOwner, FragmentObserver(10, this))

        return inflater.inflate(R.layout.fragment_more_tab_distance_unit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.distance_unit)
        this.view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        this.view?.findViewById<TextView>(R.id.km)?.let { tv ->
            ViewUtils.setOnClickAction(tv) {
                // The unit string must match what updateUnitSelection compares against. Only
                // exactly "km" selects kilometres, and any other stored value shows miles as
                // selected.
                viewModel?.updateDistanceUnit("km")
            }
        }

        this.view?.findViewById<TextView>(R.id.miles)?.let { tv ->
            ViewUtils.setOnClickAction(tv) {
                viewModel?.updateDistanceUnit("miles")
            }
        }

        // Runs here as well as from the user observer, so the check mark appears before any user
        // change arrives.
        updateUnitSelection()
    }

    fun updateUnitSelection() {
        context?.let { ctx ->
            val userModel = UserStorage.loadUser(ctx)
            // With no stored user or no unit, kilometres is treated as selected.
            val measurementUnit = userModel?.measurementUnit ?: "km"
            
            val color = ContextCompat.getColor(ctx, R.color.textTertiary)
            
            val km = view?.findViewById<TextView>(R.id.km)
            val miles = view?.findViewById<TextView>(R.id.miles)
            
            val selectedTextView = if (measurementUnit == "km") km else miles
            val unselectedTextView = if (measurementUnit == "km") miles else km

            selectedTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check, 0)
            // Index 2 is the end (right) drawable set just above. SRC_IN recolours the check icon
            // to the tertiary text colour and keeps its shape.
            selectedTextView?.compoundDrawables?.get(2)?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            
            // Clearing all four drawables removes a check left from an earlier selection, so only
            // one row shows it.
            unselectedTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
}
