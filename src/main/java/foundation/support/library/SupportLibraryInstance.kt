package foundation.support.library

import android.content.Context

/** The maker's library's hold on the application context; MyApp sets it first thing. */
object SupportLibraryInstance {
    lateinit var context: Context
}
