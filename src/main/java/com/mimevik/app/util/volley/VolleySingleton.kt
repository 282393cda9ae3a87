package com.mimevik.app.util.volley

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton(context: Context) {
    companion object {
        /** Makes instances of their own, each with its own queue (getInstance shares one). */
        val factory = Factory()

        @Volatile
        private var instance: VolleySingleton? = null

        /**
         * Only the first caller's context is used; later arguments are ignored.
         */
        fun getInstance(context: Context): VolleySingleton =
            instance ?: synchronized(this) {
                // Rechecking under the lock stops two threads that both saw null from building
                // separate instances.
                instance ?: VolleySingleton(context).also { instance = it }
            }
    }

    val requestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext, VolleyHttpStack(emptyList()))
    }

    /** The queue, in the call form the activities use. */
    @JvmName("queue")
    fun getRequestQueue(): RequestQueue = requestQueue

    class Factory {
        fun create(context: Context) = VolleySingleton(context)
    }
}
