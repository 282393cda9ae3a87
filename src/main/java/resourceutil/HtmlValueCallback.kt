/*
 * Stores each received value as a String in owner.values under key.name.
 */
package resourceutil

import android.webkit.ValueCallback

class HtmlValueCallback<T>(
    private val owner: HtmlValues,
    private val key: HtmlValues.Key
) : ValueCallback<T> {
    override fun onReceiveValue(value: T) {
        owner.values[key.name] = value as String
    }
}
