/*
 * Copies text as a plain-text clip whose label is the text too; null copies an empty clip.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.support.library.ContextHolder

/** Puts a text on the system clipboard. */
object ClipboardHelper {
    fun copy(text: String?) {
        val manager = ContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(text, text ?: ""))
    }
}
