package com.solrifen.media.fiveonehl.ui.dialog

import com.solrifen.media.fiveonehl.ui.movie.MovieEpisodeDialog

/** The info panel's "more episodes" sheet is the episode sheet of the details screen. */
typealias ChooseMultiLinksDialog = MovieEpisodeDialog
