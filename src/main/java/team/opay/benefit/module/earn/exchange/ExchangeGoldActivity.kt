package team.opay.benefit.module.earn.exchange

import android.os.Bundle
import app.calendar.hide
import app.calendar.onClick
import app.calendar.show
import exchange.gold.ExchangeGoldObserver
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** The gold exchange screen: the user's coins, the exchange rate and amount, today's and total gains. */
class ExchangeGoldActivity : BaseActivity(R.layout.activity_exchange_gold) {

    private val viewModel: ExchangeGoldViewModel by lazyViewModel()

    /** The coins that count for the exchange. */
    var goldBalance = 0

    override fun getTitleResId(): Int = R.string.exchange_gold_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.exchangeInfo.observe(this, ExchangeGoldObserver(this))
        findCachedViewById(R.id.retry_layout)?.onClick { loadExchangeInfo() }
        loadExchangeInfo()
    }

    private fun loadExchangeInfo() {
        findCachedViewById(R.id.retry_layout).hide()
        findCachedViewById(R.id.loading_layout).show()
        viewModel.loadExchangeInfo()
    }

    /** The part of the balance that exchanges whole: a multiple of the exchange rate. */
    fun calculateGold(): Int {
        val rate = viewModel.exchangeInfo.value?.pointRate ?: 0
        return if (rate > 0) goldBalance / rate * rate else goldBalance
    }
}
