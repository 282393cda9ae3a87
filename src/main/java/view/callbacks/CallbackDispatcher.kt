package view.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment

// Shared callback implementation; type selects the behaviour applied to target.
class CallbackDispatcher : SwipeRefreshLayout.OnRefreshListener {

    /**
     * Type 3 selects the personal details refresh in onRefresh.
     */
    val type: Int
    val target: Any?

    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    override fun onRefresh() {
        when (type) {
            3 -> MoreTabPersonalDetailsFragment.refreshScreen(target as MoreTabPersonalDetailsFragment)
        }
    }
}
