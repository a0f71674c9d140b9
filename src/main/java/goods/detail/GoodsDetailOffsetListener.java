/*
 * Switches the close button icon on the goods detail screen as the app bar collapses. Offset 0,
 * fully expanded, uses one back icon, and a full collapse uses the other.
 */
package goods.detail;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanlenix.jubao.R;
import com.google.android.material.appbar.AppBarLayout;

import org.jetbrains.annotations.Nullable;

import team.opay.benefit.module.goods.GoodsDetailActivity;

public final class GoodsDetailOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final GoodsDetailActivity activity;

    public GoodsDetailOffsetListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(@Nullable AppBarLayout appBarLayout, int offset) {
        if (appBarLayout != null) {
            // The offset grows more negative as the bar collapses. With a range of 300, an offset
            // of -300 counts as collapsed. Offsets in between leave the icon unchanged.
            if (offset == 0) {
                ((AppCompatImageView) this.activity.findCachedViewById(team.opay.benefit.R.id.details_close)).setImageResource(R.drawable.ic_aty_back);
            } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                ((AppCompatImageView) this.activity.findCachedViewById(team.opay.benefit.R.id.details_close)).setImageResource(R.drawable.ic_gd_style2_back);
            }
        }
    }
}
