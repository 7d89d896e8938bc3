/*
 * Launches MainActivity and checks that it hosts GameFragment in its container and shows the
 * loaded round, and that each of its three menu items opens its part: the game and history screens
 * as started activities, and the PaymentMode sheet as a tagged fragment.
 */
package com.landerio.sitaralotto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.landerio.sitaralotto.activity.HistoryActivity;
import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.activity.TriColorActivity;
import com.landerio.sitaralotto.bottomsheet.PaymentMode;
import com.landerio.sitaralotto.fragment.GameFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the launcher shows the game and opens the other parts. */
public class StartTest extends AppTestBase {

    @Test
    public void theHomeScreenShowsTheGameAndItsMenuOpensEachPart() {
        answerRound(125, 0);
        answer("getPaymentMode", "[]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        await(() -> text(root, R.id.roundIdTv).equals("#15"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GameFragment);
        assertEquals("Join Red", text(root, R.id.orangeTv));

        // A PopupMenu supplies a real Menu to inflate into, because the test calls
        // onCreateOptionsMenu directly.
        Menu menu = new PopupMenu(activity, root).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        ShadowActivity shadow = shadowOf(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.menuGame));
        // getNextStartedActivity removes each Intent as it is read, so each check sees the Intent
        // that the last selection started.
        assertEquals(TriColorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.menuHistory));
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.menuAddMoney));
        // The sheet is added only after the main looper runs the pending fragment transaction.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PaymentMode") instanceof PaymentMode);
    }
}
