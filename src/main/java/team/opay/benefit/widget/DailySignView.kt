/*
 * Draws one day cell of a weekly sign-in strip. The signDay XML attribute is read once at
 * construction and picks the layout: 7 inflates the Sunday layout with tv_sunday_* ids, and any
 * other value inflates the normal layout. Values 1 to 7 also set the weekday label. Callers then
 * pass a PointInfo: setSignData styles the cell as past, today or upcoming against today's day
 * number, and setCurrentSignData rewrites only the reward text of a day not yet signed. Both
 * choose the Sunday or normal view ids from pointInfo.index, so that index is expected to match
 * the signDay the cell was built with.
 */
package team.opay.benefit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import team.opay.benefit.bean.net.PointInfo

class DailySignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Compared with pointInfo.type throughout; any type other than TYPE_MONEY, including null,
         * is handled as points.
         */
        const val TYPE_MONEY = "bonus"
        const val TYPE_POINT = "point"
    }

    init {
        initView(context, attrs, defStyleAttr)
    }


    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DailySignView, defStyleAttr, 0)
        // signDay defaults to 0 when the attribute is absent; 0 gets the normal layout and no
        // weekday label.
        val index = typedArray.getInt(R.styleable.DailySignView_signDay, 0)
        if (index == 7) {
            // attachToRoot is true, so the inflated views become children of this FrameLayout and
            // the later findViewById calls on this view reach them.
            LayoutInflater.from(context).inflate(R.layout.daily_sign_sunday_layout, this, true)
        } else
            LayoutInflater.from(context).inflate(R.layout.daily_sign_normal_layout, this, true)

        setDayView(index)
        // Recycled only after the last read, since a TypedArray must not be used after recycle.
        typedArray.recycle()
    }

    private fun setCurrentBackground(isCurrent:Boolean) {
        if (isCurrent) {
            // The ff9849 background marks today's cell; every other day gets the f9f9fb one.
            setBackgroundResource(R.drawable.rect_ff9849_r_2)
        } else {
            setBackgroundResource(R.drawable.rect_f9f9fb_r_2)
        }
    }

    private fun setDayView(day: Int) {
        // Values outside 1 to 7 match no branch and leave the layout's own label text unchanged.
        when (day) {
            1 -> findViewById<TextView>(R.id.tv_sign_day).text = context.getString(R.string.Monday)
            2 -> findViewById<TextView>(R.id.tv_sign_day).text = context.getString(R.string.Tuesday)
            3 -> findViewById<TextView>(R.id.tv_sign_day).text =
                context.getString(R.string.Wednesday)
            4 -> findViewById<TextView>(R.id.tv_sign_day).text =
                context.getString(R.string.Thursday)
            5 -> findViewById<TextView>(R.id.tv_sign_day).text = context.getString(R.string.Friday)
            6 -> findViewById<TextView>(R.id.tv_sign_day).text =
                context.getString(R.string.Saturday)
            7 -> findViewById<TextView>(R.id.tv_sunday_sign_day).text =
                context.getString(R.string.Sunday)
        }
    }

    fun setCurrentSignData(pointInfo: PointInfo, isNewUser: Boolean) {

        // Runs only when hasSigned is false or null; a signed day keeps whatever text setSignData
        // wrote.
        if (pointInfo.hasSigned != true) {
            val isBonus = pointInfo.type == TYPE_MONEY
            if (isBonus) {
                if ((pointInfo.index ?: 0) == 7) {
                    // The safe calls mean that if the id is absent from the inflated layout,
                    // nothing changes.
                    findViewById<TextView>(R.id.tv_sunday_sign_coin)?.text = pointInfo.desc
                } else {
                    findViewById<TextView>(R.id.tv_sign_coin)?.text = pointInfo.desc
                }
            } else {
                // The reward is doubled only for a new user while BenefitApplication's
                // isInitialized is false: point 5 shows "10元宝". A null point counts as 0.
                var point = if (isNewUser && !BenefitApplication.instance.isInitialized)
                    (pointInfo.point ?: 0) * 2
                else
                    pointInfo.point ?: 0
                if ((pointInfo.index ?: 0) == 7) {
                    findViewById<TextView>(R.id.tv_sunday_sign_coin)?.text = "${point}元宝"
                } else {
                    findViewById<TextView>(R.id.tv_sign_coin)?.text = "${point}元宝"
                }
            }
        }
    }

    fun setSignData(todayWeekOfDate:Int,pointInfo: PointInfo) {
        // A null index becomes 0. With today at 1 or more, 0 falls into the past-day branch below,
        // so the cell shows complete or missed.
        var index = pointInfo.index ?: 0
        // The background is set on every call, so a reused cell is reset for its new day.
        setCurrentBackground(todayWeekOfDate==index)
        when {
            todayWeekOfDate==index -> {
                //当天
                if (index == 7) {
                    // Replaces the weekday label that setDayView wrote with the today text;
                    // nothing later in this class restores it.
                    findViewById<TextView>(R.id.tv_sunday_sign_day).text = "今天"
                } else {
                    findViewById<TextView>(R.id.tv_sign_day).text = "今天"
                }
            }
        }

        val ivGoldCoin =
            if (index == 7) findViewById<ImageView>(R.id.iv_sunday_gold_coin) else findViewById<ImageView>(R.id.iv_gold_coin)
        when {
            // The Sunday branch is tested first, so index 7 never reaches the normal-id branches
            // below, whether Sunday is before, on or after today.
            index == 7 -> {
                when {
                    index==todayWeekOfDate -> {
                        findViewById<TextView>(R.id.tv_sunday_sign_coin).setTextColor(
                            ContextCompat.getColor(context, R.color.c_e40000)
                        )
                        if (pointInfo.hasSigned == true) {
                            findViewById<TextView>(R.id.tv_sunday_sign_coin).text = context.getString(R.string.sign_complete)
                        } else {
                            findViewById<TextView>(R.id.tv_sunday_sign_coin).text =
                                if (pointInfo.type == TYPE_MONEY) pointInfo.desc else "${pointInfo.point}元宝"
                        }
                        findViewById<TextView>(R.id.tv_sunday_sign_day).setTextColor(
                            ContextCompat.getColor(
                                context, R.color.c_e40000
                            )
                        )
                    }

                    else -> {
                        findViewById<TextView>(R.id.tv_sunday_sign_coin).text = if (pointInfo.type == TYPE_MONEY) pointInfo.desc else "${pointInfo.point}元宝"
                        findViewById<TextView>(R.id.tv_sunday_sign_coin).setTextColor(
                            ContextCompat.getColor(
                                context, R.color.c_80e40000
                            )
                        )
                        findViewById<TextView>(R.id.tv_sunday_sign_day).setTextColor(
                            ContextCompat.getColor(
                                context, R.color.c_80e40000
                            )
                        )
                    }
                }

            }

            // For example, with today 3 and index 2: a signed day shows sign_complete, otherwise
            // sign_miss. Both use the faded c_80e40000 colour.
            index < todayWeekOfDate -> {
                //当天已过

                when {
                    pointInfo.hasSigned == true -> {
                        findViewById<TextView>(R.id.tv_sign_coin).text = context.getString(R.string.sign_complete)
                        findViewById<TextView>(R.id.tv_sign_coin).setTextColor(
                            ContextCompat.getColor(
                                context, R.color.c_80e40000
                            )
                        )
                    }

                    else -> {
                        findViewById<TextView>(R.id.tv_sign_coin).text = context.getString(R.string.sign_miss)
                        findViewById<TextView>(R.id.tv_sign_coin).setTextColor(
                            ContextCompat.getColor(
                                context, R.color.c_80e40000
                            )
                        )
                    }
                }
                findViewById<TextView>(R.id.tv_sign_day).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.c_80e40000
                    )
                )
            }

            // Today's normal cell uses the full-strength c_e40000 for both texts.
            index==todayWeekOfDate -> {
                //当天
                when {
                    pointInfo.hasSigned == true -> {
                        findViewById<TextView>(R.id.tv_sign_coin).text = context.getString(R.string.sign_complete)
                    }

                    else -> {
                        findViewById<TextView>(R.id.tv_sign_coin).text =
                            if (pointInfo.type == TYPE_MONEY) pointInfo.desc else "${pointInfo.point}元宝"
                    }
                }
                findViewById<TextView>(R.id.tv_sign_coin).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.c_e40000
                    )
                )
                findViewById<TextView>(R.id.tv_sign_day).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.c_e40000
                    )
                )
            }
            else -> {
                //未开始
                findViewById<TextView>(R.id.tv_sign_day).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.c_80e40000
                    )
                )
                // Upcoming days (index greater than today) show their reward in the faded colour.
                findViewById<TextView>(R.id.tv_sign_coin).text = if (pointInfo.type == TYPE_MONEY) pointInfo.desc else "${pointInfo.point}元宝"
                findViewById<TextView>(R.id.tv_sign_coin).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.c_80e40000
                    )
                )

            }
        }
        when {
            // The "sign" icons appear only on today's cell; every other day, including past signed
            // days, gets the "unsign" variant. The red icon is for money rewards and the coin icon
            // for points.
            index==todayWeekOfDate -> {
                if (pointInfo.type == TYPE_MONEY) {
                    ivGoldCoin.setImageResource(R.mipmap.ic_new_sign_red)
                } else {
                    ivGoldCoin.setImageResource(R.mipmap.ic_new_sign_coin)
                }
            }
            else -> {
                if (pointInfo.type == TYPE_MONEY) {
                    ivGoldCoin.setImageResource(R.mipmap.ic_new_unsign_red)
                } else {
                    ivGoldCoin.setImageResource(R.mipmap.ic_new_unsign_coin)
                }
            }
        }
    }
}
