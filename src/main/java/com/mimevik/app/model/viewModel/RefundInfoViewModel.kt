/*
 * Immutable display data for one refund step: a title with its color resource, two legend and text
 * pairs, a date, an optional icon with a tint resource, and flags that control how the timeline is
 * drawn.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable

data class RefundInfoViewModel(val title: String,
                               val titleColorId: Int,
                               val firstLegend: String,
                               val secondLegend: String,
                               val firstText: String,
                               val secondText: String,
                               val date: String,
                               val icon: Drawable?,
                               val iconTintId: Int,
                               val showTimeline: Boolean,
                               val isTimelineTopMost: Boolean,
                               val isTimelineBottomMost: Boolean)
