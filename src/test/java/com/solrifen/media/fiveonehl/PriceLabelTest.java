/*
 * Checks under Robolectric how one DiamondLabelView shows its price box for video rows of
 * different pay types and prices. A helper builds each row, and each setDiamond call is followed
 * by a check of the container's visibility and, when it is shown, of the price text.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.view.DiamondLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price tag on a video card: paid items show their price, free ones say so, VIP items and ads show none. */
@RunWith(RobolectricTestRunner.class)
public class PriceLabelTest {

    /**
     * Sets only the pay type and price, so every other field keeps its default and isAd stays
     * false unless a case sets it.
     */
    private static VideoItemBean video(String payType, String money) {
        VideoItemBean item = new VideoItemBean();
        item.pay_type = payType;
        item.money = money;
        return item;
    }

    @Test
    public void labelFollowsPayTypeAndPrice() {
        // One label is reused across all cases, so each setDiamond call must set the visibility
        // itself; for example, the "free" case must show the box again after the "vip" case hid
        // it.
        DiamondLabelView label = new DiamondLabelView(RuntimeEnvironment.getApplication());
        View container = label.findViewById(R.id.llDiamondContainer2);
        TextView price = label.findViewById(R.id.tvCoinNum);

        label.setDiamond(video("money", "30"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("30", price.getText().toString());

        label.setDiamond(video("vip", "30"));
        assertEquals(View.GONE, container.getVisibility());

        label.setDiamond(video("free", "0"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("免费", price.getText().toString());

        // A paid row priced "0" hides the box instead of showing a price of "0".
        label.setDiamond(video("money", "0"));
        assertEquals(View.GONE, container.getVisibility());

        VideoItemBean ad = video("money", "30");
        ad.isAd = true;
        label.setDiamond(ad);
        assertEquals(View.GONE, container.getVisibility());
    }
}
