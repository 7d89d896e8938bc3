/*
 * The start (not a test, so `mvn test` leaves it out): does the host's part for one run of the
 * app. It starts the API stand-in (ApiStub) on this machine with its data file, points the app at
 * it, writes the signed-in user's id as the sign-in would, launches MainActivity in Robolectric
 * and prints what the home screen shows once the answers are in.
 *   mvn -q test -Dtest=AppStart [-Dstub.data=other.json] [-Duser.id=7]
 */

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.activity.MainActivity;
import com.landerio.sitaralotto.helper.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ApiStub(Paths.get(System.getProperty("stub.data", "stubs/api-data.json"))));
        server.start();
        AppConstant.BASE_URL = server.url("/").toString();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("KEY_USER_ID", System.getProperty("user.id", "1")).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView winners = activity.findViewById(R.id.recyclerView);
        View empty = activity.findViewById(R.id.contentTv);
        for (int i = 0; i < 500 && winners.getChildCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        System.out.println("Round " + text(activity, R.id.roundIdTv) + "  " + text(activity, R.id.countDownTv) + " "
                + text(activity, R.id.firstTv) + text(activity, R.id.secondTv) + ":" + text(activity, R.id.thirdTv) + text(activity, R.id.fourthTv));
        System.out.println("Cards: " + text(activity, R.id.orangeTv) + " | " + text(activity, R.id.whiteTv) + " | " + text(activity, R.id.greenTv));
        System.out.println("Remark: " + text(activity, R.id.remarkTv));
        System.out.println(empty.getVisibility() == View.VISIBLE ? ((TextView) empty).getText() : "Last results:");
        for (int i = 0; i < winners.getChildCount(); i++) {
            View row = winners.getChildAt(i);
            System.out.println("  " + text(row, R.id.contestTv) + "  winners " + text(row, R.id.winnerTv) + "  " + text(row, R.id.dateTv)
                    + (row.findViewById(R.id.statusRl).getVisibility() == View.VISIBLE ? "  " + text(row, R.id.statusTv) + text(row, R.id.resultTv) : ""));
        }
        server.shutdown();
    }

    private static CharSequence text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText();
    }
}
