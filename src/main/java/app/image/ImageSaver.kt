/*
 * As a Runnable, decodes the base64 text, overwrites filePath with the bytes, then posts a save
 * success toast on the web activity.
 */
package app.image

import android.util.Base64
import android.widget.Toast
import app.image2.DelayUtils
import app.image2.ToastUtils
import com.lanlenix.jubao.R
import team.opay.benefit.module.h5.WebActivity
import java.io.FileOutputStream

class ImageSaver(
    private val jsFunction: WebActivity.JsFunction,
    private val imgBase64: String,
    private val filePath: String
) : Runnable {

    override fun run() {
        // 解码Base64
        val decode = Base64.decode(imgBase64, Base64.DEFAULT)
        // 写入文件
        FileOutputStream(filePath).use { fileOutputStream ->
            fileOutputStream.write(decode)
        }

        // A bad base64 string or a write error throws out of run before this point, so no toast is
        // shown.
        DelayUtils.postDelayed(action = {
            jsFunction.webActivity.apply {
                ToastUtils.show(
                    this, getString(R.string.save_success),
                    Toast.LENGTH_SHORT
                )
            }
        })
    }
}
