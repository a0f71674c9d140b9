/*
 * Swaps the close icon on the seckill detail page as the app bar moves. When fully expanded it
 * shows one back icon, and when fully collapsed the other. Offsets in between leave the last icon
 * in place.
 */
package app.ui.seckilldetail;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanlenix.jubao.R;
import com.google.android.material.appbar.AppBarLayout;

import org.jetbrains.annotations.Nullable;

import team.opay.benefit.module.seckillDetail.SeckillGoodsDetailActivity;

public final class DetailCloseIconListener implements AppBarLayout.OnOffsetChangedListener {
    public final SeckillGoodsDetailActivity activity;

    public DetailCloseIconListener(SeckillGoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(@Nullable AppBarLayout appBarLayout, int verticalOffset) {
        if (appBarLayout != null) {
            // The offset is 0 when expanded and negative when scrolled, so its absolute value is
            // compared with the scroll range. For a range of 300, an offset of -300 switches icons
            // and -150 changes nothing.
            if (verticalOffset == 0) {
                ((AppCompatImageView)this.activity.findCachedViewById(team.opay.benefit.R.id.details_close)).setImageResource(R.drawable.ic_aty_back);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                ((AppCompatImageView)this.activity.findCachedViewById(team.opay.benefit.R.id.details_close)).setImageResource(R.drawable.ic_gd_style2_back);
            }
        }
    }
}
