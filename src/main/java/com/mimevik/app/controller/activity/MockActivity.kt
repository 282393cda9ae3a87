/*
 * Inflates test_activity_with_fragment on creation and returns null as its analytics screen; it
 * adds no other behavior.
 */
package com.mimevik.app.controller.activity

import android.os.Bundle
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics

/**
 * Mock class to be used on UI tests
 */
class MockActivity : ParentAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_activity_with_fragment)
    }

    override val screen: Analytics.Screen? get() {
        return null
    }
}
