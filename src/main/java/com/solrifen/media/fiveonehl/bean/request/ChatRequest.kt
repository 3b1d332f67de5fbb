package com.solrifen.media.fiveonehl.bean.request

/** A chat message to send: type "text" or "image" (content is the uploaded file, ext its "w*h"). */
class ChatRequest {
    var content: String? = null
    var type: String? = null
    var ext: String? = null
    var to_user_id: String? = null
}
