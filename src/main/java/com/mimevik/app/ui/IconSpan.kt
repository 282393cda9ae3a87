/*
 * Reports the icon's width to the layout and widens the line's metrics so the centred icon fits,
 * then draws the icon at that centre.
 */
package com.mimevik.app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An icon inside a line of text, centred on the text's height rather than sitting on the baseline.
 */
class IconSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val font = paint.fontMetricsInt
            val textHeight = font.descent - font.ascent
            // Ascent is negative, so with ascent -20 and descent 6 the text is 26 high and its
            // centre sits at -7.
            val centre = font.ascent + textHeight / 2
            fm.ascent = minOf(font.ascent, centre - bounds.height() / 2)
            fm.descent = maxOf(font.descent, centre + bounds.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val icon = drawable
        val font = paint.fontMetricsInt
        // This is the centre getSize uses, up to integer rounding, counted from the baseline y.
        // With y 100, ascent -20, descent 6 and an icon 16 high, the icon is drawn from 100 - 7 -
        // 8 = 85.
        val transY = y + (font.ascent + font.descent) / 2 - icon.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
