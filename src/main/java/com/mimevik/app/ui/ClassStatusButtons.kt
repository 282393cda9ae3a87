/*
 * A compound view with two action areas: a main book button and a swipe-to-confirm slider, each
 * with a cancel button beside it. It sets the buttons' visibility, styling, text and click actions
 * for each class booking state, and reports taps and slides to a single ButtonListener. Each show
 * method rebuilds the whole visible configuration, so the states can be entered in any order after
 * inflation. lockButtons and unlockButtons save the book, cancel and swipe enabled flags, disable
 * the buttons, and later restore the saved flags. showTransientError fills a separate error panel
 * inside the same layout.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.AppUtils.applyHighlight
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.ncorti.slidetoact.SlideToActView
import extensions.setOnClickAction

/**
 * The layout is inflated during construction through the inherited initialize call. Child views
 * are then resolved lazily by id through a small cache.
 */
class ClassStatusButtons(
    context: Context,
    attrs: AttributeSet
) : BaseStatusView(context, attrs) {
    /**
     * Every callback is invoked from a click or slide action that a show method installs. onCancel
     * serves three states: saved, swipeable and booked.
     */
    interface ButtonListener {
        fun onBookNow()
        fun onBookAgain()
        fun onBookForPrice()
        fun onWaitlistClick()
        fun onCancel()
        fun onSwipeConfirmed()
        fun onSaveClick()
        fun onRemoveFromWaitlist()
        fun onPurchasePendingClick()
    }

    enum class Status { WAITLISTABLE, WAITLISTED, SWIPEABLE, SAVEABLE,
        SAVED,
        BOOK_FOR_PRICE,
        BOOK_AGAIN,
        BOOK_NOW,
        BOOKED,
        ATTENDED,
        PURCHASE_PENDING,
    }

    /**
     * This field is read each time a click or slide fires, not when the action is installed. A
     * listener set after a show call still receives events, and a null listener turns every action
     * into a no-op.
     */
    private var listener: ButtonListener? = null
    /**
     * This flag guards lockButtons and unlockButtons so that repeated calls don't overwrite or
     * re-apply the saved flags.
     */
    private var buttonsLocked = false
    /**
     * Only views that were actually found are stored here. An id that is missing from the layout
     * is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * These three fields hold the enabled flags captured by lockButtons for unlockButtons to
     * restore. They default to true until the first lock.
     */
    private var savedBookEnabled = true
    private var savedCancelEnabled = true
    private var savedSwipeEnabled = true

    init {
        initialize(context, attrs)
    }

    /**
     * attachToRoot is true, so the layout's views become children of this view and findViewById
     * can reach them.
     */
    override fun inflateLayout(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_class_status_button, this, true)
    }

    /**
     * This override is intentionally empty, so this view installs no expand behaviour from the
     * base class.
     */
    override fun bindExpandListener() {
    }

    /**
     * If findViewById returns null, the `return null` inside the getOrPut lambda leaves the whole
     * function. getOrPut then stores nothing, so a null result is never cached.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    /**
     * position is the waitlist position shown in a subtitle; null or a negative value shows only
     * the title. While isLoading is true, the loading text replaces the title. isEnabled decides
     * whether a tap reaches onWaitlistClick.
     */
    fun showWaitlistable(isEnabled: Boolean, position: Int?, isLoading: Boolean) {
        isVisible = true

        // Show book button container, hide swipe
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        // Every show method sets all four of these containers explicitly, so leftovers from the
        // previous state never remain visible.
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        val white = ContextCompat.getColor(
            context,
            com.medallia.digital.mobilesdk.R.color.white
        )
        // This is the filled style, with a quaternary background and white text. defaultTextColor
        // is cleared here, while showSaveable sets it, so switching between the two styles needs
        // both assignments.
        findCachedView(R.id.bookButton)?.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_background_quaternary
            )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(white)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = null

        // The loading bar is hidden with isInvisible, not gone, so it keeps its layout space and
        // the button doesn't shift when loading toggles.
        if (isLoading) {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isVisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.app_class_register_on_waitlist_button_loading_title
            )
        } else {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
            val baseTitle = context.getString(R.string.register_on_waitlist)
            // For example, position 3 gives positionText "3" and a subtitle formatted from the
            // resource with "3". The button then reads the title, a newline, and the subtitle.
            val title: SpannableString = if (position == null || position < 0) {
                SpannableString(baseTitle)
            } else {
                val positionText = position.toString()
                val subtitle = context.getString(
                    R.string.app_class_details_book_button_waitlist_subtitle,
                    positionText
                )

                // Combine title and subtitle with styled spans
                SpannableString("$baseTitle\n$subtitle").apply {
                    // The TypefaceSpan constructor that takes a Typeface exists only from API 28.
                    // Older devices keep the default subtitle font but still get the size and bold
                    // spans.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Set subtitle font
                        ResourcesCompat.getFont(
                            context,
                            R.font.main_regular
                        )?.let { typeface: Typeface ->
                            applyHighlight(subtitle, TypefaceSpan(typeface))
                        }
                    }

                    // Title: 16sp
                    applyHighlight(baseTitle, AbsoluteSizeSpan(16, true))
                    // Subtitle: 12sp
                    applyHighlight(subtitle, AbsoluteSizeSpan(12, true))
                    // Position number: bold
                    applyHighlight(positionText, StyleSpan(android.graphics.Typeface.BOLD))
                }
            }
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = title
        }

        // When disabled, the click action is replaced with an empty one and the touch state is
        // reset instead of installing the touch listener. A stale onWaitlistClick from an earlier
        // enabled call therefore no longer fires.
        if (isEnabled) {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onWaitlistClick() }
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction {}
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.resetTouchState()
        }
    }

    /**
     * Only the cancel button is visible in this state, relabelled to remove from the waitlist. It
     * calls onRemoveFromWaitlist, and it has no enable or loading handling.
     */
    fun showWaitlisted() {
        isVisible = true

        // Show cancel button only (remove from waitlist)
        findCachedView(R.id.bookButtonContainer)?.isVisible = false
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = true
        val status = Status.WAITLISTABLE

        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.text = context.getString(
            R.string.remove_me_from_waitlist
        )
        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.setOnClickAction { listener?.onRemoveFromWaitlist() }
    }

    /**
     * This reuses the cancel button with a remove-from-saved label. Its tap is reported through
     * onCancel, the same callback that booked and swipeable use.
     */
    fun showSaved() {
        isVisible = true

        // Show cancel button only (remove from saved)
        findCachedView(R.id.bookButtonContainer)?.isVisible = false
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = true
        val status = Status.WAITLISTABLE

        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.text = context.getString(
            R.string.remove_from_saved
        )
        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.setOnClickAction { listener?.onCancel() }
    }

    /**
     * This is the outlined style. When disabled, the text is grey. defaultTextColor is always
     * tertiary, including when the current text colour is grey.
     */
    fun showSaveable(isEnabled: Boolean, isLoading: Boolean) {
        isVisible = true

        // Show book button container, hide swipe
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        // Style: outlined tertiary for enabled, outlined grey for disabled
        val textColor = if (isEnabled) {
            ContextCompat.getColor(
                context,
                R.color.tertiary
            )
        } else {
            ContextCompat.getColor(
                context,
                com.google.android.libraries.places.R.color.quantum_grey
            )
        }
        // Unlike textColor, this value doesn't depend on isEnabled. It is passed to the button as
        // its default text colour.
        val normalTextColor = ContextCompat.getColor(
            context,
            R.color.tertiary
        )
        findCachedView(R.id.bookButton)?.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_background_tertiary_borders
            )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(textColor)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = normalTextColor

        // In the non-loading branch, the text is set with a heart icon through setTextWithDrawable
        // instead of the plain text property.
        if (isLoading) {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isVisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.app_class_details_book_button_save_loading_text
            )
        } else {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton).setTextWithDrawable(
                text = context.getString(R.string.save_class),
                d = ContextCompat.getDrawable(context, com.mimevik.app.fitnessfirst.R.drawable.icon_heart_empty)
            )
        }

        if (isEnabled) {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onSaveClick() }
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction {}
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.resetTouchState()
        }
    }

    /**
     * The button is always enabled here and always reports taps to onPurchasePendingClick. There
     * is no loading state; the loading bar is kept invisible.
     */
    @SuppressLint("SetTextI18n")
    fun showPurchasePending() {
        isVisible = true

        // Show book button container (enabled)
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        val white = ContextCompat.getColor(
            context,
            com.medallia.digital.mobilesdk.R.color.white
        )
        findCachedView(R.id.bookButton)?.background = ContextCompat.getDrawable(
            context,
            R.drawable.radius_background_quaternary
        )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(white)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = null

        // The title and subtitle are joined with a newline as plain text, without the spans used
        // for the waitlist subtitle.
        val title = context.getString(R.string.app_class_details_book_button_purchase_pending_title)
        val subtitle = context.getString(R.string.app_class_details_book_button_purchase_pending_subtitle)
        (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = "$title\n$subtitle"

        (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onPurchasePendingClick() }
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
    }

    /**
     * This is the only state that shows the slider and the spacer together with the cancel button.
     * Each call replaces the slide-complete listener.
     */
    fun showSwipeable() {
        isVisible = true

        // Show swipe button and cancel
        findCachedView(R.id.bookButtonContainer)?.isVisible = false
        findCachedView(R.id.swipeButtonContainer)?.isVisible = true
        findCachedView(R.id.buttonSpacer)?.isVisible = true
        findCachedView(R.id.cancelButton)?.isVisible = true
        val status = Status.WAITLISTABLE

        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.text = context.getString(
            R.string.cancel_booking
        )
        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.setOnClickAction { listener?.onCancel() }

        (findCachedView(R.id.swipeButton) as SlideToActView?)?.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(view: SlideToActView) {
                // The slide is reported only when the slider's isActivated flag is false at
                // completion.
                if (!(findCachedView(R.id.swipeButton) as SlideToActView).isActivated) {
                    listener?.onSwipeConfirmed()
                }
            }
        }
    }

    /**
     * This state is the same as the waitlisted layout, but the cancel button shows cancel booking
     * and calls onCancel.
     */
    fun showBooked() {
        isVisible = true

        // Show cancel button only
        findCachedView(R.id.bookButtonContainer)?.isVisible = false
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = true
        val status = Status.WAITLISTABLE

        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.text = context.getString(
            R.string.cancel_booking
        )
        (findCachedView(R.id.cancelButton) as AnimatedButton?)?.setOnClickAction { listener?.onCancel() }
    }

    /**
     * When loading, this shows the same loading title that showBookForPrice uses for
     * isLoadingFree.
     */
    fun showBookNow(isEnabled: Boolean, isLoading: Boolean) {
        isVisible = true

        // Show book button container, hide swipe
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        val white = ContextCompat.getColor(
            context,
            com.medallia.digital.mobilesdk.R.color.white
        )
        findCachedView(R.id.bookButton)?.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_background_quaternary
            )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(white)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = null

        // The loading bar and the text change together. Passing isLoading false after true hides
        // the bar again and restores the book-now label.
        if (isLoading) {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isVisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.app_class_book_for_free_button_loading_title
            )
        } else {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.book_now
            )
        }

        if (isEnabled) {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onBookNow() }
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction {}
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.resetTouchState()
        }
    }

    /**
     * No enable flag: the button is always enabled, and the click action and touch listener are
     * replaced.
     */
    fun showBookAgain() {
        isVisible = true

        // Show book button container only
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        val white = ContextCompat.getColor(
            context,
            com.medallia.digital.mobilesdk.R.color.white
        )
        findCachedView(R.id.bookButton)?.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_background_quaternary
            )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(white)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = null

        (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
            R.string.book_again
        )

        (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onBookAgain() }
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
    }

    /**
     * price and countryCode are used only when neither loading flag is set. isEnabled controls the
     * tap independently of the loading text.
     */
    fun showBookForPrice(price: Double, countryCode: String, isEnabled: Boolean, isLoadingFree: Boolean, isReserving: Boolean) {
        isVisible = true

        // Show book button container, hide swipe
        findCachedView(R.id.bookButtonContainer)?.isVisible = true
        findCachedView(R.id.swipeButtonContainer)?.isVisible = false
        findCachedView(R.id.buttonSpacer)?.isVisible = false
        findCachedView(R.id.cancelButton)?.isVisible = false
        val status = Status.WAITLISTABLE

        val white = ContextCompat.getColor(
            context,
            com.medallia.digital.mobilesdk.R.color.white
        )
        findCachedView(R.id.bookButton)?.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_background_quaternary
            )
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.setTextColor(white)
        (findCachedView(R.id.bookButton) as AnimatedButton?)?.defaultTextColor = null

        // isLoadingFree takes precedence: if both flags are true, the free-booking loading text is
        // shown and isReserving is ignored.
        if (isLoadingFree) {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isVisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.app_class_book_for_free_button_loading_title
            )
        } else if (isReserving) {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isVisible = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.app_class_details_book_button_reserving_loading_text
            )
        } else {
            (findCachedView(R.id.bookButtonLoading) as LoadingBar?)?.isInvisible = true
            // The formatted string from AppUtils.formatPrice is inserted into the book_class_for_x
            // resource as its format argument.
            val priceStr = AppUtils.formatPrice(context, price, countryCode)
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.text = context.getString(
                R.string.book_class_for_x, priceStr
            )
        }

        // This follows the same enable pattern as the other book states, routing taps to
        // onBookForPrice only when enabled.
        if (isEnabled) {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = true
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction { listener?.onBookForPrice() }
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.installTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.setOnClickAction {}
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.resetTouchState()
        }
    }

    /**
     * Installed actions call listener?. when they fire, so replacing or clearing the listener
     * affects actions that already exist.
     */
    fun setListener(listener: ButtonListener?) {
        this.listener = listener
    }

    fun getListener(): ButtonListener? {
        return listener
    }

    /**
     * Each button's current enabled flag is saved before it is disabled. A view missing from the
     * layout saves false.
     */
    fun lockButtons() {
        if (!buttonsLocked) {
            buttonsLocked = true
            // For example, if the book button is enabled, true is saved and the button is
            // disabled. A second lock is ignored, so the saved true is kept.
            savedBookEnabled = (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled ?: false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = false
            savedCancelEnabled = (findCachedView(R.id.cancelButton) as AnimatedButton?)?.isEnabled ?: false
            (findCachedView(R.id.cancelButton) as AnimatedButton?)?.isEnabled = false
            savedSwipeEnabled = (findCachedView(R.id.swipeButton) as SlideToActView?)?.isEnabled ?: false
            (findCachedView(R.id.swipeButton) as SlideToActView?)?.isEnabled = false
        }
    }

    /**
     * This restores the flags captured at lock time, overwriting any enabled changes a show method
     * made while the buttons were locked.
     */
    fun unlockButtons() {
        if (buttonsLocked) {
            buttonsLocked = false
            (findCachedView(R.id.bookButton) as AnimatedButton?)?.isEnabled = savedBookEnabled
            (findCachedView(R.id.cancelButton) as AnimatedButton?)?.isEnabled = savedCancelEnabled
            (findCachedView(R.id.swipeButton) as SlideToActView?)?.isEnabled = savedSwipeEnabled
        }
    }

    /**
     * A null title falls back to the generic API error title. The source-and-message line is built
     * for every error but is visible only when EnvHolder.env.showErrorCode is set.
     */
    @SuppressLint("SetTextI18n")
    fun showTransientError(apiErrorViewModel: VolleyErrorHandler.ApiErrorDialogModel) {
        (findCachedView(R.id.transientErrorContainer) as LinearLayout?)?.isVisible = true
        (findCachedView(R.id.transientErrorTitle) as TextView?)?.text = apiErrorViewModel.title ?: context.getString(
            R.string.app_api_error_dialog_title
        )
        (findCachedView(R.id.transientErrorMessage) as TextView?)?.text = apiErrorViewModel.description
        (findCachedView(R.id.transientErrorSubTitle) as TextView?)?.isVisible = EnvHolder.env.showErrorCode
        (findCachedView(R.id.transientErrorSubTitle) as TextView?)?.text = "[Source: ${apiErrorViewModel.source}] [Message: ${apiErrorViewModel.message}]"
    }

    /**
     * Every show method sets isVisible back to true first, so any show call undoes hide.
     */
    fun hide() {
        isVisible = false
    }
}
