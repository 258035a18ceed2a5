/*
 * Builds styled text for a TextView. append starts a new segment and records its start, the color
 * and click setters span from that start to the current end, and create puts the text on the view.
 * For example, with(view).append("Agree to ").append("Terms").setClickSpan(span) makes only
 * "Terms" clickable.
 */
package com.xw.camera.mido.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * 富文本：append 一段，其后的设置作用于这一段；create 把结果设给 TextView
 */
class MDSpanUtils private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    /**
     * Start offset of the latest append. Before any append it is 0, so a setter called then covers
     * an empty range.
     */
    private var start = 0
    private var hasClick = false

    companion object {
        fun with(textView: TextView) = MDSpanUtils(textView)
    }

    fun append(text: CharSequence): MDSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): MDSpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): MDSpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hasClick = true
        return this
    }

    fun create(): SpannableStringBuilder {
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        if (hasClick) textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
        return builder
    }
}
