/*
 * Checks, under Robolectric, that the tri-colour game renders a round and its last winners from
 * canned API answers. Each test queues answers for named calls and opens the game through
 * launchBoth, so every check runs on both TriColorActivity and the GameFragment hosted in
 * MainActivity. It then waits for the asynchronous loads and asserts texts, colours, enabled
 * states and visibility. The timing tests move the clock with advance and count the requests per
 * endpoint to pin down when a round is fetched again. AppConstant.GAME_MODE is a static that the
 * tests set to 0 to turn the game off.
 */
package com.landerio.sitaralotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.activity.TriColorActivity;
import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3: a round and the last winners, on TriColorActivity and on GameFragment. */
public class GameTest extends AppTestBase {

    /**
     * The three colour cards; tests loop over them because a pick or a time-out must lock all
     * three together.
     */
    private static final int[] CARDS = {R.id.orangeCv, R.id.whiteCv, R.id.greenCv};

    /** Opens both entry points of the game: TriColorActivity, and GameFragment in MainActivity. */
    private static List<View> launchBoth() {
        // Both activities are left running, so their requests add to the same per-endpoint counts
        // that the timing tests check.
        List<View> roots = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(TriColorActivity.class, MainActivity.class)) {
            // setup() takes each activity through create, start and resume, and the content root
            // lets later lookups by id work the same on either screen.
            roots.add(Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content));
        }
        return roots;
    }

    /**
     * The four countdown digits read as M M S S, so a 125-second round shows 0205, which is two
     * minutes and five seconds.
     */
    private static String digits(View root) {
        return text(root, R.id.firstTv) + text(root, R.id.secondTv) + text(root, R.id.thirdTv) + text(root, R.id.fourthTv);
    }

    private static int color(View view, int id) {
        return ContextCompat.getColor(view.getContext(), id);
    }

    /**
     * Builds one winners row as the server's JSON; total_winner 12, prize 100 and fees 20 are
     * fixed, which is why the rows below read 12, Won 100 and Loss 20.
     */
    private static String winner(int seqNo, int won, int pred, int status) {
        return "{\"seq_no\":" + seqNo + ",\"total_winner\":12,\"updated_at\":\"2026-12-12 10:57\",\"won_color\":" + won
                + ",\"pred_color\":" + pred + ",\"status\":" + status + ",\"prize\":100,\"fees\":20}";
    }

    @Test
    public void bothScreensShowTheLoadedRoundAndItsWinners() {
        answerRound(125, 0);
        // Round 14 is won (status 1), round 13 is lost (status 2, won colour 8, predicted 10), and
        // round 12 is still open (status 0).
        answer("getTriColorWinner", "[" + winner(14, 9, 9, 1) + "," + winner(13, 8, 10, 2) + "," + winner(12, 10, 0, 0) + "]");
        for (View root : launchBoth()) {
            RecyclerView list = root.findViewById(R.id.recyclerView);
            // The loads are asynchronous, so the checks wait until the list has one child per
            // answered row.
            await(() -> list.getChildCount() == 3);
            assertEquals("#15", text(root, R.id.roundIdTv));
            // 125 s as M M : S S; the first tick may already have taken a few milliseconds off
            assertTrue(digits(root), digits(root).matches("020[45]"));
            // With no pick (the second argument is 0), every card offers Join and stays enabled;
            // the next test shows how a pick changes this.
            assertEquals("Join Red|Join Green|Join Blue", text(root, R.id.orangeTv) + "|" + text(root, R.id.whiteTv) + "|" + text(root, R.id.greenTv));
            for (int card : CARDS) {
                assertTrue(root.findViewById(card).isEnabled());
            }
            assertEquals("Please predict the color.", text(root, R.id.remarkTv));
            assertEquals(View.GONE, root.findViewById(R.id.contentTv).getVisibility());

            // Children follow the answer's order, so index 0 is round 14.
            View won = list.getChildAt(0), lost = list.getChildAt(1), open = list.getChildAt(2);
            assertEquals("Round #14 12 2026-12-12 10:57", text(won, R.id.contestTv) + " " + text(won, R.id.winnerTv) + " " + text(won, R.id.dateTv));
            assertEquals("Won: " + AppConstant.CURRENCY_SIGN + "100", text(won, R.id.statusTv) + text(won, R.id.resultTv));
            assertEquals("Loss: " + AppConstant.CURRENCY_SIGN + "20", text(lost, R.id.statusTv) + text(lost, R.id.resultTv));
            // Round 13's won colour 8 is tinted red and its predicted colour 10 blue, each as an
            // SRC_ATOP filter compared by colour and mode.
            assertEquals(new PorterDuffColorFilter(color(root, R.color.colorRed), PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) lost.findViewById(R.id.winColorIv)).getColorFilter());
            assertEquals(new PorterDuffColorFilter(color(root, R.color.colorBlue), PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) lost.findViewById(R.id.preColorIv)).getColorFilter());
            // An open round (status 0) hides its result and predicted-colour rows instead of
            // showing empty values.
            assertEquals(View.GONE, open.findViewById(R.id.statusRl).getVisibility());
            assertEquals(View.GONE, open.findViewById(R.id.preColorRl).getVisibility());
        }
        // The round request must carry the user's id in its body.
        assertTrue(sent("getTriColor").contains("user_id=7"));
        // The last dialog shown must already be closed once the data is on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedColourMarksItsCardJoinedAndLocksAllThree() {
        // Card ids and labels differ: orangeCv is Red, whiteCv is Green and greenCv is Blue, so a
        // pick of 9 marks the middle card Joined Green.
        answerRound(125, 9);
        for (View root : launchBoth()) {
            await(() -> text(root, R.id.whiteTv).equals("Joined Green"));
            assertEquals("Join Red|Join Blue", text(root, R.id.orangeTv) + "|" + text(root, R.id.greenTv));
            for (int card : CARDS) {
                assertFalse(root.findViewById(card).isEnabled());
            }
            // An unpicked card takes its light colour; the red one stands in for both.
            assertEquals(color(root, R.color.colorRedLight), ((CardView) root.findViewById(R.id.orangeCv)).getCardBackgroundColor().getDefaultColor());
            assertEquals("Please wait for the result.", text(root, R.id.remarkTv));
        }
    }

    @Test
    public void theRoundTimesOutAndIsFetchedAgainAMinuteLater() {
        // A 3-second round, so the time-out is reached after a short clock move.
        answerRound(3, 0);
        List<View> roots = launchBoth();
        for (View root : roots) {
            await(() -> text(root, R.id.roundIdTv).equals("#15"));
        }
        // Three seconds use up the whole countdown.
        advance(3);
        for (View root : roots) {
            assertEquals("Time Out", text(root, R.id.countDownTv));
            assertEquals("0000", digits(root));
            assertEquals(color(root, R.color.colorRed), ((TextView) root.findViewById(R.id.firstTv)).getCurrentTextColor());
            assertTrue(text(root, R.id.remarkTv).startsWith("Result will be published"));
            for (int card : CARDS) {
                assertFalse(root.findViewById(card).isEnabled());
            }
        }
        // At 62 s each screen has still made only its first request, which gives a count of 2.
        advance(59);
        settle();
        assertEquals(2, count("getTriColor"));
        // Turned off now, the home screen fetches the pending round but schedules no more;
        // TriColorActivity does not look at GAME_MODE again.
        AppConstant.GAME_MODE = 0;
        // At 63 s, which is the 3 s round plus a 60 s wait, both screens fetch again, giving 4.
        advance(1);
        await(() -> count("getTriColor") == 4);
        settle();
        // Another 63 s with the same 3 s answer: only TriColorActivity fetches again, so the count
        // rises by one to 5.
        advance(63);
        await(() -> count("getTriColor") == 5);
        settle();
        // The settle above lets any late request land before the check that the home screen did
        // not fetch again.
        assertEquals(5, count("getTriColor"));
    }

    @Test
    public void aClosedScreenStopsReloadingAndARecreatedOneReloadsOnce() {
        answerRound(3, 0);
        ActivityController<TriColorActivity> game = Robolectric.buildActivity(TriColorActivity.class).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // One round request per launched screen.
        await(() -> count("getTriColor") == 2);
        // The recreated home screen fetches once on its own, giving 3.
        home.recreate();
        await(() -> count("getTriColor") == 3);
        // The game screen is destroyed before its 63 s refetch is due.
        game.pause().stop().destroy();
        advance(63);
        settle();
        // Only one more request arrives after 63 s: the destroyed screen sends nothing and the
        // home screen refetches once.
        assertEquals(4, count("getTriColor"));
    }

    @Test
    public void withTheGameOffOnlyTheAlertShowsAndNothingIsFetched() {
        // Set before launch, so neither screen starts a request.
        AppConstant.GAME_MODE = 0;
        for (View root : launchBoth()) {
            assertEquals(View.VISIBLE, root.findViewById(R.id.alertTv).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.nestedScroll).getVisibility());
        }
        settle();
        // getRequestCount covers every endpoint, so this check proves that no call of any kind was
        // made.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void anEmptyOrFailedWinnersListShowsTheEmptyText() {
        answerRound(125, 0);
        // The first pair of screens loads winners with no answer queued for that call, which is
        // the empty case.
        List<View> roots = launchBoth();
        // After fail, the next pair gets a failing winners call.
        fail("getTriColorWinner");
        roots.addAll(launchBoth());
        for (View root : roots) {
            await(() -> root.findViewById(R.id.contentTv).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, root.findViewById(R.id.recyclerView).getVisibility());
        }
        // Each of the four launches has asked for winners exactly once by this point.
        assertEquals(4, count("getTriColorWinner"));
    }
}
