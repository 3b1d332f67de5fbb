/*
 * Shows a bottom-sheet dialog for one recharge record, with a close button and an upload-proof
 * action that opens the online service screen carrying that record. newInstance stores the record
 * in the fragment arguments under "dataBean", and the lazy record property reads it back only when
 * the upload-proof view is tapped. onStart makes the sheet wrap its content. After layout it sets
 * the peek height to the measured content height, so the collapsed sheet shows the whole layout.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.RechargeRecord
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity

class PayTipDialog : BottomSheetDialogFragment() {

    /**
     * The non-null cast throws if the arguments are missing or hold something other than a
     * RechargeRecord, so the dialog must be created through newInstance.
     */
    private val record: RechargeRecord by lazy {
        arguments?.getSerializable("dataBean") as RechargeRecord
    }

    companion object {
        fun newInstance(
                record: RechargeRecord
        ): PayTipDialog {
            val args = Bundle()
            // The key has to match the one the record property reads back.
            args.putSerializable("dataBean", record)
            val fragment = PayTipDialog()
            fragment.arguments = args
            return fragment
        }

        const val KEY = "PayTipDialog"
    }

    private lateinit var uploadProofView: TextView
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
                STYLE_NORMAL,
                R.style.BottomSheetDialog
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(
                R.layout.dialog_pay_tip,
                container, false
        )

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        uploadProofView = view.findViewById(R.id.tvUploadProof)
        uploadProofView.setOnClickListener {
            // The record is read lazily here, so a missing argument only fails at this tap, not
            // when the dialog opens.
            OnlineServiceActivity.start(requireActivity(),
                    "-1",
                    record
            )

        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: BottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.delegate
                .findViewById<View>(R.id.design_bottom_sheet)
        // With WRAP_CONTENT, the sheet's height follows the inflated layout instead of its default
        // size.
        bottomSheet?.layoutParams?.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
        view?.let { parent ->
            parent.post {
                // The fragment view's parent is the bottom-sheet container, and its
                // CoordinatorLayout params hold the BottomSheetBehavior.
                val parentView = parent.parent as View
                val params = parentView.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                val bottomSheetBehavior: BottomSheetBehavior<*> = behavior as BottomSheetBehavior<*>
                bottomSheetBehavior.peekHeight = parent.measuredHeight
            }
        }
    }

}
