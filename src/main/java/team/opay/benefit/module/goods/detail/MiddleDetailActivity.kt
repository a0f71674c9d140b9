/*
 * Starts Taobao authorisation through TradeAuth when created and shows any authorisation error in
 * tv_auth_state. The channel and url extras are read lazily into public fields.
 * MiddleDetailViewModel.onAuthSuccess reads them to open GoodsDetailActivity once the server
 * accepts the code.
 */
package team.opay.benefit.module.goods.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.baichuan.nb_trade.TradeAuth
import goods.detail.middle.MiddleDetailAuthCallback
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** Authorises the Taobao account for goods with an oauth url, then opens their detail. */
class MiddleDetailActivity : BaseActivity(R.layout.activity_middle_detail) {

    companion object {
        const val KEY_CHANNEL = "channel"
        const val KEY_H5_URL = "h5Url"
        const val KEY_CLICK_URL = "clickUrl"
        const val KEY_OAUTH_URL = "oauthUrl"

        @JvmStatic
        fun start(context: Context, channel: Int?, h5Url: String?, clickUrl: String?, oauthUrl: String?) {
            val intent = Intent(context, MiddleDetailActivity::class.java)
                .putExtra(KEY_CHANNEL, channel ?: 0)
                .putExtra(KEY_H5_URL, h5Url)
                .putExtra(KEY_CLICK_URL, clickUrl)
                .putExtra(KEY_OAUTH_URL, oauthUrl)
            context.startActivity(intent)
        }
    }

    val viewModel: MiddleDetailViewModel by lazyViewModel()

    /**
     * Defaults to 0 when the extra is absent; start already turns a null channel into 0.
     */
    val channel: Int by lazy { intent.getIntExtra(KEY_CHANNEL, 0) }
    val h5Url: String? by lazy { intent.getStringExtra(KEY_H5_URL) }
    val clickUrl: String? by lazy { intent.getStringExtra(KEY_CLICK_URL) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stateView = findViewById<TextView>(R.id.tv_auth_state)
        // The activity is the lifecycle owner, so updates stop once it is destroyed; a null
        // message clears the text.
        viewModel.errorData.observe(this, Observer { message -> stateView.text = message ?: "" })
        TradeAuth.startAuth(MiddleDetailAuthCallback(this))
    }
}
