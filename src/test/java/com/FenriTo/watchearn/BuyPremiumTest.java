/*
 * Robolectric tests that drive BuyPremium through its bKash and PayPal panels, its submit checks
 * and its write to premium/<uid>. Before each test the database is set to allow access and a fresh
 * anonymous user signs in, and only then is the activity built, so it sees that user. Clicks go
 * through click(), which drains the main looper so that database callbacks, toasts and dialogs
 * posted there have run before any assertion. storedRequest reads the same path back to check what
 * a submit wrote.
 */
package com.FenriTo.watchearn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyPremiumTest {

    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private BuyPremium buyPremium;

    @Before
    public void start() {
        // An earlier test may have left permission denied, as submitSendsRequest does, so it is
        // cleared before anything reads or writes.
        database.setPermissionDenied(false);
        auth.signInAnonymously();
        buyPremium = Robolectric.buildActivity(BuyPremium.class).setup().get();
    }

    private void click(int id) {
        buyPremium.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) buyPremium.findViewById(id)).setText(text);
    }

    private String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns null both when nothing is stored at the path and when the read is cancelled, because
     * the one-element holder then keeps its null; it needs a signed-in user to build the path.
     */
    private User storedRequest() {
        User[] stored = new User[1];
        database.getReference("premium/" + auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read's listener is posted to the main looper, so without this idle the method would
        // return before onDataChange had set the holder.
        shadowOf(getMainLooper()).idle();
        return stored[0];
    }

    @Test
    public void paymentMethodSwitchesPanels() {
        View bKashForm = buyPremium.findViewById(R.id.bpbKashContainer);
        View payPalButton = buyPremium.findViewById(R.id.bpPayPalBtn);
        click(R.id.bpbKash);
        assertEquals(View.VISIBLE, bKashForm.getVisibility());
        assertEquals(View.GONE, payPalButton.getVisibility());

        click(R.id.bpPayPal);
        assertEquals(View.GONE, bKashForm.getVisibility());
        assertEquals(View.VISIBLE, payPalButton.getVisibility());
    }

    @Test
    public void instructionShowsHelpDialog() {
        click(R.id.bpbKash);
        click(R.id.bpbKashInstruction);
        assertEquals("bKash Pay Help", latestDialogText(androidx.appcompat.R.id.alertTitle));
    }

    /**
     * Fields are checked in the order name, number, transaction id, and each submit toasts only
     * the first blank one; nothing is written until all three are filled.
     */
    @Test
    public void submitAsksForFirstBlankField() {
        click(R.id.bpbKashSubmitBtn);
        assertEquals("Input your name", ShadowToast.getTextOfLatestToast());
        type(R.id.bpbKashNameInput, "Rahim");
        click(R.id.bpbKashSubmitBtn);
        assertEquals("Input phone number", ShadowToast.getTextOfLatestToast());
        type(R.id.bpbKashNumberInput, "01711111111");
        click(R.id.bpbKashSubmitBtn);
        assertEquals("Input bKash Transaction Id", ShadowToast.getTextOfLatestToast());
        assertNull(storedRequest());
    }

    @Test
    public void submitSendsRequest() {
        String uid = auth.getCurrentUser().getUid();
        type(R.id.bpbKashNameInput, "Rahim");
        type(R.id.bpbKashNumberInput, "01711111111");
        type(R.id.bpbKashTrxIdInput, "TRX1");
        click(R.id.bpbKashSubmitBtn);

        // A successful submit stores the request under the user's uid, records a nonzero buy date
        // through Util and shows a confirmation dialog.
        assertEquals(new User(uid, "Rahim", "01711111111", "TRX1", false), storedRequest());
        assertNotEquals(0L, (long) Util.getBuyDate());
        assertTrue(latestDialogText(android.R.id.message).contains("request has been sent"));

        // The three fields keep their text, so the next two submits pass validation and reach the
        // write: with access denied the write fails and a failure dialog appears, and once signed
        // out there is no uid and only a toast appears.
        database.setPermissionDenied(true);
        click(R.id.bpbKashSubmitBtn);
        assertTrue(latestDialogText(android.R.id.message).contains("could not be completed"));

        auth.signOut();
        click(R.id.bpbKashSubmitBtn);
        assertEquals("Could Not Complete Payment", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Choosing PayPal and then pressing its button starts a view intent for the seller's page.
     */
    @Test
    public void payPalButtonOpensPayPalPage() {
        click(R.id.bpPayPal);
        click(R.id.bpPayPalBtn);
        Intent intent = shadowOf(buyPremium).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://paypal.me/exampleseller"), intent.getData());
    }
}
