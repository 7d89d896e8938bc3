/*
 * Stand-in for the game's API server, which is not part of this app: a MockWebServer Dispatcher
 * that answers every call of com.landerio.sitaralotto.api.ApiCalling over HTTP on this machine.
 * Its starting data comes from a JSON file (api-data.json beside it); the wallets, the picks and
 * the deposits then change with the requests. The API key is not checked.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiStub extends Dispatcher {

    private final JsonObject data;
    private final long startMillis = System.currentTimeMillis();
    /** user id -> {cur_balance, bonus_balance} */
    private final Map<String, int[]> wallets = new HashMap<>();
    /** "user id/contest id" -> colour code */
    private final Map<String, Integer> picks = new HashMap<>();
    final List<Map<String, String>> deposits = new ArrayList<>();

    public ApiStub(Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String user = form.get("user_id");
        JsonObject round = data.getAsJsonObject("round");
        int duration = round.get("duration").getAsInt();
        long elapsed = (System.currentTimeMillis() - startMillis) / 1000;
        int index = (int) (elapsed / duration);
        int contestId = round.get("id").getAsInt() + index;

        switch (request.getPath().substring(1)) {
            case "getUserWallet": {
                int[] balance = balance(user);
                JsonObject row = row(1, "Wallet");
                row.addProperty("cur_balance", String.valueOf(balance[0]));
                row.addProperty("bonus_balance", String.valueOf(balance[1]));
                return result(row);
            }
            case "getRules": {
                JsonObject rules = data.getAsJsonObject("rules").deepCopy();
                rules.addProperty("success", 1);
                return result(rules);
            }
            case "getTriColor": {
                JsonObject now = new JsonObject();
                now.addProperty("success", 1);
                now.addProperty("id", contestId);
                now.addProperty("seq_no", round.get("seq_no").getAsInt() + index);
                now.addProperty("prize_multiplication", round.get("prize_multiplication").getAsInt());
                now.addProperty("duration", duration);
                now.addProperty("start_time", String.valueOf(startMillis / 1000 + (long) index * duration));
                now.addProperty("diff_time", duration - elapsed % duration);
                int pick = picks.getOrDefault(user + "/" + contestId, 0);
                now.addProperty("pred_color", pick);
                now.addProperty("joined_status", pick == 0 ? "0" : "1");
                return result(now);
            }
            case "joinContest": {
                int fee = Integer.parseInt(form.get("fee"));
                int[] balance = balance(user);
                if (Integer.parseInt(form.get("contest_id")) != contestId || picks.containsKey(user + "/" + contestId)) {
                    return message(407, "This round is closed for you. Please wait for the next one.");
                }
                if (fee > balance[0]) {
                    return message(401, "Insufficient balance. Please add money.");
                }
                balance[0] -= fee;
                balance[1] = Math.min(balance[1], balance[0]);
                picks.put(user + "/" + contestId, Integer.parseInt(form.get("color")));
                return message(200, "You joined the round.");
            }
            case "addMoney":
                deposits.add(form);
                return message(1, "Your deposit of " + form.get("amount") + " is received and waits for approval.");
            case "getTriColorWinner":
                return json(data.get("winners"));
            case "getHistory":
                return json(data.get("history"));
            case "getPaymentMode":
                return json(data.get("payment_modes"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private int[] balance(String user) {
        JsonObject start = data.getAsJsonObject("wallet");
        return wallets.computeIfAbsent(user, u -> new int[]{start.get("cur_balance").getAsInt(), start.get("bonus_balance").getAsInt()});
    }

    private JsonObject row(int success, String msg) {
        JsonObject row = new JsonObject();
        row.addProperty("success", success);
        row.addProperty("msg", msg);
        return row;
    }

    private MockResponse message(int success, String msg) {
        return result(row(success, msg));
    }

    private MockResponse result(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject body = new JsonObject();
        body.add("result", rows);
        return json(body);
    }

    private MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
