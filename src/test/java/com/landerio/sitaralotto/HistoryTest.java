/*
 * Checks HistoryActivity's result list against canned getHistory answers: the rows it draws, its
 * action bar title and up navigation to MainActivity, its no-data layout for empty, null, error
 * and dropped answers, and that it sends nothing while offline.
 */
package com.landerio.sitaralotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.activity.HistoryActivity;
import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** Job 7: the user's result history. */
public class HistoryTest extends AppTestBase {

    @Test
    public void theUsersContestsShowOneRowEach() {
        // Row 14 has status 1 and shows its prize of 100; row 13 has status 2 and shows Loss with
        // its fees of 20, even though its prize is 0.
        answer("getHistory", "[{\"seq_no\":14,\"updated_at\":\"2026-12-12 10:57\",\"status\":1,\"prize\":100,\"fees\":50},"
                + "{\"seq_no\":13,\"updated_at\":\"2026-12-12 10:54\",\"status\":2,\"prize\":0,\"fees\":20}]");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        View won = list.getChildAt(0), lost = list.getChildAt(1);
        assertEquals("Round #14|2026-12-12 10:57|Won: " + AppConstant.CURRENCY_SIGN + "100",
                text(won, R.id.contestTv) + "|" + text(won, R.id.dateTv) + "|" + text(won, R.id.statusTv) + text(won, R.id.resultTv));
        assertEquals("Loss: " + AppConstant.CURRENCY_SIGN + "20", text(lost, R.id.statusTv) + text(lost, R.id.resultTv));
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLyt).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The rows come from a single request, and that request carries the user's id.
        assertEquals(1, count("getHistory"));
        assertTrue(sent("getHistory").contains("user_id=7"));

        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Result", bar.getTitle().toString());
        // The up arrow is enabled and its parent resolves to MainActivity.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void anEmptyNullRefusedOrFailedAnswerShowsNoData() {
        // Each answer gets a fresh activity: an empty array, a JSON null, an HTTP 500 and a
        // connection dropped before any response must all end on the no-data layout with no dialog
        // left open.
        for (MockResponse answer : List.of(new MockResponse().setBody("[]"), new MockResponse().setBody("null"),
                new MockResponse().setResponseCode(500), new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))) {
            // Putting a MockResponse into answers, instead of calling answer with body text, lets
            // the test give a status code or a socket policy.
            answers.put("getHistory", answer);
            HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
            await(() -> activity.findViewById(R.id.noDataLyt).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void offlineNothingIsRequested() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info is Robolectric's way of reporting no connection; the screen must then
        // skip the request, so the server sees no calls after settle.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HistoryActivity.class).setup();
        settle();
        assertEquals(0, server.getRequestCount());
    }
}
