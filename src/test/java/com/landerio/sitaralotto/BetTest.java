/*
 * Drives both game screens under Robolectric against the mock server. Each test answers a round,
 * launches a screen and waits until its round number shows. It then taps cards, sheet buttons and
 * rows, or sends bid broadcasts, and checks views, toasts, dialogs and the requests sent. Tests
 * that loop over both screens destroy each controller, so the next pass starts from a new
 * activity.
 */
package com.landerio.sitaralotto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.activity.PrivacyPolicyActivity;
import com.landerio.sitaralotto.activity.TriColorActivity;
import com.landerio.sitaralotto.bottomsheet.BottomSheetBet;
import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 4, 5 and 6: the tutorial sheet, a bet from a card to a joined card, the privacy row. */
public class BetTest extends AppTestBase {

    /**
     * Both screens host the same game, but on MainActivity it sits inside a fragment, which
     * changes where the sheets are found.
     */
    private static final List<Class<? extends FragmentActivity>> SCREENS = List.of(TriColorActivity.class, MainActivity.class);

    /** A game screen with its round loaded. */
    private ActivityController<? extends FragmentActivity> launch(Class<? extends FragmentActivity> screen) {
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
        // The label reads #15 only after the getTriColor answer for seq_no 15 has been bound, so
        // callers start from a loaded round.
        await(() -> text(controller.get().findViewById(android.R.id.content), R.id.roundIdTv).equals("#15"));
        return controller;
    }

    /** Taps the view and returns the sheet that it opened on that screen. */
    private static DialogFragment open(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // MainActivity's game is its first fragment, and that fragment's child manager holds the
        // sheets; TriColorActivity adds them to its own manager.
        FragmentManager manager = activity instanceof MainActivity
                ? activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                : activity.getSupportFragmentManager();
        // Null if the tap opened no sheet: the cast still passes, and the caller fails on
        // requireView.
        return (DialogFragment) manager.findFragmentByTag("BottomSheet");
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted, such as fragment transactions, before the test
        // checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private static void broadcast(FragmentActivity activity, String isShow) {
        // FEE 50 and COLOR_CODE 8 differ from any values the sheet sends in these tests, so the
        // join request shows that the receiver used the broadcast's extras.
        Intent bid = new Intent(BottomSheetBet.SOME_INTENT_FILTER_NAME).putExtra("IS_SHOW", isShow).putExtra("FEE", 50).putExtra("COLOR_CODE", 8);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(bid);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aConfirmedBetJoinsTheRoundAndMarksTheCardOnBothScreens() {
        // A round with 125 seconds left and pred_color 0, used for every bet below.
        answerRound(125, 0);
        answer("joinContest", result("\"success\":200,\"msg\":\"Joined\""));
        String sign = AppConstant.CURRENCY_SIGN;
        for (Class<? extends FragmentActivity> screen : SCREENS) {
            // Cleared on each pass, so sent and count see only this screen's calls.
            requests.clear();
            ActivityController<? extends FragmentActivity> controller = launch(screen);
            FragmentActivity activity = controller.get();
            DialogFragment sheet = open(activity, R.id.whiteCv);
            View view = sheet.requireView();
            assertEquals("Green", text(view, R.id.titleTv));
            // The bid starts at 10 and with prize x2 the win is 20; winTv holds the bid line and
            // bidTv the win line.
            assertEquals("Total bid is " + sign + "10|You win " + sign + "20", text(view, R.id.winTv) + "|" + text(view, R.id.bidTv));

            click(view.findViewById(R.id.thirdBt));
            // The third preset sets the slider to 100, so the win is 100 × 2 = 200.
            assertEquals(100, ((SeekBar) view.findViewById(R.id.seekBar)).getProgress());
            assertEquals("Total bid is " + sign + "100|You win " + sign + "200", text(view, R.id.winTv) + "|" + text(view, R.id.bidTv));
            int green = ContextCompat.getColor(activity, R.color.colorGreen), grey = ContextCompat.getColor(activity, R.color.colorGrey);
            // The chosen preset is tinted green and the others grey.
            assertEquals(ColorStateList.valueOf(green), view.findViewById(R.id.thirdBt).getBackgroundTintList());
            assertEquals(ColorStateList.valueOf(grey), view.findViewById(R.id.firstBt).getBackgroundTintList());

            // The sheet's buttons ignore a tap that comes too soon after the previous one, so the
            // clock moves a second before confirming.
            advance(1);
            click(view.findViewById(R.id.confirmBt));
            assertFalse(sheet.isAdded());
            View root = activity.findViewById(android.R.id.content);
            await(() -> text(root, R.id.whiteTv).equals("Joined Green"));
            // The white card sends colour 9 and the chosen fee 100, together with the stored user
            // 7 and round id 101.
            assertTrue(sent("joinContest").contains("user_id=7&contest_id=101&color=9&fee=100"));
            // Once joined, the other cards are disabled.
            assertFalse(root.findViewById(R.id.orangeCv).isEnabled());

            // Takes the last shown dialog that has a close button, which is the success dialog of
            // this join.
            Dialog success = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.bt_close) != null).reduce((a, b) -> b).get();
            assertEquals("Congratulations !", ((TextView) success.findViewById(R.id.title)).getText().toString());
            assertTrue(success.isShowing());
            success.findViewById(R.id.bt_close).performClick();
            assertFalse(success.isShowing());
            // Closing the dialog reloads the wallet, which is the second wallet call after launch.
            await(() -> count("getUserWallet") == 2);
            // Destroyed so that this screen's receivers and dialogs do not reach the next pass.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void confirmKeepsTheSheetForAnAmountOutOfRangeAndSharesTheGuardWithClose() {
        answerRound(125, 0);
        FragmentActivity activity = launch(TriColorActivity.class).get();
        DialogFragment sheet = open(activity, R.id.orangeCv);
        View view = sheet.requireView();
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        // Tapping the first preset replaces any slider value, here 500, with 10.
        seekBar.setProgress(500);
        click(view.findViewById(R.id.firstBt));
        assertEquals(10, seekBar.getProgress());
        assertEquals("Total bid is " + AppConstant.CURRENCY_SIGN + "10", text(view, R.id.winTv));

        // 0 and 9 both keep the sheet open but give different toasts: 0 means no amount was
        // chosen, and 9 is below the 10 minimum.
        seekBar.setProgress(0);
        advance(1);
        click(view.findViewById(R.id.confirmBt));
        assertEquals("Choose your bet amount", ShadowToast.getTextOfLatestToast());
        seekBar.setProgress(9);
        advance(1);
        click(view.findViewById(R.id.confirmBt));
        assertEquals("Bet amount must be more than " + AppConstant.CURRENCY_SIGN + "10", ShadowToast.getTextOfLatestToast());

        // The clock has not moved since the last confirm, so this close falls inside the same
        // guard and is ignored.
        click(view.findViewById(R.id.closeBt));
        assertTrue(sheet.isAdded());
        advance(1);
        click(view.findViewById(R.id.closeBt));
        assertFalse(sheet.isAdded());
        // Gives any stray join call time to arrive before checking that none was made.
        settle();
        assertEquals(0, count("joinContest"));
    }

    @Test
    public void aRefusedJoinShowsTheServersMessage() {
        answerRound(125, 0);
        answer("joinContest", result("\"success\":401,\"msg\":\"Insufficient balance\""));
        for (Class<? extends FragmentActivity> screen : SCREENS) {
            ActivityController<? extends FragmentActivity> controller = launch(screen);
            // Sends the bid straight as a broadcast with the bid_successful text, without the
            // sheet.
            broadcast(controller.get(), controller.get().getString(R.string.bid_successful));
            // On a refused join the screen toasts the server's msg and keeps the cards enabled.
            await(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(controller.get().findViewById(R.id.orangeCv).isEnabled());
            // Reset so that the next screen's await cannot pass on this toast.
            ShadowToast.reset();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aScreenJoinsOnlyOnItsOwnBidAndOnlyWhileResumed() {
        answerRound(125, 0);
        answer("joinContest", result("\"success\":200,\"msg\":\"Joined\""));
        for (Class<? extends FragmentActivity> screen : SCREENS) {
            requests.clear();
            ActivityController<? extends FragmentActivity> controller = launch(screen);
            String bid = controller.get().getString(R.string.bid_successful);
            // A screen joins only when IS_SHOW equals bid_successful; "Other" and null are
            // ignored.
            broadcast(controller.get(), "Other");
            // a sheet recreated after a rotation sends no IS_SHOW
            broadcast(controller.get(), null);
            // While paused, the screen ignores even a bid with the right text.
            controller.pause();
            broadcast(controller.get(), bid);
            settle();
            assertEquals(0, count("joinContest"));
            // After resume the same broadcast joins once, with the broadcast's colour 8 and fee
            // 50.
            controller.resume();
            broadcast(controller.get(), bid);
            await(() -> count("joinContest") == 1);
            assertTrue(sent("joinContest").contains("color=8&fee=50"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theTutorialRowShowsTheRulesAndOpensEmptyBeforeThem() {
        answerRound(125, 0);
        // With no rules answer the server returns 500, so the sheet opens with null title and
        // rules and shows empty text.
        answers.remove("getRules");
        View empty = open(launch(TriColorActivity.class).get(), R.id.tutorialTv).requireView();
        assertEquals("", text(empty, R.id.titleTv) + text(empty, R.id.rulesTv));

        // Puts the rules answer back; this launch's getRules is the second call, after the failed
        // first one.
        answerRound(125, 0);
        MainActivity home = (MainActivity) launch(MainActivity.class).get();
        await(() -> count("getRules") == 2);
        // The count rises as the request reaches the server, so settle lets the answer be bound
        // before the sheet opens.
        settle();
        View rules = open(home, R.id.tutorialTv).requireView();
        assertEquals("How to play|Pick a colour.", text(rules, R.id.titleTv) + "|" + text(rules, R.id.rulesTv));
    }

    @Test
    public void thePrivacyRowOpensThePolicy() {
        answerRound(125, 0);
        FragmentActivity activity = launch(TriColorActivity.class).get();
        // The privacy row sits in the bet sheet that the green card opens.
        click(open(activity, R.id.greenCv).requireView().findViewById(R.id.privacyRl));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is launched by hand, since Robolectric only records it.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertEquals("Privacy Policy", policy.getSupportActionBar().getTitle().toString());
        // The policy text is the first child of the scroll view, which is the first child of the
        // content root.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }
}
