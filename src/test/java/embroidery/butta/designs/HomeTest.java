/*
 * Robolectric tests of the home screen (StartActivity). Each of the four tiles must start its own
 * screen. Each overflow popup item must start its intent and close the popup. Back shows an exit
 * dialog the first time and finishes the second time. The contact, privacy and notes screens show
 * their string resource and close on their back button.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Launches the home screen by class, unlike TestSupport.home, which uses the manifest's
     * launcher intent.
     */
    private static StartActivity home() throws Exception {
        return TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    /** Opens the overflow popup and taps the item. */
    private static void tapPopupItem(StartActivity home, int item) {
        home.findViewById(R.id.More_Iv).performClick();
        // The popup is open after the More tap and closed after the item tap; both are checked for
        // every item.
        assertTrue(home.popupWindow.isShowing());
        home.popupWindow.getContentView().findViewById(item).performClick();
        assertFalse(home.popupWindow.isShowing());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        TestSupport.server();
        StartActivity home = home();
        // Tiles and screens are paired by index; follow fails if a click started nothing.
        int[] tiles = {R.id.Rel_Start, R.id.Rel_MyCreation, R.id.Rel_Favorites, R.id.Rel_ContactUs};
        Class<?>[] screens = {CategoryActivity.class, Creation_Activity.class, FavoriteActivity.class, ContactUsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], TestSupport.follow(home).getClass());
        }
    }

    @Test
    public void overflowItemsStartTheirIntentsAndClosePopup() throws Exception {
        StartActivity home = home();
        tapPopupItem(home, R.id.llRate);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page of this app's own package.
        assertEquals("market://details?id=embroidery.butta.designs", rate.getDataString());

        tapPopupItem(home, R.id.llShareApp);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The share chooser wraps a plain-text intent whose text ends with the store path for this
        // package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=embroidery.butta.designs"));

        tapPopupItem(home, R.id.llPrivacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tapPopupItem(home, R.id.llMoreApps);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The more-apps link ends with the developer id taken from the string resources.
        assertTrue(more.getDataString().endsWith("developer?id=" + home.getString(R.string.developer_id)));

        tapPopupItem(home, R.id.llNotes);
        assertEquals(NotesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // no app store on the device: Rate starts nothing and home stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapPopupItem(home, R.id.llRate);
        // With checks on, an unresolvable start throws, so reaching this line shows Rate handles
        // the failure itself.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backShowsExitDialogOnceThenFinishes() throws Exception {
        // Set before launch so that back shows the exit dialog.
        AppState.exitDialogEnabled = true;
        StartActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want to exit?", shadowOf(dialog).getMessage().toString());
        // "Yes" calls System.exit(0), which would end the test JVM: only its place is checked.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No closes the dialog and leaves home running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The same dialog is still the latest, so the second back shows no new one and finishes
        // instead.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoScreensShowTheirTextAndGoBack() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.Rel_ContactUs).performClick();
        checkTextAndBack(TestSupport.follow(home), R.string.contact_us_text);
        tapPopupItem(home, R.id.llPrivacy);
        checkTextAndBack(TestSupport.follow(home), R.string.privacy_policy_text);
        tapPopupItem(home, R.id.llNotes);
        checkTextAndBack(TestSupport.follow(home), R.string.notes_text);
    }

    /**
     * Compares the screen's content text with the expected string resource, then checks that its
     * back button finishes the screen.
     */
    private static void checkTextAndBack(Activity screen, int text) {
        assertEquals(screen.getString(text), ((TextView) screen.findViewById(R.id.txtContent)).getText().toString());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
