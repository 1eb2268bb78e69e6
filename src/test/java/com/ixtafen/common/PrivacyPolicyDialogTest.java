/*
 * Runs the privacy-policy dialog on a Robolectric activity and checks it from outside: the
 * footer's two links, that Back reports a rejection but leaves the dialog up, that Accept reports
 * and dismisses, and that a null callback is accepted. Each test reads the dialog back through
 * ShadowDialog.getLatestDialog, so that read must come right after PrivacyPolicyDialog.show.
 */
package com.ixtafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void acceptDismissesAndBackRejectsWhileTheDialogStays() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        PrivacyPolicyDialog.show(activity, new PrivacyPolicyDialog.Callback() {
            @Override public void onAccept() { calls.add("accept"); }
            @Override public void onReject() { calls.add("reject"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView footer = dialog.findViewById(R.id.ewc_pp_footer);
        // The footer text is expected to be Spanned, with its links attached as URLSpans somewhere
        // over its full length.
        URLSpan[] links = ((Spanned) footer.getText()).getSpans(0, footer.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("ew://" + activity.getPackageName() + "/private", links[0].getURL());
        assertTrue(links[1].getURL().startsWith("ew://" + activity.getPackageName() + "/"));

        // A Back press is a key-down followed by a key-up; the platform Dialog acts on the up only
        // after it has tracked the down, so both are sent.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The single entry is the rejection, and the rejection did not dismiss the dialog.
        assertEquals(1, calls.size());

        dialog.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[reject, accept]", calls.toString());
    }

    @Test
    public void aMissingCallbackIsAllowed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With a null callback, pressing Accept must still dismiss the dialog and must not throw.
        PrivacyPolicyDialog.show(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(dialog.isShowing());
    }
}
