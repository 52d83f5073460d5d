/*
 * Opens the wishes list and checks it has 40 entries, then taps the third. The confirm dialog must
 * ask about sharing, No must start nothing, and Yes must start a chooser wrapping a plain-text
 * send whose text is that entry's whole text. The same view holder is tapped twice, so the test
 * relies on the list keeping that item bound between the two taps.
 */
package com.prilavan.happybirthday.animatedframe.bdaySms;

import static com.prilavan.happybirthday.animatedframe.Host.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavan.happybirthday.animatedframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wishes, each shared as text once the user says yes. */
@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {

    @Test
    public void tappedWishIsSharedOnYesOnly() {
        SmsActivity sms = Robolectric.setupActivity(SmsActivity.class);
        RecyclerView list = sms.findViewById(R.id.recycler);
        assertEquals(40, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sms);
        // Only the first 25 characters are compared, so edits later in the text don't break this
        // check; the apostrophe is the typographic one, not ASCII.
        assertEquals("You’re a real sweetheart.", first.getText().toString().substring(0, 25));

        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        third.itemView.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Would you like to Share?", message.getText().toString());
        answer(false);
        // Null proves No started nothing; setupActivity started nothing either that could still be
        // queued.
        assertNull(shadowOf(sms).getNextStartedActivity());

        third.itemView.performClick();
        answer(true);
        Intent chooser = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text must be the item's full text, not just a prefix.
        assertEquals(((TextView) third.itemView.findViewById(R.id.sms)).getText().toString(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The send carries the third wish, so its opening differs from the first entry's.
        assertEquals("My wishes for your birthday", share.getStringExtra(Intent.EXTRA_TEXT).substring(0, 27));
    }
}
