/*
 * Adapts a Kotlin lambda to View.OnClickListener, handing the clicked view, cast to non-null, to
 * the block.
 */
package app.tools

import android.view.View

class ClickListener(
    val block: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        block.invoke(v as View)
    }
}
