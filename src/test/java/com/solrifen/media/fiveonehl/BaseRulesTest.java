/*
 * Checks two rules under Robolectric. First, a ClickTriggerListener runs its action once for
 * clicks that come close together, until the view's duration tag is reset. Second,
 * MessageBean.getItemType picks a chat row from the message type and whether is_my is "y".
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tools.ClickTriggerListener;
import kotlin.Unit;

/** Rules the screens rest on: the debounced click and the chat row types. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void clicksWithinTheDurationAreDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-cell array is used because a lambda may not reassign a captured local. The action
        // returns Unit.INSTANCE because the listener takes a Kotlin function.
        int[] runs = {0};
        view.setOnClickListener(new ClickTriggerListener(view, v -> {
            runs[0]++;
            return Unit.INSTANCE;
        }));
        view.performClick();
        // The second click comes straight after the first, so the listener drops it and the count
        // stays 1.
        view.performClick();
        assertEquals(1, runs[0]);
        // Storing 0L under the duration tag lets the third click through, so the count reaches 2.
        view.setTag(R.id.view_trigger_duration_tag, 0L);
        view.performClick();
        assertEquals(2, runs[0]);
    }

    @Test
    public void chatRowTypeFollowsSenderAndKind() {
        MessageBean message = new MessageBean();
        message.type = "text";
        // A new bean with type "text" and no is_my gives the left text row.
        assertEquals(MessageBean.LEFT_TEXT, message.getItemType());
        message.is_my = "y";
        assertEquals(MessageBean.RIGHT_TEXT, message.getItemType());
        message.type = MessageBean.TYPE_IMAGE;
        assertEquals(MessageBean.RIGHT_IMAGE, message.getItemType());
        // A null is_my falls back to the left-hand row, here for an image.
        message.is_my = null;
        assertEquals(MessageBean.LEFT_IMAGE, message.getItemType());
        // An official reply gives OFFICIAL_REPLY even though is_my is "y", so the sender does not
        // split this kind.
        message.type = MessageBean.TYPE_OFFICIAL_REPLY;
        message.is_my = "y";
        assertEquals(MessageBean.OFFICIAL_REPLY, message.getItemType());
    }
}
