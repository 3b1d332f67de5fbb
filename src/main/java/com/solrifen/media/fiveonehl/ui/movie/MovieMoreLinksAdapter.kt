package com.solrifen.media.fiveonehl.ui.movie

import androidx.fragment.app.Fragment

/** The info panel's strip of episodes: the episode row of the details screen. */
class MovieMoreLinksAdapter(val fragment: Fragment) : EpisodeAdapter()
