package com.solrifen.media.fiveonehl.ui.index

import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

/** IndexActivity's view model: the screen keeps no state of its own beyond its pages. */
class IndexViewModel : BaseViewModel()
