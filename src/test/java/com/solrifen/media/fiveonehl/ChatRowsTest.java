/*
 * Fills NewMsgAdapter with five messages inside a set-up FragmentActivity, then creates and binds
 * each row by hand. It checks that text, image and official-reply rows show their content, and
 * that the right-hand text row uses the send layout.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.FAQBean;
import com.solrifen.media.fiveonehl.bean.response.MessageBean;
import com.solrifen.media.fiveonehl.databinding.ItemViewFeedBackReplySendBinding;
import com.solrifen.media.fiveonehl.ui.chat.NewMsgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The customer-service chat rows: each message kind inflates its own row layout and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {

    /**
     * Builds one message from type, is_my ("y" gives a right-hand row) and content. Every message
     * gets the same time label.
     */
    private static MessageBean message(String type, String isMy, String content) {
        MessageBean m = new MessageBean();
        m.type = type;
        m.is_my = isMy;
        m.content = content;
        m.time_label = "10:00";
        return m;
    }

    @Test
    public void eachMessageKindShowsInItsRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        FAQBean faq = new FAQBean();
        faq.title = "How do I pay?";
        // The official reply carries no content; what it shows comes from its faq list.
        MessageBean reply = message(MessageBean.TYPE_OFFICIAL_REPLY, null, null);
        // The same FAQ object is added twice, so the reply's nested list should count two items.
        reply.faq = Arrays.asList(faq, faq);
        NewMsgAdapter adapter = new NewMsgAdapter();
        list.setAdapter(adapter);
        // The order fixes the positions the asserts read: left text, right text, left image, right
        // image, then official reply.
        adapter.setList(Arrays.asList(message("text", null, "hello"), message("text", "y", "hi there"),
                message(MessageBean.TYPE_IMAGE, null, "/a.png"), message(MessageBean.TYPE_IMAGE, "y", "/b.png"), reply));
        View[] rows = new View[5];
        for (int i = 0; i < rows.length; i++) {
            // Each row is made by calling the adapter directly for its position's view type. This
            // gives all five rows without waiting for a layout pass.
            BaseViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }

        assertEquals("hello", ((TextView) rows[0].findViewById(R.id.tv_content)).getText().toString());
        // A generated binding's bind throws when a required view is missing, so this also checks
        // that row 1 was inflated from the send layout.
        assertEquals("hi there", ItemViewFeedBackReplySendBinding.bind(rows[1]).tvContent.getText().toString());
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.iv_content).getVisibility());
        assertEquals(View.VISIBLE, rows[3].findViewById(R.id.iv_content).getVisibility());
        RecyclerView faqList = rows[4].findViewById(R.id.recyclerView);
        // The reply row's inner RecyclerView holds one item per FAQ entry, so two here.
        assertEquals(2, faqList.getAdapter().getItemCount());
    }
}
