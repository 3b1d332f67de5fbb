/*
 * Declares a ViewModel subclass that adds no state or behaviour of its own.
 */
package com.solrifen.media.fiveonehl.ui.viewmodel

import androidx.lifecycle.ViewModel

class EmptyViewModel : ViewModel()
