/*
 * Robolectric tests that drive OfferActivity through its views, looked up by ViewId, for
 * placements served by offers.elvalin.example. Each test sets a placement, opens the activity and
 * waits until it finishes or shows its query message. Answers are entered through the SUBMIT_1 and
 * SUBMIT buttons and the content views. What was posted is read back from the server's admin
 * actions list. Before each test the SDK is initialized with a country and a ZIP code.
 */
package com.elvalin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    private OfferActivity offer;

    @Before
    public void init() throws Exception {
        StubServerProcess.start();
        MagnoliaSDK.init(RuntimeEnvironment.getApplication(), null);
        // the user's country and ZIP code are known
        MagnoliaSDK.setDatapoint("country_code", "us");
        MagnoliaSDK.setDatapoint("zipcode", "10001");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper each time so posted work
        // runs; the final assertTrue fails on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View find(ViewId id) {
        return offer.findViewById(id.getViewId());
    }

    private void open(String placement) throws Exception {
        MagnoliaSDK.setPlacementId(placement);
        offer = Robolectric.buildActivity(OfferActivity.class, new Intent("offer")).setup().get();
        // Either outcome ends the wait: an offer shows its query message, while a placement with
        // no offer finishes the activity.
        await(() -> offer.isFinishing() || find(ViewId.OFFER_QUERY_MSG) != null);
    }

    /** What the offer service recorded once it has the answers posted to the path. */
    private static String awaitPosted(String path) throws Exception {
        String posted = "";
        // Polls the admin record until it names the offer path, then returns the last text read so
        // a failing assertion shows it.
        for (int i = 0; i < 200 && !posted.contains(path); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            posted = StubServerProcess.get("offers.elvalin.example", "/admin/offers/actions");
        }
        return posted;
    }

    private void enterEmail(String email) {
        // The EDIT field is looked up only after SUBMIT_1 is clicked; the idle after SUBMIT runs
        // the work the click posted.
        find(ViewId.SUBMIT_1).performClick();
        ((EditText) find(ViewId.EDIT)).setText(email);
        find(ViewId.SUBMIT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offerRunsToTheConfirmationAndPostsTheAnswers() throws Exception {
        open("solo-main");
        assertEquals("Music Monthly", ((TextView) find(ViewId.CONTENT_TITLE)).getText().toString());
        enterEmail("me@mail.example.co.uk");
        await(() -> find(ViewId.CONTENT) instanceof DateInputView);

        ViewGroup date = (ViewGroup) find(ViewId.CONTENT);
        ((EditText) date.getChildAt(0)).setText("03");
        ((EditText) date.getChildAt(1)).setText("15");
        ((EditText) date.getChildAt(2)).setText("1990");
        find(ViewId.SUBMIT).performClick();
        await(() -> find(ViewId.CONTENT) instanceof TextView
                && ((TextView) find(ViewId.CONTENT)).getText().toString().startsWith("Thank you! Music Monthly"));
        String posted = awaitPosted("/api/offer/101/?");
        // The @ of the address is posted URL-encoded as %40.
        assertTrue(posted, posted.contains("email=me%40mail.example.co.uk"));
        assertTrue(posted, posted.contains("birth_date=1990-03-15"));
        assertTrue(posted, posted.contains("user_action=email"));
    }

    @Test
    public void noOfferClosesTheFlow() throws Exception {
        open("solo-nothing");
        await(() -> offer.isFinishing());
        assertEquals("No offer is available right now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidEmailIsRefused() throws Exception {
        open("solo-main");
        enterEmail("me@");
        assertEquals("Please enter a valid e-mail address.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused address is not kept as the email datapoint.
        assertNull(MagnoliaSDK.getDatapoint("email"));
    }

    @Test
    public void multiChoiceSubmitsTheChosenValues() throws Exception {
        open("solo-survey");
        find(ViewId.SUBMIT_1).performClick();
        await(() -> find(ViewId.LIST) != null);
        ListView choices = (ListView) find(ViewId.LIST);
        // Checking items 0 and 2 posts the genres parameter twice, rock then jazz, in list order.
        choices.setItemChecked(0, true);
        choices.setItemChecked(2, true);
        find(ViewId.SUBMIT).performClick();
        String posted = awaitPosted("/api/offer/102/?");
        assertTrue(posted, posted.contains("genres=rock&genres=jazz"));
        assertTrue(posted, posted.contains("user_action=viewnow"));
    }
}
