/*
 * Builds a settings row from the item_mine layout: a left label and, on the right, either a text
 * or a switch. XML attributes set both texts and choose which right-side view is shown. After
 * that, callers can change the right text, read, set or flip the switch, or reach both views
 * directly through rightText and switch.
 */
package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.haiwang.app1.R
import com.haiwang.app1.R.styleable

class MineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val leftTextView: TextView
    private val rightTextView: TextView
    private val switchView: SwitchCompat

    val rightText: TextView
        get() = rightTextView

    val switch: SwitchCompat
        get() = switchView

    init {
        // Inflating with this view as the root adds the layout's views as children, so the lookups
        // below depend on item_mine holding all three ids.
        ViewGroup.inflate(context, R.layout.item_mine, this)
        this.leftTextView = findViewById(R.id.tv_left)
        this.rightTextView = findViewById(R.id.tv_right)
        this.switchView = findViewById(R.id.sw_right)

        // When the view is built from code with no attributes, the texts and visibilities stay as
        // the inflated layout defines them.
        if (null != attrs) {
            val typedArray =
                context.obtainStyledAttributes(attrs, styleable.MineItemView)
            val leftText = typedArray.getString(styleable.MineItemView_leftText) ?: ""
            val rightText = typedArray.getString(styleable.MineItemView_rightText) ?: ""
            val isShowSwitch =
                typedArray.getBoolean(styleable.MineItemView_rightSwitch, false)
            leftTextView.text = leftText
            rightTextView.text = rightText
            // Only one right-side view is visible: showing the switch removes the right text,
            // otherwise the switch is gone.
            if (isShowSwitch) {
                this.switchView.visibility = View.VISIBLE
                this.rightTextView.visibility = View.GONE
            } else {
                this.switchView.visibility = View.GONE
                this.rightTextView.visibility = View.VISIBLE
            }
            typedArray.recycle()
        }
    }

    // 开关是否选中
    fun isChecked(): Boolean {
        return switchView.isChecked
    }
    fun setChecked(flag: Boolean) {
        switchView.isChecked = flag
    }

    fun setRightText(text: String) {
        rightTextView.text = text
    }

    /**
     * Like setChecked, this works whether or not the switch is visible, and it fires any
     * checked-change listener on the switch.
     */
    fun toggle() {
        switchView.isChecked = !switchView.isChecked
    }
}
