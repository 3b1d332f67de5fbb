/*
 * Keeps the reader settings in four fields that start at fixed defaults (14 sp, font 0, scheme 0,
 * day mode), not at the reader's current values. Whenever any control changes, changed() reports
 * all four together, so the receiver always gets a full snapshot. Fonts and colour schemes are
 * numbered by their index in the id lists. onStart docks the window at the bottom at full width.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R

/**
 * 阅读设置：字号、字体、背景配色 (0 日间, 1 护眼, 2 绿色, 3 褐色, 4 深蓝) and night mode. Every change
 * is handed at once to [onChange] as (text size in sp, font 0..4, colour scheme 0..4, night mode).
 */
class NovelReadSettingDialog(
    private val onChange: (Float, Int, Int, Boolean) -> Unit
) : DialogFragment() {
    /**
     * Starts at 14 and moves in steps of 2 within MIN_SIZE..MAX_SIZE.
     */
    private var textSize = 14f
    private var font = 0
    private var dayNight = 0
    private var night = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_novel_read_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val value = view.findViewById<TextView>(R.id.tv_textsize_value)
        value.text = textSize.toInt().toString()
        view.findViewById<View>(R.id.iv_close_novel_read_setting).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_textsize_small).setOnClickListener {
            // Clamped at MIN_SIZE: from 12, 12 - 2 = 10 is held at 12, yet changed() still fires
            // with the unchanged size.
            textSize = maxOf(MIN_SIZE, textSize - 2)
            value.text = textSize.toInt().toString()
            changed()
        }
        view.findViewById<View>(R.id.tv_textsize_big).setOnClickListener {
            // Clamped at MAX_SIZE: from 28 the size becomes 30, and from 30 it stays 30 while
            // changed() still fires.
            textSize = minOf(MAX_SIZE, textSize + 2)
            value.text = textSize.toInt().toString()
            changed()
        }
        // A button's index in FONTS is the font number that is passed on, so reordering the list
        // changes what each button means.
        FONTS.forEachIndexed { i, id ->
            view.findViewById<CompoundButton>(id).setOnCheckedChangeListener { _, checked -> if (checked) { font = i; changed() } }
        }
        // Colour schemes use the same index mapping. Only the button being checked reports, so the
        // button that gets unchecked sends no value.
        COLOURS.forEachIndexed { i, id ->
            view.findViewById<CompoundButton>(id).setOnCheckedChangeListener { _, checked -> if (checked) { dayNight = i; changed() } }
        }
        // Night mode is kept apart from the colour scheme; both are sent as they are.
        view.findViewById<CompoundButton>(R.id.sw_switch_model_dark).setOnCheckedChangeListener { _, checked ->
            night = checked
            changed()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog's window exists, so the sheet sits at the bottom and
        // spans the full width.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun changed() = onChange(textSize, font, dayNight, night)

    companion object {
        private const val MIN_SIZE = 12f
        private const val MAX_SIZE = 30f
        private val FONTS = listOf(R.id.rb_novelred_default, R.id.rb_novelred_fg, R.id.rb_novelred_fz, R.id.rb_novelred_ph, R.id.rb_novelred_sx)
        private val COLOURS = listOf(R.id.ra_novelcolor_one, R.id.ra_novelcolor_two, R.id.ra_novelcolor_three, R.id.ra_novelcolor_four, R.id.ra_novelcolor_five)
    }
}
