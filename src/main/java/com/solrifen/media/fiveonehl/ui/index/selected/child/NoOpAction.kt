package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * Every read returns a new lambda that does nothing.
 */
inline val NoOpAction: () -> Unit
    get() = {}
