/*
 * Extends ViewOwner for a View subtype and adds a release step.
 */
package viewcallbacks

import android.view.View

interface ViewCallback<T : View> : ViewOwner<T> {

    fun release()
}
