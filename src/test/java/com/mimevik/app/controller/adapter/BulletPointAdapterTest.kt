/*
 * Inflates BulletPointAdapter rows under Robolectric and checks that each row shows its item and
 * that a styler throwing on the second row still gets that row returned.
 */
package com.mimevik.app.controller.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.mimevik.app.fitnessfirst.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Runs under Robolectric: the app's resources (aapt) inflate, and the adapter fills its rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BulletPointAdapterTest {

    @Test
    fun rowsShowTheItemsAndAStylerErrorStillReturnsTheRow() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The theme is set on the application context before the rows are inflated from it.
        context.setTheme(R.style.AppTheme)
        val styled = mutableListOf<String>()
        val adapter = BulletPointAdapter(context, object : BulletPointAdapter.BulletPointStyler {
            override fun decorate(dotView: ImageView, textView: TextView) {
                styled += textView.text.toString()
                // Throws on the second call only, so the first row is styled normally.
                if (styled.size == 2) throw IllegalStateException("styler fails")
            }
        })
        adapter.items = listOf("Towel", "Water")
        assertEquals(2, adapter.count)
        val parent = FrameLayout(context)
        val first = adapter.getView(0, null, parent)
        assertEquals("Towel", first.findViewById<TextView>(R.id.bulletPointText).text.toString())
        // The first row is passed back as convertView, so the second row may reuse it.
        val second = adapter.getView(1, first, parent)
        assertEquals("Water", second.findViewById<TextView>(R.id.bulletPointText).text.toString())
        // Both rows reached the styler, the second one throwing.
        assertEquals(listOf("Towel", "Water"), styled)
    }
}
