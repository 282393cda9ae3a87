package helpers

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Makes the list settle on one whole item at a time, as a pager does. */
fun RecyclerView.attachSnapHelper() {
    PagerSnapHelper().attachToRecyclerView(this)
}
