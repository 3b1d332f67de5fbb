package lib.page.search.history

import android.content.Context
import com.support.library.ContextHolder

/**
 * The keywords searched, newest first, kept in the "search_history" SharedPreferences: a keyword
 * searched again moves to the front, and only the last MAX_SIZE stay.
 */
object SearchHistory {
    private const val KEY_WORDS = "words"
    private const val SEPARATOR = "\n"
    private const val MAX_SIZE = 20

    private val prefs
        get() = ContextHolder.context.getSharedPreferences("search_history", Context.MODE_PRIVATE)

    fun all(): List<String> = prefs.getString(KEY_WORDS, "").orEmpty().split(SEPARATOR).filter { it.isNotEmpty() }

    fun add(key: String) {
        val word = key.replace(SEPARATOR, " ")
        val words = (listOf(word) + all().filter { it != word }).take(MAX_SIZE)
        prefs.edit().putString(KEY_WORDS, words.joinToString(SEPARATOR)).apply()
    }

    fun clear() = prefs.edit().remove(KEY_WORDS).apply()
}
