/*
 * Developer screen that edits the base URL and the developer-mode flag kept in DefaultStorage.
 * defaultStorage is filled by injection, which must happen before onCreate reads it here.
 */
package team.opay.benefit.module.development

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.calendar.onClick
import app.image2.ToastUtils
import app.url.DefaultStorage
import javax.inject.Inject
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** Developer screen: the server address the app talks to and developer mode. */
class DevelopmentActivity : BaseActivity(R.layout.activity_development) {

    @Inject
    lateinit var defaultStorage: DefaultStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        val urlInput = findViewById<EditText>(R.id.et_base_url)
        urlInput.setText(defaultStorage.baseUrl)
        findViewById<TextView>(R.id.btn_save_base_url).onClick {
            val url = urlInput.text.toString().trim()
            if (url.startsWith("http://") || url.startsWith("https://")) {
                defaultStorage.baseUrl = url
                ToastUtils.show(this, R.string.dev_base_url_saved)
            } else {
                ToastUtils.show(this, R.string.dev_base_url_invalid)
            }
        }
        findViewById<SwitchCompat>(R.id.switch_developer_mode).apply {
            // The checked state is set before the listener is attached, so showing the stored
            // value does not write it back to storage.
            isChecked = defaultStorage.isDeveloperMode()
            setOnCheckedChangeListener { _, checked -> defaultStorage.setDeveloperMode(checked) }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, DevelopmentActivity::class.java))
        }
    }
}
