/*
 * A FrameLayout card that inflates the common movie item layout and binds one VideoItemBean into
 * it. setData is the only public entry: it fills the label, ad flags, texts and cover, then sizes
 * the cover for the layout style. It also shows a watch-progress bar only for STYLE_PROGRESS and a
 * date only for TYPE_HOT. Child views are looked up once at construction, so setData can be called
 * again with a new item, and it resets every toggled view each time.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.solrifen.media.fiveonehl.utils.DimenUtils
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.imageview.ShapeableImageView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.view.DiamondLabelView
import com.solrifen.media.fiveonehl.view.loadImage


class MyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int=0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * There are two independent constant sets here. TYPE_* values go to setData's type argument,
     * and the rest go to layoutType. Their values overlap (TYPE_NORMAL and SHORT_3 are both 1), so
     * passing one in the other's slot silently picks another branch.
     */
    companion object{
        const val TYPE_NORMAL=1
        const val TYPE_COLLECT=2
        const val TYPE_HOT=3
        val SHORT_3=1
        //slide2 169:300
        val SLIDE_2=3
        val waterfall_long=4
        val Grid_2=5
        //slide_3 186*140
        val SLIDE_3=6
        val big1=7
        //有进度的条目
        val STYLE_PROGRESS=8
    }

    init {
        // Attaching to this view must happen before initViews, which looks the children up inside
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.item_movie_common, this, true)
        initViews()
    }

    private lateinit var rootView: ConstraintLayout
    private lateinit var label: DiamondLabelView
    private lateinit var tvDuration: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvPlayNum: TextView
    private lateinit var videoCover: ShapeableImageView
    private lateinit var tvAd: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvAsyncDate: TextView

    /**
     * This uses integer division, so the result rounds down. A watched time that is non-zero but
     * under 1% is raised to 1, so a started video still shows progress. For example, 30 of 7200
     * seconds gives 3000/7200 = 0, which becomes 1. A total of 0 throws ArithmeticException.
     */
    private fun getPercent(watched: Int, total: Int): Int {
        var percent: Int = watched * 100 / total

        if (watched!=0 && percent==0){
            percent=1
        }

        return percent
    }

    private fun initViews() {
        rootView = findViewById(R.id.rootView)
        label = findViewById(R.id.llDiamondContainer)
        tvDuration = findViewById(R.id.tvDuration)
        tvTitle = findViewById(R.id.tvVideoTitle)
        tvPlayNum = findViewById(R.id.tv_play_num)
        videoCover = findViewById(R.id.iv_cover)
        tvAd = findViewById(R.id.tvAd)
        progressBar=findViewById(R.id.progressBar)
        tvAsyncDate=findViewById(R.id.tv_async_date)
    }

    private fun setAd(item: VideoItemBean){
        // Both branches set all four views, so a view reused from an ad item is fully restored for
        // a normal one.
        if(item.isAd){
            tvPlayNum.visibility = GONE
            tvDuration.visibility = GONE
            label.visibility = GONE
            tvAd.visibility = VISIBLE
        }else{
            tvPlayNum.visibility = VISIBLE
            tvDuration.visibility = VISIBLE
            label.visibility = VISIBLE
            tvAd.visibility = GONE
        }
    }

    private fun setProgressBar(item: VideoItemBean,layoutType:Int){
        if(layoutType==STYLE_PROGRESS){//显示
            progressBar.visibility=VISIBLE
            val duration=item.duration
            val watched=item.startTime
            // duration must read H:MM:SS. For example, "01:02:03" gives 3600 + 120 + 3 = 3723
            // seconds, and startTime is taken as seconds. Fewer than three parts or non-numeric
            // parts throw.
            val parts=duration.split(":")
            val totalSeconds=Integer.parseInt(parts[0])*3600+Integer.parseInt(parts[1])*60+Integer.parseInt(parts[2])
            progressBar.progress=getPercent(watched,totalSeconds)
        }else{//不显示
            progressBar.visibility=GONE
        }
    }

    private fun setupAsyncDate(item: VideoItemBean, type:Int){
        if(type==TYPE_HOT){
            tvAsyncDate.visibility = VISIBLE
            tvAsyncDate.text = item.async_at_date
        }else{
            tvAsyncDate.visibility = GONE
        }
    }

    private fun setupRootView(layoutType: Int,width:Int){
        // 如果设置了宽度，则高度根据比例关系自动调整

        var ratio = "w,97:173"
        if(layoutType == SHORT_3){
            ratio = "w,150:112"
        }else if(layoutType == SLIDE_2){
            ratio = "w,169:300"
        }else if(layoutType == Grid_2){
            //Grid_2 使用默认比例
        }else if(layoutType == big1){
            ratio = "h,351:197"
        }else if(layoutType == SLIDE_3){
            ratio = "w,186:140"
        }

        val lp = videoCover.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = ratio
        // When width is 0 or less, the layout's own width is kept and only the ratio changes.
        if(width>0){
            //在外部设置了宽度
            lp.width = DimenUtils.dp2px(width)
        }
        videoCover.layoutParams = lp
        videoCover.requestLayout()
    }

    private fun setupVideoCover(item: VideoItemBean){
        videoCover.loadImage(item.img_x)
    }

    /**
     * layoutType 排版类型  width:固定宽度(大于0时生效)  type:条目类型
     */
    fun setData(item: VideoItemBean, layoutType: Int, width:Int = 0, type:Int=TYPE_NORMAL){
        label.setDiamond(item)
        setAd(item)
        // When the more-link flag is "y", the duration slot shows the chapter count instead of the
        // running time.
        if (item.is_more_link=="y") {
            tvDuration.text = " ${item.chapters_count}话"
        } else {
            //时长
            tvDuration.text = item.duration
        }
        tvTitle.text = item.name
        //点击数
        tvPlayNum.text = item.click

        setupVideoCover(item)
        setupRootView(layoutType,width)
        setProgressBar(item,layoutType)
        setupAsyncDate(item,type)
    }
}
