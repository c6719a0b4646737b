/*
 * Robolectric tests of the Premium screen: how it reads premium/<uid> to show whether the package
 * is active and when it expires, how it reports failed reads, and how it sends the user to
 * NoInternetActivity when offline or on to BuyPremium. Each test clears the permission flag and
 * signs in a fresh anonymous user, whose uid is the key the screen looks up. start() builds a new
 * Premium through its full lifecycle, so each call repeats the check against whatever the test
 * stored.
 */
package com.FenriTo.watchearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private String uid;

    @Before
    public void signIn() {
        database.setPermissionDenied(false);
        auth.signInAnonymously();
        uid = auth.getCurrentUser().getUid();
    }

    private Premium start() {
        return Robolectric.buildActivity(Premium.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent, so the one built here is
        // whichever the manifest marks as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof Premium);
        assertTrue(activity.getApplication() instanceof App);
        // With no record stored for the new user, Util.isPremium reads false after launch.
        assertFalse(Util.isPremium());
    }

    @Test
    public void showsNotActivatedWithoutPremiumUser() {
        // The flag is set true first, so reading false afterwards shows the screen clears it, once
        // with no record and once with a record whose activation flag is false.
        Util.setPremium(true);
        Premium premium = start();
        assertEquals("Premium Package Not Activated", text(premium, R.id.premiumPackageDetails));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.premiumBuyBtn).getVisibility());
        assertFalse(Util.isPremium());

        Util.setPremium(true);
        database.getReference("premium/" + uid).setValue(new User(uid, "Rahim", "01711111111", "TRX1", false));
        assertEquals("Premium Package Not Activated", text(start(), R.id.premiumPackageDetails));
        assertFalse(Util.isPremium());
    }

    @Test
    public void showsActivatedPackageAndItsExpiry() {
        database.getReference("premium/" + uid).setValue(new User(uid, "Rahim", "01711111111", "TRX1", true));
        Premium premium = start();
        assertEquals("Premium Package Activated", text(premium, R.id.premiumPackageDetails));
        assertEquals(View.GONE, premium.findViewById(R.id.premiumPackageEndDate).getVisibility());
        assertTrue(Util.isPremium());

        // Moves the buy date back by 100 days in milliseconds; the rebuilt screen then states the
        // days left, and the pattern accepts either of two adjacent counts.
        Util.setBuyDate(System.currentTimeMillis() - 100L * 24 * 60 * 60 * 1000);
        String expiry = text(start(), R.id.premiumPackageEndDate);
        assertTrue(expiry, expiry.matches("Package expires in 26[56] days"));
    }

    @Test
    public void failedCheckShowsToast() {
        // Each start adds one toast, hence the running counts. A bare string cannot be mapped onto
        // User, so DataSnapshot.getValue throws DatabaseException; denied permission makes the
        // read call onCancelled; signed out, there is no uid to read.
        database.getReference("premium/" + uid).setValue("pending");
        start();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Failed To Check Premium Package", ShadowToast.getTextOfLatestToast());

        database.setPermissionDenied(true);
        start();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Failed To Check Premium Package", ShadowToast.getTextOfLatestToast());

        auth.signOut();
        start();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Failed To Check Premium Package", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensNoInternetScreenWhenOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is the offline case: the screen starts NoInternetActivity and
        // finishes itself, and the started intent is then used to build that screen to see it
        // starts without throwing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Premium premium = start();

        Intent next = shadowOf(premium).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(premium.isFinishing());
        Robolectric.buildActivity(NoInternetActivity.class, next).setup();
    }

    @Test
    public void buyButtonOpensBuyPremiumAndBackImagesGoBack() {
        // The buy button moves on to BuyPremium and finishes Premium; imageView99 on Premium and
        // imageView999 on BuyPremium each finish their own screen.
        Premium premium = start();
        premium.findViewById(R.id.premiumBuyBtn).performClick();
        assertEquals(BuyPremium.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        assertTrue(premium.isFinishing());

        premium = start();
        premium.findViewById(R.id.imageView99).performClick();
        assertTrue(premium.isFinishing());

        BuyPremium buyPremium = Robolectric.buildActivity(BuyPremium.class).setup().get();
        buyPremium.findViewById(R.id.imageView999).performClick();
        assertTrue(buyPremium.isFinishing());
    }
}
