/*
 * Runs a customer-service chat screen. It loads message history page by page from
 * user/chatMessages into a bottom-anchored RecyclerView through NewMsgAdapter, and sends text or
 * image messages through user/sendMessage. bindEvent sets up the list and its listeners before the
 * first getData call. Pull-to-refresh resets currentPage and reloads; load-more increments it and
 * puts the older page at the top. Images are picked, uploaded to an image host, then sent, with
 * currentImagePath shared across those steps; FAQ answers are shown locally from the loaded model.
 */
package com.solrifen.media.fiveonehl.ui.chat

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.JSON
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.RechargeRecord
import com.solrifen.media.fiveonehl.bean.UploadPicResponse
import com.solrifen.media.fiveonehl.bean.request.ChatRequest
import com.solrifen.media.fiveonehl.bean.response.FAQBean
import com.solrifen.media.fiveonehl.bean.response.MessageBean
import com.solrifen.media.fiveonehl.bean.response.MessageModel
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import app.tools.ImageEngineProvider
import kotlinx.android.synthetic.main.act_online_service.*
import kotlinx.coroutines.Job
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 在线客服
 */
class OnlineServiceActivity : MyThemeActivity<Any>() {
    companion object {
        const val FEEDBACK_REQUEST = 111
        const val FEEDBACK_RESULT = 222
        fun start(
            context: Context,
            userId: String,
            rechargeRecord: RechargeRecord? = null,
        ) {
            // The user id goes under "Key" and the optional record under "Key1"; both are read
            // back lazily by the activity.
            val intent = Intent(context, OnlineServiceActivity::class.java)
                .putExtra("Key", userId)
                .putExtra("Key1", rechargeRecord)
            context.startActivity(intent)
        }

    }

    /**
     * A missing id becomes "-1", and getData shows the FAQ bubble only for that value.
     */
    private val userId by lazy { intent.getStringExtra("Key") ?: "-1" }
    /**
     * The safe cast gives null when the extra is absent or of another type, and then no recharge
     * text is sent.
     */
    private val rechargeRecord by lazy { intent.getSerializableExtra("Key1") as? RechargeRecord }
    private val mAdapter = NewMsgAdapter()
    /**
     * Holds only the first page plus the FAQ bubble; it is rebuilt on each first-page load, while
     * older pages go straight into the adapter.
     */
    private var msgList: MutableList<MessageBean> = mutableListOf()
    private var uploadJob: Job? = null
    /**
     * Holds the latest history response; its system_head_img is the avatar for local FAQ answers.
     */
    private var mModel: MessageModel? = null
    override fun getLayoutId(): Int {
        return R.layout.act_online_service
    }

    override fun getTopBarTitle(): String {
        return "在线客服"
    }

    override fun bindEvent() {
        initUI()
        initRecyclerview()
        initListener()
        getData()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(et_content)
    }


    private fun initUI() {

    }

    private fun initRecyclerview() {
        val layoutManager = LinearLayoutManager(this)
        // Anchors a short list to the bottom, so the newest messages sit just above the input like
        // a chat.
        layoutManager.stackFromEnd = true
        recycler_view?.layoutManager = layoutManager
        recycler_view.adapter = mAdapter

        // A tapped FAQ entry adds the question as the user's own bubble and its stored answer as
        // an incoming one, with no network call.
        mAdapter.setOnBootItemClickListener(object : NewMsgAdapter.OnBootItemClickListener {
            override fun onBootItemClick(model: FAQBean) {
                val myMsg = MessageBean().apply {
                    is_my = "y"
                    type = "text"
                    head_img = MyApp.userInfo.img
                    content = model.title
                    time_label = "刚刚"
                }
                mAdapter.addData(myMsg)
                val msg = MessageBean().apply {
                    type = "text"
                    is_my = "n"
                    user_id = userId
                    head_img = mModel?.system_head_img
                    content = model.content
                    time_label = "刚刚"
                }
                mAdapter.addData(msg)
                // With 10 items this scrolls to position 9, the newest message.
                recycler_view.scrollToPosition(mAdapter.itemCount - 1)
            }
        })
    }

    private fun initListener() {
        refresh_layout.setOnRefreshListener {
            currentPage = DEFAULT_PAGE
            getData()
        }
        refresh_layout.setOnLoadMoreListener {
            // The page is raised before the request; the failure callback lowers it again.
            currentPage++
            getData()
        }
        et_content?.setOnEditorActionListener { v, actionId, event ->
            v.id == R.id.iv_send
        }
        et_content?.setOnKeyListener { v, keyCode, event ->
            v.id == R.id.iv_send
        }
        iv_photo.clickWithTrigger {
            clickPhoto()
        }
        iv_send.clickWithTrigger {
            sendInputText()
        }
    }

    private fun clickPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.create())
            .selectionMode(PictureConfig.SINGLE)
            .isCompress(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let { list ->
                        if (list.isEmpty()) {
                            return
                        }
                        // Only the compressed path of the single chosen image is used; it is kept
                        // in the field because sendMessage's success callback shows this local
                        // file.
                        currentImagePath = list[0].compressPath
                        uploadImage(currentImagePath) {
                            hideLoadingDialog()
                            // 图片宽高
                            val opts = BitmapFactory.Options()
                            // Only the dimensions are decoded, with no pixel data loaded; a 1080
                            // by 1920 image gives ext "1080*1920".
                            opts.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(currentImagePath, opts)
                            val imageWidth = opts.outWidth
                            val imageHeight = opts.outHeight

                            val chatRequest = ChatRequest()
                            // The message content is the file reference returned by the upload,
                            // not the local path.
                            chatRequest.content = it.file
                            chatRequest.type = "image"
                            chatRequest.ext = "$imageWidth*$imageHeight"
                            sendMessage(chatRequest)

                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Requests the current page for this chat partner. Both indicators are finished in each
     * callback, because either a refresh or a load-more may have started the call.
     */
    private fun getData() {
        val params = HashMap<String, String>()
        params["page"] = currentPage.toString()
        params["to_user_id"] = userId
        ApiClient.request(
            "user/chatMessages",
            MessageModel::class.java,
            params,
            {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                mModel = it
                if (it != null) {
                    if (currentPage == DEFAULT_PAGE) {
                        msgList.clear()
                        // Each page comes newest first and is reversed before display; later pages
                        // are inserted at index 0 (see the else branch).
                        val pageMessages = it.message.reversed()
                        if (pageMessages.isNotEmpty()) {
                            msgList.addAll(pageMessages)
                        }
                        // The FAQ bubble needs both entries in the response and no partner id, and
                        // it goes after the history, at the bottom.
                        if (!it.faq.isNullOrEmpty() && userId == "-1") {
                            val msg = MessageBean().apply {
                                type = "official_reply"
                                head_img = it.system_head_img
                                faq = it.faq
                            }
                            msgList.add(msg)
                        }
                        // The recharge record's text is sent with the first load only (the list is
                        // still empty then), so a pull-to-refresh does not send it again.
                        if (rechargeRecord != null && mAdapter.data.isEmpty()) {
                            sendRechargeMsg()
                        }
                        mAdapter.setNewData(ArrayList(msgList))
                    } else {
                        // A newest-first page [m20..m11] becomes [m11..m20] and lands above m21,
                        // the oldest message already shown.
                        mAdapter.addData(0, it.message.reversed())
                    }
                    // This also runs after a load-more, so the view jumps back to the newest
                    // message.
                    recycler_view.scrollToPosition(mAdapter.itemCount - 1)
                }
            },
            {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (currentPage > DEFAULT_PAGE) currentPage--
                ToastUtils.showShort(it.message)
            }
        )
    }

    /**
     * Builds a multi-line text from the record's pay name, order number and time, and sends it
     * like typed input.
     */
    private fun sendRechargeMsg() {
        sendTextMessage(
            StringBuilder()
                .append("你好，").append("付款了，充值未到账").append("\n")
                .append("充值方式：").append(rechargeRecord?.pay_name).append("\n")
                .append("订单编号：").append(rechargeRecord?.order_sn).append("\n")
                .append("交易时间：").append(rechargeRecord?.created_at)
                .toString()
        )
    }

    private fun sendInputText() {
        sendTextMessage(et_content.text.toString())
    }

    /**
     * Empty or null content returns early, after the keyboard has been shown. The local bubble is
     * added and the input cleared only in the success callback, so text stays in the field until
     * the server accepts it.
     */
    private fun sendTextMessage(content: String?) {
        KeyboardUtils.showSoftInput(et_content)
        if (TextUtils.isEmpty(content)) {
            return
        }
        val chatRequest = ChatRequest()
        chatRequest.content = content
        chatRequest.type = "text"
        chatRequest.to_user_id = userId

        ApiClient.request(
            "user/sendMessage",
            String::class.java,
            JSON.toJSON(chatRequest) as JSONObject,
            {
                et_content.setText("")
                val msg = MessageBean().apply {
                    is_my = "y"
                    type = "text"
                    head_img = MyApp.userInfo.img
                    this.content = content
                    time_label = "刚刚"
                }
                mAdapter.addData(msg)
                recycler_view.scrollToPosition(mAdapter.itemCount - 1)
            }
        )
    }


    /**
     * Sets to_user_id, then sends under a loading dialog that either callback hides. The success
     * path always renders an image bubble from currentImagePath; the image flow is its only caller
     * here.
     */
    internal fun sendMessage(chatRequest: ChatRequest) {
        showLoadingDialog("发送中…")
        ApiClient.request(
            "user/sendMessage",
            String::class.java,
            JSON.toJSON(chatRequest.apply { to_user_id = userId }) as JSONObject,
            {
                hideLoadingDialog()
                val msg = MessageBean().apply {
                    is_my = "y"
                    type = "image"
                    head_img = MyApp.userInfo.img
                    content = currentImagePath
                    time_label = "刚刚"
                }
                mAdapter.addData(msg)
                recycler_view.scrollToPosition(mAdapter.itemCount - 1)
            },
            {
                hideLoadingDialog()
            }
        )
    }

    /**
     * Set in the picker callback before the upload starts, and read again when the send succeeds.
     */
    internal lateinit var currentImagePath: String
    private fun uploadImage(filePath: String, onUploaded: (UploadPicResponse.DataBean) -> Unit) {
        showLoadingDialog()
        val url = MyApp.config.upload_image_url
        // For ".../upload/image?key=abc", baseUrl runs up to and including the last slash,
        // ".../upload/", and keyValue is "abc", everything after the first "key=".
        val baseUrl = url.substring(0, url.lastIndexOf("/") + 1)
        val keyTag = "key="
        val keyValue = url.substring(url.indexOf(keyTag) + keyTag.length)
        val uid = MyApp.userInfo.user_id
        val fail: (String?) -> Unit = {
            hideLoadingDialog()
            ToastUtils.showShort(it)
        }
        // On failure the dialog is hidden and the message toasted; on success, hiding the dialog
        // is left to onUploaded.
        uploadJob = ApiClient.upload(baseUrl, mapOf("key" to keyValue, "uid" to uid, "type" to "1"), filePath,
            UploadPicResponse.DataBean::class.java, onUploaded) { fail(it.message) }
    }
}
