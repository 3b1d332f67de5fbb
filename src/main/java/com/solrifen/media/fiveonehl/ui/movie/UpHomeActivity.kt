/*
 * Shows one creator's home page for the id that start puts in the intent. bindEvent records a
 * behaviour event and requests "user/home" with that id. The response fills the header views and
 * the tabs and pages built from its menus, and it wires the copy and follow buttons. initTab fills
 * titleList and tabEntityBeans, and both must be filled before the pages, the pager and the tab
 * layout are set up, because those read them. Following calls "user/doFollow", then updates the
 * button and posts the returned status on the EventBus.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import com.solrifen.media.fiveonehl.bean.response.UpHomeBean
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import kotlinx.android.synthetic.main.act_up_home.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class UpHomeActivity : MyThemeActivity<Any>() {
    /**
     * Tab titles, added in the same order as tabEntityBeans, so title i labels page i.
     */
    private val titleList = mutableListOf<String>()
    /**
     * One entry per response menu; each entry becomes one UpHomeFragment page.
     */
    private val tabEntityBeans = ArrayList<MainMenusBean>()

    companion object {
        // Intent extra key, written by start and read in bindEvent.
        const val HOME_ID = "Home_id"
        fun start(context: Context, id: String) {
            val intent = Intent(context, UpHomeActivity::class.java)
            intent.putExtra(HOME_ID, id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_up_home

    override fun bindEvent() {
        MineViewModel.userBehave("up_homepage")
        initListener()

        tvBack.clickWithTrigger {
            finish()
        }

        // Without the extra, no request is made and the page stays unfilled.
        intent.getStringExtra(HOME_ID)?.let { upInfo(it) }
    }

    private fun upInfo(id: String) {
        ApiClient.request("user/home", UpHomeBean::class.java, HashMap<String, String>().apply { put("id", id) }, success = {
            if (it != null) {
                initFragment(it)
            }
        })
    }

    private fun initFragment(result: UpHomeBean) {
        tv_tiktok_id.text = "示例ID：${result.username}"
        tv_nick_name.text = result.nickname
        tv_sign.text = result.sign

        // Has to run first, because the fragment list below maps over tabEntityBeans and the pager
        // setup uses titleList.
        initTab(result)

        tvToolbarTitle.text = result.nickname
        Glide.with(this).load(result.img).circleCrop().into(civ_head)

        val fragments = arrayListOf<Fragment>()
        fragments.addAll(tabEntityBeans.map { UpHomeFragment.newInstance(it) })
        tv_tk_ll.clickWithTrigger {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The username serves as both the clip label and the copied text.
            val clipData = ClipData.newPlainText(result.username, result.username)
            clipboard.setPrimaryClip(clipData)
            ToastUtils.showShort("复制成功")
        }
        // Only "y" shows the button as followed; any other value shows it as not followed.
        tv_follow.isSelected = result.is_follow == "y"
        tv_follow.clickWithTrigger {
            // Follows by the response's user_id, not by the intent id.
            follow(result.user_id)
        }
        // With no menus, a placeholder replaces the pager and the tab layout is never bound.
        if (result.menus.isEmpty()) {
            tv_empty_view.visibility = View.VISIBLE
            vp_content.visibility = View.GONE
            tv_empty_tips.text = "什么也没有"
        } else {
            tv_empty_view.visibility = View.GONE
            vp_content.visibility = View.VISIBLE
            vp_content.apply {
                // Set to the page count so that every page stays loaded.
                offscreenPageLimit = titleList.size
                adapter = ViewPagerAdapter(supportFragmentManager, fragments)
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(position: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps the tab layout in step when the user swipes between pages.
                        tabLayout.currentTab = position
                    }
                })
            }.also {
                // Bound after the adapter is set; the titles array is in page order.
                tabLayout.setViewPager(it, titleList.toTypedArray())
            }
        }
    }

    private fun initTab(result: UpHomeBean) {
        result.menus.forEach {
            tabEntityBeans.add(MainMenusBean().also { bean ->
                bean.code = it.type
                bean.name = it.name
                bean.menus = it.menus
                titleList.add(it.name)
            })
        }
    }

    private fun initListener() {
    }

    private fun follow(userId: String) {
        ApiClient.request(
            "user/doFollow",
            Any::class.java,
            HashMap<String, String>().apply { put("id", userId) },
            success = {
                if (it != null) {
                    // flatten the response JSON object into a string map
                    val json = it.toString()
                    // The response is typed Any, so its string form is parsed back as JSON and
                    // each value is read as a string; a parse failure is logged and leaves the map
                    // empty or partly filled.
                    val map = HashMap<String, String>()
                    if (!json.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(json)
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = jsonObject.getString(key)
                                map[key] = value
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // A missing key gives null, which deselects the button and is posted as null.
                    val status = map["status"]
                    tv_follow.isSelected = status == "y"
                    // Posts this user id with its new status to any subscribers of
                    // EventSubscription.
                    EventBus.getDefault().post(EventSubscription(userId, status))
                }
            },
            error = {}
        )
    }
}
