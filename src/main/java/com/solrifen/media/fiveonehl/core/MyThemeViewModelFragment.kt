package com.solrifen.media.fiveonehl.core

import com.qunidayede.supportlibrary.core.view.BaseViewModelFragment
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

/** The view-model variant of MyThemeFragment: its view model's loading state shows as the loading dialog. */
abstract class MyThemeViewModelFragment<VM : BaseViewModel> : BaseViewModelFragment<VM>()
