package com.landerio.sitaralotto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Runs the app against a MockWebServer that answers each API path with what a test put in
 * answers (500 where nothing was put), and keeps every request as "path?decoded form".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // LocalBroadcastManager keeps one instance for the process, which here outlives a test:
        // without this, screens of earlier tests would still receive this test's bids.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the leading slash so that keys match the API paths, turning "/getRules"
                // into "getRules".
                String path = request.getPath().substring(1);
                // Read once here because the body can be consumed only once. It is decoded so that
                // tests can match plain text such as "user_id=7&contest_id=101".
                requests.add(path + "?" + URLDecoder.decode(request.getBody().readUtf8(), StandardCharsets.UTF_8));
                // A path with no answer gets a server error rather than a hang.
                return answers.getOrDefault(path, new MockResponse().setResponseCode(500));
            }
        });
        server.start();
        // Set before any screen starts, so every Retrofit built afterwards reaches this test's
        // server on its own port.
        AppConstant.BASE_URL = server.url("/").toString();
        // Reset because an earlier test may have switched the game off.
        AppConstant.GAME_MODE = 1;
        Context app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the id is written before the first screen reads it. It
        // appears as user_id=7 in the requests.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("KEY_USER_ID", "7").commit();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void answer(String path, String json) {
        answers.put(path, new MockResponse().setBody(json));
    }

    protected void fail(String path) {
        // The connection drops before any answer, so the app sees an IO failure rather than an
        // HTTP status.
        answers.put(path, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
    }

    /** Answers the wallet, the rules, a round (id 101, #15, prize x2) and an empty winners list. */
    protected void answerRound(int diffTime, int predColor) {
        answer("getUserWallet", result("\"success\":1,\"cur_balance\":\"500\",\"bonus_balance\":\"100\""));
        answer("getRules", result("\"success\":1,\"title\":\"How to play\",\"rules\":\"Pick a colour.\""));
        answer("getTriColor", result("\"success\":1,\"id\":101,\"seq_no\":15,\"prize_multiplication\":2,\"duration\":180,\"diff_time\":"
                + diffTime + ",\"pred_color\":" + predColor));
        answer("getTriColorWinner", "[]");
    }

    /** The body of the API's usual {"result":[{...}]} answer. */
    protected static String result(String fields) {
        // For example, result("\"success\":1") gives {"result":[{"success":1}]}.
        return "{\"result\":[{" + fields + "}]}";
    }

    /** How many requests went to the path. */
    protected int count(String path) {
        // The "?" stops a path from also counting a longer one that starts with it, such as
        // getTriColor and getTriColorWinner.
        return (int) requests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    /** The form of the last request to the path. */
    protected String sent(String path) {
        // Stays null when the path received no request.
        String last = null;
        for (String r : requests) {
            if (r.startsWith(path + "?")) last = r;
        }
        return last;
    }

    /** Lets the answers arrive on the main thread until done holds, failing after 5 s. */
    protected static void await(BooleanSupplier done) {
        // 250 rounds of 20 ms make the 5 s. The real sleep lets OkHttp's threads answer, and idle
        // runs the callbacks they queued.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            sleep(20);
        }
        // A last idle runs callbacks posted after the final check.
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Lets calls that may still be on their way arrive, for checks that nothing happened. */
    protected static void settle() {
        // With no condition to wait on, only a fixed pause gives a late call the time to arrive.
        sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    protected static void advance(int seconds) {
        // Moves the main looper's clock and runs the timers that fall due, without waiting in real
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
