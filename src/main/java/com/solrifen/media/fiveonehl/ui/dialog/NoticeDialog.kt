package com.solrifen.media.fiveonehl.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.tools.DeepLinkRouter
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean

/**
 * A notice of the config's pop-up list: its name over its text; a notice with a link opens it when
 * the text is tapped. The button closes it. title, when not empty, stands in for the name.
 */
class NoticeDialog(private val data: AdBean.AdNewBean, private val title: String) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_notice, container, false).apply {
            findViewById<TextView>(R.id.tv_title).text = title.ifEmpty { data.name }
            findViewById<TextView>(R.id.tv_notice_content).apply {
                text = data.content
                setOnClickListener { DeepLinkRouter.openUrl(requireContext(), data.link) }
            }
            findViewById<View>(R.id.tv_notice).setOnClickListener { dismiss() }
        }
}
