/*
 * Turns link strings into in-app navigation: openUrl picks the first DeepLinkType whose scheme
 * occurs anywhere in the string, then starts the matching screen, hands the link to a browser, or
 * posts a tab-change event. openAd records a tracking event for an ad and then routes the ad's
 * link the same way. Detail routes take their id as everything after the scheme marker through
 * substringAfterMarker, which gives an empty string when the marker is absent.
 */
package app.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrifen.media.fiveonehl.bean.event.PositionChangeTab
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity
import com.solrifen.media.fiveonehl.ui.comics.ComicsRankActivity
import com.solrifen.media.fiveonehl.ui.index.home.LibraryVideoActivity
import com.solrifen.media.fiveonehl.ui.mine.AppStoreActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.movie.CartoonRankActivity
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity
import com.solrifen.media.fiveonehl.ui.movie.UpActivity
import com.solrifen.media.fiveonehl.ui.movie.VideoRankActivity
import com.solrifen.media.fiveonehl.ui.novel.NovelDetailActivity
import com.solrifen.media.fiveonehl.ui.novel.NovelRankActivity
import com.solrifen.media.fiveonehl.ui.post.topic.PostDetailActivityNew
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.ui.web.WebActivity
import org.greenrobot.eventbus.EventBus

object DeepLinkRouter {

    /**
     * 跳转
     */
    fun openUrl(context: Context, url: String?) {
        // Null or empty links return at once without navigating anywhere.
        if (url.isNullOrEmpty()) {
            return
        }
        val type = DeepLinkType.values().firstOrNull {
            url.contains(it.scheme)
        }
        // Strings containing no known scheme are dropped silently.
        if (type == null) {
            return
        }
        // Types that match but have no branch below, namely None, BIND_PHONE, SHORT_MOVIE,
        // HOME_TAB, HOME_TAB2 and HOME_TAB3, fall to the empty else branch and do nothing.
        when (type) {
            //分享
            DeepLinkType.SHARE -> {
                ShareActivity.start(context)
            }
            //UP主页面
            DeepLinkType.UPPAGE -> {
                UpActivity.start(context)
            }
            //客服
            DeepLinkType.CUSTOMER -> {
                OnlineServiceActivity.start(context, "-1")
            }

            //视频详情
            DeepLinkType.MOVIE_DETAIL -> {
                val id = substringAfterMarker(url, "movieDetail://")
                MovieDetailsActivity.start(context, id)
            }
            //动漫详情
            DeepLinkType.CARTON_DETAIL -> {
                val id = substringAfterMarker(url, "cartoonDetail://")
                MovieDetailsActivity.start(context, id)
            }
            //帖子详情
            DeepLinkType.POST_DETAIL -> {
                val id = substringAfterMarker(url, "postdetail://")
                PostDetailActivityNew.start(context,"normal", id)
            }
            //小说详情
            DeepLinkType.NOVEL_DETAIL -> {
                val id = substringAfterMarker(url, "noveldetail://")
                NovelDetailActivity.start(context, id)
            }
            //漫画详情
            DeepLinkType.COMIC_DETAIL -> {
                val id = substringAfterMarker(url, "comicdetail://")
                ComicsDetailActivity.start(context, id)
            }

            //视频热度
            DeepLinkType.MOVIE_HOT -> {
                VideoRankActivity.start(context)
            }
            //动漫热度
            DeepLinkType.CARTON_HOT -> {
                CartoonRankActivity.start(context)
            }
            //小说热度
            DeepLinkType.NOVEL_HOT -> {
                NovelRankActivity.start(context)
            }
            //漫画热度
            DeepLinkType.COMIC_HOT -> {
                ComicsRankActivity.start(context)
            }
            //视频库
            DeepLinkType.MOVIE_LIBRARY -> {
                LibraryVideoActivity.start(context)
            }

            // 购买vip
            DeepLinkType.BUY_VIP -> {
                BuyActivity.start(context)
            }
            //购买金币
            DeepLinkType.BUY_RECHARGE -> {
                RechargeActivity.start(context)
            }

            //应用市场
            DeepLinkType.APP_STORE -> {
                AppStoreActivity.start(context)
            }

            //外部链接
            DeepLinkType.WEB_OUTER1, DeepLinkType.WEB_OUTER2 -> {
                if (!url.isNullOrEmpty()) {
                    // The whole string goes to the system as an ACTION_VIEW intent, so whichever
                    // app handles http or https links opens it; FLAG_ACTIVITY_NEW_TASK is added
                    // because context may not be an Activity.
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
            //内部链接
            DeepLinkType.WEB_INNER -> {
                val mUrl = url.replace("inner://", "")
                WebActivity.start(context, mUrl)
            }

            //应用底部tab
            DeepLinkType.POST -> {
                // Switches the bottom tab by posting PositionChangeTab(1) on the default EventBus;
                // only registered subscribers react to it.
                EventBus.getDefault().post(PositionChangeTab(1))
            }

            else -> {
                //未解析
            }
        }
    }

    fun openAd(context: Context, adBean: AdBean) {
        // Tracking runs before routing, so the ad click is recorded even when its link is empty or
        // matches no scheme.
        MineViewModel.systemTrack("ad", adBean.id, adBean.name)
        openUrl(context, adBean.link)
    }


    /**
     * 分割链接
     */
    fun substringAfterMarker(text: String, marker: String) = text.substringAfter(marker, "")

    /**
     * Each scheme is the substring openUrl searches for; declaration order sets priority when
     * several match, and a new constant without its own when branch ends in the no-op else.
     */
    enum class DeepLinkType(val scheme: String) {
        None("none://"),
        SHARE("share://"),
        UPPAGE("userUpPage://"),
        CUSTOMER("csd://"),

        MOVIE_DETAIL("movieDetail://"),
        CARTON_DETAIL("cartoonDetail://"),
        POST_DETAIL("postdetail://"),
        NOVEL_DETAIL("noveldetail://"),
        COMIC_DETAIL("comicdetail://"),

        MOVIE_HOT("movie_hot://"),
        CARTON_HOT("cartoon_hot://"),
        COMIC_HOT("comics_hot://"),
        NOVEL_HOT("novel_hot://"),
        MOVIE_LIBRARY("movie_library://"),

        BUY_VIP("buyvip://"),
        BUY_RECHARGE("buyrecharge://"),
        APP_STORE("appstore://"),

        WEB_INNER("inner://"),
        WEB_OUTER1("http://"),
        WEB_OUTER2("https://"),
        BIND_PHONE("bindphone://"),
        SHORT_MOVIE("shortMovie://"),

        HOME_TAB("homeTab://"),
        HOME_TAB2("tab2Tab://"),
        HOME_TAB3("tab3Tab://"),

        POST("post://");

        companion object
    }
}
