package com.solrifen.media.fiveonehl.utils.banner

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * One banner page: a single image view.
 */
class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
