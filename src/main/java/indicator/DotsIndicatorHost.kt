package indicator

import com.afollestad.viewpagerdots.DotsIndicator

/**
 * A host of paged steps (the onboarding activity): it ties a step's dots to its pager, so the dots
 * show which page is on screen.
 */
interface DotsIndicatorHost {
    fun bindIndicator(indicator: DotsIndicator)
}
