package foundation.support.library

import com.support.library.ContextHolder

/** The application context under the name that some screens import: it is ContextHolder. */
typealias SupportLibraryInstance = ContextHolder
