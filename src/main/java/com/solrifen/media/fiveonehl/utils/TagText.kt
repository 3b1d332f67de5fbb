/*
 * Two public overloads, one for TagBean lists and one for Tags lists, pass each type's name getter
 * to one generic builder. The builder appends every tag after the given text as its own clickable
 * span. It then switches the TextView to link movement so those spans receive taps.
 */
package com.solrifen.media.fiveonehl.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Tags
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean

/** Shows text followed by each tag as a clickable " #name" in color. */
@JvmName("setTagBeansText")
fun setTagsText(color: String, tv: TextView, text: String, tags: List<TagBean>?, click: (TagBean) -> Unit) =
    setTags(color, tv, text, tags, { it.name }, click)

/**
 * JvmName on the TagBean overload keeps the two from clashing on the JVM, where both parameters
 * erase to List.
 */
fun setTagsText(color: String, tv: TextView, text: String, tags: List<Tags>?, click: (Tags) -> Unit) =
    setTags(color, tv, text, tags, { it.name }, click)

private fun <T> setTags(color: String, tv: TextView, text: String, tags: List<T>?, name: (T) -> String?, click: (T) -> Unit) {
    val builder = SpannableStringBuilder(text)
    // A null or empty tag list leaves just the text, still with link movement set.
    tags?.forEach { tag ->
        val start = builder.length
        // A null name still produces a clickable " #".
        builder.append(" #").append(name(tag) ?: "")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = click(tag)

            override fun updateDrawState(ds: TextPaint) {
                // The colour string is parsed on every redraw, so an unparsable one throws at draw
                // time rather than when the text is set.
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    tv.text = builder
    // Without LinkMovementMethod the ClickableSpans would draw but not react to taps.
    tv.movementMethod = LinkMovementMethod.getInstance()
}
