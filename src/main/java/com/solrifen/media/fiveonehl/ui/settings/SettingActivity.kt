/*
 * Settings screen that shows the cached user profile, group-binding state, cache size, app version
 * and a service link, and offers an in-app update. Each time the screen comes to the front it
 * re-measures the cache and, if needed, fetches the user again; fetched or observed user data is
 * redrawn through setUserInfo. Tapping the version row calls loadAppInfo, and the systemInfo
 * observer then chooses an update dialog. From that dialog the code downloads the package, checks
 * install permission and installs it. The download, the permission request and onActivityResult
 * all use the same file, new.apk in AppConfig.downloadDir().
 */
package com.solrifen.media.fiveonehl.ui.settings

import app.tools.DeepLinkRouter
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.viewModels
import com.app.base.core.utils.CacheUtils
import com.bumptech.glide.Glide
import com.haiwang.app1.R as AppR
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.PositionChangeTab
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.mine.AlterAccountAct
import com.solrifen.media.fiveonehl.ui.dialog.IdcardDialog
import com.solrifen.media.fiveonehl.ui.dialog.UpdateDialog
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.share.ShareBindActivity
import com.support.library.ContextHolder
import com.support.library.utils.ApkInstaller
import com.support.library.utils.DownloadManager
import kotlinx.android.synthetic.main.frag_mine_setting.*
import me.jessyan.progressmanager.body.ProgressInfo
import org.greenrobot.eventbus.EventBus
import java.io.File
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.net.ApiClient

class SettingActivity : MyThemeActivity<MineViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    /**
     * The view model is created by the activity-ktx delegate and tied to this activity;
     * viewModelInstance hands out this same instance.
     */
    private val viewModel by viewModels<MineViewModel>()
    fun viewModelInstance(): MineViewModel = viewModel

    override fun getLayoutId() = AppR.layout.frag_mine_setting

    override fun getTopBarTitle() = "设置"

    override fun bindEvent() {
        setUserInfo(MyApp.getUserInfo())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10010 is the request code used in requestInstall. The file is installed on return
        // whatever resultCode or data comes back.
        if (requestCode == 10010) {
            grantedInstallApk(AppConfig.downloadDir() + File.separator + "new.apk")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.userInfoUpdateSuccess.observe(this) {
            if (it) {
                ToastUtils.showShort("修改成功")
            }
        }

        viewModel.userInfo.observe(this) {
            setUserInfo(MyApp.getUserInfo())
        }
        // A mandatory update wins over an optional one. With neither flag set, the user only gets
        // a "latest version" toast.
        viewModel.systemInfo.observe(
            this
        ) { bean ->
            if (bean.isMustUpdate) {
                showUpdateDialog(bean, true)
            } else {
                if (bean.isCanUpdate) {
                    showUpdateDialog(bean, false)
                } else {
                    ToastUtils.showShort("当前已是最新版本")
                }
            }
        }
    }

    /**
     * 下载新的apk
     */
    private fun downloadNewVersion(systemInfoBean: SystemInfoBean) {
        val url = systemInfoBean.download_url

        // The dialog can't be dismissed by the user, and its max of 100 lets percent be used as
        // is. For example, a percent of 45 fills 45 of 100.
        val progressDialog = ProgressDialog(this)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setTitle("下载中...")
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.max = 100
        progressDialog.show()

        // Creates the shared DownloadManager on first use; later downloads reuse
        // DownloadManager.instance.
        if (DownloadManager.instance == null) {
            DownloadManager.instance = DownloadManager()
        }
        DownloadManager.instance!!
            .download(
                url, AppConfig.downloadDir(), "new.apk", object : DownloadManager.OnDownloadListener {
                    override fun onDownloadSuccess() {
                        progressDialog.dismiss()
                        // Install is requested only from this callback. The data-carrying success
                        // callback below just closes the dialog.
                        requestInstall(AppConfig.downloadDir() + File.separator + "new.apk")
                    }

                    override fun onDownloading(progressInfo: ProgressInfo?) {
                        progressInfo?.let {
                            progressDialog.progress = it.percent
                        }
                    }

                    override fun onDownloadFailed() {
                        progressDialog.dismiss()
                        ToastUtils.showShort("下载失败，请重试")
                    }

                    override fun onDownloadSuccessData(data: String) {
                        progressDialog.dismiss()
                    }
                })
    }

    private fun requestInstall(filePath: String) {
        // From API 26 (O), installing another package needs the per-app "install unknown apps"
        // grant. Without it, the user is sent to that settings page for this package, and the
        // result comes back through onActivityResult with 10010. Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasInstallPermission = packageManager.canRequestPackageInstalls()
            if (hasInstallPermission) {
                grantedInstallApk(filePath)
            } else {
                ToastUtils.showShort(getString(AppR.string.toast_no_permission))
                val packageUri = Uri.parse("package:$packageName")
                val intent =
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                startActivityForResult(intent, 10010)
            }
        } else {
            grantedInstallApk(filePath)
        }
    }

    private fun grantedInstallApk(filePath: String) {
        ApkInstaller.install(this, File(filePath))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the cache size and binding label are fresh after
        // leaving for another screen.
        text_cache_size.setText(CacheUtils.instance().getCacheSize(this))
        getUserInfo()
    }

    private fun getUserInfo() {
        // A non-empty cached parent_name is shown without a network call. Otherwise user/info is
        // fetched, stored in MyApp and redrawn; a null bean leaves the screen unchanged.
        if (!MyApp.getUserInfo().parent_name.isNullOrEmpty()) {
            text_parent_name.setText("已绑定" + MyApp.getUserInfo().parent_name)
        } else {
            ApiClient.request("user/info", UserInfoBean::class.java, success = { bean ->
                if (bean != null) {
                    MyApp.setUserInfo(bean)
                    setUserInfo(bean)
                }
            })
        }
    }

    /**
     * Called from bindEvent, the userInfo observer (which ignores the emitted value and rereads
     * MyApp) and the getUserInfo success path. It therefore runs several times per screen and
     * registers the click handlers again each time.
     */
    private fun setUserInfo(userInfo: UserInfoBean) {
        itv_account_default.setText(userInfo.account_name)
        ll_account_personalinfo.fadeWhenTouch()
        ll_account_personalinfo.clickWithTrigger {
            MineInfoActivity.start(this)
        }
        ll_change_avter.fadeWhenTouch()
        ll_change_avter.clickWithTrigger {
            AvatarActivity.start(this)
        }

        ll_account_login_regist.fadeWhenTouch()
        ll_account_login_regist.clickWithTrigger {
            LoginRegistActivity.start(this, "login")
        }

        ll_account_findback.fadeWhenTouch()
        ll_account_findback.clickWithTrigger {
            AlterAccountAct.start(this)
        }
        Glide.with(this).load(userInfo.img).circleCrop().into(civ_head)
        civ_head.clickWithTrigger {
            AvatarActivity.start(this)
        }

        ll_head.clickWithTrigger {
            AvatarActivity.start(this)
        }
        // A null username shows as an empty id, and copying it then puts an empty string on the
        // clipboard.
        mine_id_text.setText(userInfo.username ?: "")
        mine_copy_id.clickWithTrigger {
            val clipboard =
                application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    mine_id_text.text, mine_id_text.text
                )
            )
            ToastUtils.showShort("已复制到剪切板")
        }
        ll_IDcard.clickWithTrigger {
            IdcardDialog().show(supportFragmentManager, "IdcardDialog")
        }

        //组绑定状态
        if (MyApp.getUserInfo().parent_name.isNullOrEmpty()) {
            // Reached only when the cached parent_name is empty, so the label becomes 去绑定. A
            // non-empty cached name gives 已绑定 followed by the userInfo argument's parent_name.
            if (!MyApp.getUserInfo().parent_name.isNullOrEmpty()) {
                text_parent_name.setText("已绑定" + userInfo.parent_name)
            } else {
                text_parent_name.setText("去绑定")
            }
        } else {
            text_parent_name.setText("已绑定" + userInfo.parent_name)
        }
        ll_group.fadeWhenTouch()
        ll_group.clickWithTrigger {
            //已绑定，则按钮不跳转
            if (text_parent_name.text == "去绑定") {
                // The label text acts as the binding flag: only the exact text 去绑定 opens the
                // binding screen.
                ShareBindActivity.start(this)
            }
        }

        //切换标签页
        ll_center.clickWithTrigger {
            // Sets MyApp.currentTab to 2 and posts PositionChangeTab(1) before closing, so
            // listeners receive the event after this screen has asked to finish.
            MyApp.currentTab = 2
            EventBus.getDefault().post(PositionChangeTab(1))
            finish()
        }
        //清理缓存
        ll_cache_clears.fadeWhenTouch()
        ll_cache_clears.clickWithTrigger {
            CacheUtils.instance().clearAll(this)
            // The label is set to 0Byte without measuring again; the next onResume replaces it
            // with a real measurement.
            text_cache_size.setText("0Byte")
            ToastUtils.showShort("清理完成")
        }

        //app版本
        ll_version.fadeWhenTouch()
        ll_version.clickWithTrigger {
            // The update decision is made in the systemInfo observer registered in onCreate, not
            // here.
            viewModel.loadAppInfo()
        }
        var version = ""
        val manager = ContextHolder.context.packageManager
        try {
            // If the package lookup throws NameNotFoundException, version stays empty and the
            // label reads just 版本号 V.
            val info = manager.getPackageInfo(ContextHolder.context.packageName, 0)
            version = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        tv_version.setText("版本号 V" + version)
        tv_merchant_tg.setText(
            MyApp.getConfig().service_link
        )

        //复制链接至剪贴板
        tv_merchant_copy.clickWithTrigger {
            val clipboard =
                application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the service link from MyApp.getConfig() again at click time, so it may differ
            // from the text shown if the config changed.
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    MyApp.getConfig().service_link,
                    MyApp.getConfig().service_link
                )
            )
            ToastUtils.showShort("复制成功")
        }


    }

    /**
     * 显示更新弹窗
     */
    private fun showUpdateDialog(
        systemInfoBean: SystemInfoBean,
        isMandatoryUpdate: Boolean
    ) {
        // The first callback opens site_url through DeepLinkRouter, the second starts the in-app
        // download, and the third does nothing. A null version_description is shown as an empty
        // string.
        UpdateDialog(
            systemInfoBean.version,
            isMandatoryUpdate,
            systemInfoBean.version_description ?: "",
            {
                DeepLinkRouter.openUrl(this, systemInfoBean.site_url)
            },
            {
                downloadNewVersion(systemInfoBean)
            },
            {
            }
        ).show(
            supportFragmentManager,
            "updateDialog"
        )
    }
}
