/*
 * Maps the seek bar's 0-based progress to a 1-based speed and back. The constructor speed sets the
 * starting position, and the title follows every move of the bar. Either button reports the bar's
 * current speed with a start or stop flag and then closes the dialog.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 自动翻页: picks an auto-scroll speed from 1 (slow) to 10 (fast). Start hands the picked speed and
 * true to onChange, stop hands the speed and false; both close the dialog.
 */
class AutoChangePageDialog(private val speed: Long, private val onChange: (Long, Boolean) -> Unit) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_auto_change_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val seekBar = view.findViewById<SeekBar>(R.id.seekpar_auto_page)
        val title = view.findViewById<TextView>(R.id.tv_autopage_title)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // The shown speed is progress + 1, so progress 0 reads 翻页速度 1.
                title.text = "翻页速度 ${progress + 1}"
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // Clamped so an out-of-range speed still lands on a step: speed 0 gives progress 0, speed
        // 15 gives 9 and speed 4 gives 3.
        seekBar.progress = (speed.coerceIn(1, 10) - 1).toInt()
        // The title is set here as well, because setting progress to the value the bar already
        // holds (0 for speed 1) fires no onProgressChanged, which would leave the title unset.
        title.text = "翻页速度 ${seekBar.progress + 1}"
        view.findViewById<TextView>(R.id.tv_auto_page_start).clickWithTrigger {
            // The speed is read from the bar at tap time, not from the constructor value.
            onChange(seekBar.progress + 1L, true)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tv_auto_page_end).clickWithTrigger {
            onChange(seekBar.progress + 1L, false)
            dismissAllowingStateLoss()
        }
    }
}
