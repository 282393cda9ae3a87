/*
 * Runs a job chosen by caseId. The last branch takes an ImageCarousel and, when its count D is
 * nonzero, scrolls its layout manager to a large position that is a whole multiple of D. The
 * offset comes from the width of the view at adapter position 0 and the carousel's gravity k0, and
 * E is set afterwards.
 */
package androidx.room

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import org.imaginativeworld.whynotimagecarousel.model.CarouselGravity
import org.imaginativeworld.whynotimagecarousel.utils.CarouselLinearLayoutManager

class t_2(@JvmField val caseId: Int, @JvmField val target: Any) :
    Runnable {
    public override fun run() {
        when (caseId) {
            0 -> {
                androidx.appcompat.widget.u_2.l(target)
                throw NullPointerException()
            }

            1 -> {
                target as a0_2
                throw NullPointerException()
            }

            else -> {
                val imageCarousel: ImageCarousel = target as ImageCarousel
                val realItemCount: Int = imageCarousel.D
                // With zero items nothing happens, which also keeps the division on the next line
                // from dividing by zero.
                if (realItemCount != 0) {
                    // Integer division followed by multiplication gives the largest multiple of
                    // the count not above 1073741823; for 10 items, 1073741823 / 10 = 107374182,
                    // and times 10 that is 1073741820.
                    val centerPosition = (1073741823 / realItemCount) * realItemCount
                    // If s is null, an UninitializedPropertyAccessException is thrown instead of
                    // scrolling.
                    val layoutManager =
                        (imageCarousel.s
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property recyclerView has not been initialized"
                            )).layoutManager
                    // Only a CarouselLinearLayoutManager is scrolled; with any other layout
                    // manager the carousel is left unchanged and E stays unset.
                    if (layoutManager is CarouselLinearLayoutManager) {
                        val linearLayoutManager: LinearLayoutManager = layoutManager
                        val firstView: View? = linearLayoutManager.findViewByPosition(0)
                        // findViewByPosition returns null when no view is laid out for position 0;
                        // the scroll is then skipped and only an error is logged.
                        if (firstView == null) {
                            Log.e(
                                "ImageCarousel",
                                "The first view is not found! Maybe the app is in the background."
                            )
                        } else {
                            // For CENTER gravity the offset centres a view as wide as the first
                            // view inside s: a 1080-pixel-wide s and a 600-pixel view give 540 -
                            // 300 = 240.
                            if (imageCarousel.k0 == CarouselGravity.CENTER) {
                                val offset =
                                    (imageCarousel.s
                                        ?: throw UninitializedPropertyAccessException(
                                            "lateinit property recyclerView has not been initialized"
                                        )).width / 2 - firstView.width / 2
                                linearLayoutManager.scrollToPositionWithOffset(
                                    centerPosition + 0,
                                    offset
                                )
                            } else {
                                // Any other gravity puts the target position at offset 0.
                                linearLayoutManager.scrollToPositionWithOffset(
                                    centerPosition + 0,
                                    0
                                )
                            }
                            // E becomes true only after a scroll was requested, never on the
                            // empty, missing-view or other-manager paths.
                            imageCarousel.E = true
                        }
                    }
                }
            }
        }
    }
}
