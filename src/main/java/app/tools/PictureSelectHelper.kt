/*
 * Opens PictureSelector's full-screen preview, locked to portrait with the default picture style,
 * either playing a single video or paging through a list of images.
 */
package app.tools

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import com.haiwang.app1.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

object PictureSelectHelper {

    fun openPreview(activity: Activity, position: Int, data: MutableList<LocalMedia>, isVideo: Boolean = false) {
        val model = PictureSelector.create(activity)
            .themeStyle(R.style.picture_default_style)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        if(isVideo){
            // Video mode plays only the item at position, preferring androidQToPath and falling
            // back to path when it is null or empty; position must be a valid index into data.
            val bean = data[position]
            val path = if(TextUtils.isEmpty(bean.androidQToPath)) bean.path else bean.androidQToPath
            model.externalPictureVideo(path)
        }else{
            // Image mode passes the whole list and the starting index, loading pictures through
            // the app's image engine.
            model
                .imageEngine(ImageEngineProvider.create())
                .openExternalPreview(position, data)
        }
    }
}
