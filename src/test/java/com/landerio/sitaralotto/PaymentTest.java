/*
 * Checks the add-money flow: MainActivity's menu opens the PaymentMode sheet, which lists the
 * getPaymentMode answer and opens OfflinePaymentActivity with the chosen mode's details as extras;
 * that screen picks a screenshot from the gallery, validates the form and posts addMoney. The
 * helpers act as the user: addMoney opens the sheet and idles the main looper so the fragment
 * commits, deposit starts the screen with fixed extras, pick answers the picker the screen
 * launched, and submit fills and sends the form and returns the remark. The tests then check the
 * extras, labels, clipboard, toasts, the request sent, and whether the sheet or the screen closed.
 */
package com.landerio.sitaralotto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.activity.OfflinePaymentActivity;
import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** Jobs 8 and 9: choosing a payment mode and making an offline deposit. */
public class PaymentTest extends AppTestBase {

    /**
     * One payment mode as the server sends it; the deposit screen must show these values, so these
     * keys, spelling included, are the ones the app reads.
     */
    private static final String MODE = "{\"title\":\"Bank Transfer\",\"account_name\":\"Sitara Ltd\",\"account_number\":\"0123456789\","
            + "\"lable_trans_no\":\"Reference\",\"lable_trans_proof\":\"Receipt\",\"lable_trans_amt\":\"Amount sent\",\"desctiption\":\"<p>Pay here</p>\"}";

    /** The add-money sheet, opened from MainActivity's menu. */
    private static DialogFragment addMoney(MainActivity activity) {
        // The sheet is shown through a fragment transaction that runs only when the main looper
        // idles; the tag lookup after idle then finds it.
        shadowOf(activity).clickMenuItem(R.id.menuAddMoney);
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PaymentMode");
    }

    private static OfflinePaymentActivity deposit() {
        // These are the same extras the sheet passes on, so the deposit screen can be tested
        // without the sheet.
        Intent intent = new Intent().putExtra("AC_NAME", "Sitara Ltd").putExtra("AC_NO", "0123456789").putExtra("TITLE", "Bank Transfer");
        return Robolectric.buildActivity(OfflinePaymentActivity.class, intent).setup().get();
    }

    /** Taps upload and answers the gallery picker that it opened. */
    private static void pick(OfflinePaymentActivity pay, int resultCode, Uri uri) {
        pay.findViewById(R.id.uploadTxt).performClick();
        // The picker was started for a result; its Intent is taken from the shadow so that the
        // same one can be answered.
        Intent picker = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // For a real Uri, a 4x4 PNG is registered behind it so the screen can read an image
        // through the content resolver; a null uri answers with no data Intent at all.
        if (uri != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(pay.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        }
        // receiveResult delivers the code and data to the activity's result callback.
        shadowOf(pay).receiveResult(picker, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    /** Fills the form, submits it and returns the remark that it shows. */
    private static String submit(OfflinePaymentActivity pay, String amount, String screenshot, String transaction) {
        ((EditText) pay.findViewById(R.id.amountEdt)).setText(amount);
        ((EditText) pay.findViewById(R.id.slipEdt)).setText(screenshot);
        ((EditText) pay.findViewById(R.id.transactionEdt)).setText(transaction);
        pay.findViewById(R.id.submitBtn).performClick();
        // Validation runs on the click itself, so the remark is already set when read; an empty
        // remark means the form passed.
        return text(pay.findViewById(android.R.id.content), R.id.remarkTv);
    }

    @Test
    public void aTappedModeOpensTheDepositScreenWithItsDetails() {
        answer("getPaymentMode", "[" + MODE + "]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment sheet = addMoney(activity);
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerView);
        // The modes load asynchronously, so the test waits for the single row.
        await(() -> list.getChildCount() == 1);
        assertEquals("Bank Transfer", text(list.getChildAt(0), R.id.titleTv));
        // One tap must both dismiss the sheet and start the deposit screen.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(sheet.isAdded());

        // getNextStartedActivity takes the Intent off the shadow's queue; it is then used to build
        // a real deposit screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflinePaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sitara Ltd", next.getStringExtra("AC_NAME"));
        OfflinePaymentActivity pay = Robolectric.buildActivity(OfflinePaymentActivity.class, next).setup().get();
        View root = pay.findViewById(android.R.id.content);
        // accountNameTxt shows the mode's title, not the account name, and the three lable_ fields
        // become the field captions.
        assertEquals("Bank Transfer|0123456789|Reference|Receipt|Amount sent", text(root, R.id.accountNameTxt) + "|" + text(root, R.id.accountIdTxt)
                + "|" + text(root, R.id.transactionTxt) + "|" + text(root, R.id.slipTxt) + "|" + text(root, R.id.amountTxt));
        // The HTML description goes into a WebView as data, and the shadow records the last
        // loadDataWithBaseURL call.
        assertEquals("<p>Pay here</p>", shadowOf((android.webkit.WebView) root.findViewById(R.id.descTv)).getLastLoadDataWithBaseURL().data);

        // Tapping the account number copies it to the clipboard and confirms with a toast.
        root.findViewById(R.id.accountIdTxt).performClick();
        ClipboardManager clipboard = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Payment Id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSheetRecreatedWhileItsModesLoadLeavesThemToTheNewOne() {
        // The first sheet's load fails with 500, but only after a one-second header delay, so it
        // is still in flight when the activity is recreated.
        answers.put("getPaymentMode", new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        addMoney(controller.get());
        // Waiting until the server has seen the first request makes the recreate happen mid-load.
        await(() -> count("getPaymentMode") == 1);
        // The recreated sheet's own load then gets the single mode, also after one second.
        answers.put("getPaymentMode", new MockResponse().setBody("[" + MODE + "]").setHeadersDelay(1, TimeUnit.SECONDS));
        controller.recreate();
        // The sheet found under the tag after recreate is the new instance, and its list is the
        // one that must fill.
        DialogFragment sheet = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PaymentMode");
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerView);
        // the old sheet's failed load, answered first, must neither throw nor close the new one
        await(() -> list.getChildCount() == 1);
        // settle lets the old sheet's failure callback run as well; the new sheet must still be
        // added afterwards.
        settle();
        assertTrue(sheet.isAdded());
    }

    @Test
    public void aValidDepositIsSentAndTheScreenCloses() {
        // A success of 1 with this msg; the screen must show msg as a toast and finish.
        answer("addMoney", result("\"success\":1,\"msg\":\"Deposit received\""));
        OfflinePaymentActivity pay = deposit();
        pick(pay, Activity.RESULT_OK, Uri.parse("file:///sdcard/shot.jpg"));
        // The slip field is passed as the picker filled it; the empty remark shows that every
        // check passed.
        assertEquals("", submit(pay, "500", text(pay.findViewById(android.R.id.content), R.id.slipEdt), "TXN12345"));
        await(pay::isFinishing);
        // The request must match this pattern with its fields in this order, and payment_id
        // carries the transaction number; (?s) lets .+ match across line breaks that the
        // screenshot value may contain.
        assertTrue(sent("addMoney"), sent("addMoney").matches(
                "(?s)addMoney\\?key=.+&user_id=7&payment_id=TXN12345&amount=500&account_name=Sitara Ltd&screenshot=.+&account_number=0123456789"));
        assertEquals("Deposit received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickNamesTheScreenshotACancelSaysSoAndAFailureCloses() {
        OfflinePaymentActivity pay = deposit();
        View root = pay.findViewById(android.R.id.content);
        pick(pay, Activity.RESULT_OK, Uri.parse("file:///sdcard/shot.jpg"));
        // For a file Uri, the name is the last path segment.
        assertEquals("shot.jpg", text(root, R.id.slipEdt));

        Uri content = Uri.parse("content://com.landerio.files/images/1");
        // A content Uri carries no file name in its path, so the name comes from the resolver's
        // cursor; this cursor returns receipt.png for any column asked.
        shadowOf(pay.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return "receipt.png";
            }

            // An empty close lets the screen close the cursor without error.
            @Override
            public void close() {
            }
        });
        pick(pay, Activity.RESULT_OK, content);
        assertEquals("receipt.png", text(root, R.id.slipEdt));

        // A cancelled pick only shows a toast, and the screen stays open.
        pick(pay, Activity.RESULT_CANCELED, null);
        assertEquals("User Cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // An OK result with no data is the failure case, and it closes the screen.
        pick(pay, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theFormIsCheckedInOrderAndNotSentOffline() {
        OfflinePaymentActivity pay = deposit();
        String sign = AppConstant.CURRENCY_SIGN;
        // Each call fills in one more field than the one before, so each remark is the first
        // failing check: below the minimum, above the maximum, no screenshot, then a transaction
        // number with a space.
        assertEquals("Minimum Add Amount is " + sign + AppConstant.MIN_DEPOSIT_LIMIT, submit(pay, String.valueOf(AppConstant.MIN_DEPOSIT_LIMIT - 1), "", ""));
        assertEquals("Maximum Add Amount is " + sign + AppConstant.MAX_DEPOSIT_LIMIT, submit(pay, String.valueOf(AppConstant.MAX_DEPOSIT_LIMIT + 1), "", ""));
        assertEquals("Please Attach Payment Screenshot", submit(pay, "500", "", ""));
        // The later pass with TXN12345 shows that the space alone makes this number invalid.
        assertEquals("Please Enter Valid Transaction Number", submit(pay, "500", "shot.jpg", "TXN 12345"));

        ConnectivityManager connectivity = (ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the form passes validation, but the screen shows a No Internet toast and sends
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(pay, "500", "shot.jpg", "TXN12345");
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, count("addMoney"));
    }

    @Test
    public void theSheetStaysOpenOnAnEmptyListAndClosesOnFailureOrItsIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer("getPaymentMode", "[]");
        DialogFragment empty = addMoney(activity);
        // An empty list hides the RecyclerView but keeps the sheet open; only closeIv dismisses
        // it.
        await(() -> empty.requireView().findViewById(R.id.recyclerView).getVisibility() == View.GONE);
        assertTrue(empty.isAdded());
        empty.requireView().findViewById(R.id.closeIv).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(empty.isAdded());

        // A null body, an HTTP 500 and a dropped connection must each close the sheet by itself.
        for (MockResponse answer : List.of(new MockResponse().setBody("null"), new MockResponse().setResponseCode(500),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))) {
            answers.put("getPaymentMode", answer);
            // asked is taken before opening, so the wait confirms that the new request reached the
            // server before it checks that the sheet is gone.
            int asked = count("getPaymentMode") + 1;
            addMoney(activity);
            await(() -> count("getPaymentMode") == asked && activity.getSupportFragmentManager().findFragmentByTag("PaymentMode") == null);
        }
    }
}
