package com.solrifen.media.fiveonehl.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp

/**
 * The dark channel's welcome, shown once over the page (view) of the given type: the config's
 * dark_tips and a button that closes it.
 */
class DarkEveryDialog(private val view: View, private val type: Int) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_dark_every, container, false).apply {
            findViewById<TextView>(R.id.tv_notice_content).text = MyApp.getConfig().dark_tips
            findViewById<View>(R.id.tv_notice).setOnClickListener { dismiss() }
        }
}
