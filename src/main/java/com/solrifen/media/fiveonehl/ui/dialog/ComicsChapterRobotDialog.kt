package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 人机验证: shows the picture code that system/captcha issues for key and sends the typed code to
 * system/unlock. A right code closes the dialog and calls onUnlock; a wrong one asks for a new
 * picture. With the screen's own ComicsViewModel its picVerState observers see the result too;
 * other screens' view models leave the dialog one of its own.
 */
class ComicsChapterRobotDialog(
    private val activity: Activity,
    private val model: BaseViewModel,
    private val key: String,
    private val onUnlock: () -> Unit
) : DialogFragment() {

    private val viewModel by lazy { model as? ComicsViewModel ?: ViewModelProvider(this)[ComicsViewModel::class.java] }

    /** picVerState keeps its last value, so only an answer to this dialog's own unlock counts. */
    private var waiting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_robot_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val code = view.findViewById<EditText>(R.id.edit_robot_code)
        viewModel.picVefBean.observe(viewLifecycleOwner) {
            Glide.with(activity).load(it.img).into(view.findViewById<ImageView>(R.id.iv_picVef))
        }
        viewModel.picVerState.observe(viewLifecycleOwner) {
            if (!waiting) return@observe
            waiting = false
            if (it) {
                dismissAllowingStateLoss()
                onUnlock()
            } else {
                code.setText("")
                viewModel.systemCaptcha(key)
            }
        }
        view.findViewById<View>(R.id.tv_robotcode_change).clickWithTrigger { viewModel.systemCaptcha(key) }
        view.findViewById<View>(R.id.tv_robotcode_sure).clickWithTrigger {
            waiting = true
            viewModel.systemUnlock(key, code.text.toString())
        }
        viewModel.systemCaptcha(key)
    }
}
