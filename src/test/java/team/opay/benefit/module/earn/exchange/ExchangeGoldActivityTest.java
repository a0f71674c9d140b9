package team.opay.benefit.module.earn.exchange;

import static org.junit.Assert.assertEquals;
import static team.opay.benefit.module.earn.EarnFragmentTest.*;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import team.opay.benefit.R;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGoldActivityTest extends ServerTest {

    @Test
    public void failureShowsRetryAndRetryShowsTheExchangeInfo() throws Exception {
        ExchangeGoldActivity a = Robolectric.setupActivity(ExchangeGoldActivity.class);
        View content = a.findViewById(R.id.content_view), retry = a.findViewById(R.id.retry_layout);
        waitFor(() -> retry.getVisibility() == View.VISIBLE); // not signed in: the server refuses
        assertEquals(View.GONE, content.getVisibility());

        signIn(storage);
        call(storage, "/api/reward/grant", "{\"location\":\"6\"}");
        retry.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("50|兑换比例：10000元宝=1元|约可兑换0.00元|50|50", String.join("|", text(content, R.id.tv_my_gold),
                text(content, R.id.tv_my_gold_desc), text(content, R.id.tv_save), text(content, R.id.tv_today_get), text(content, R.id.tv_total_get)));
    }
}
