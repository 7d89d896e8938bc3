/*
 * Runs one screen of a timed three-color prediction round. When the game mode constant is 1, it
 * loads the wallet, the rules text and the current contest from a Retrofit API, then starts a
 * countdown and loads the winners list from the contest response. Tapping a color card opens a bet
 * sheet, and the bet comes back as a local broadcast that bidReceiver turns into a joinContest
 * call. A successful join locks the cards to the chosen color and refreshes the wallet. Each
 * successful contest fetch schedules its own refetch one minute after the round ends, on a
 * main-thread Handler that onDestroyView clears along with the countdown.
 */
package com.landerio.sitaralotto.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.MyApplication;
import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.activity.TriColorActivity;
import com.landerio.sitaralotto.adapter.ColorWinnerAdapter;
import com.landerio.sitaralotto.api.ApiCalling;
import com.landerio.sitaralotto.bottomsheet.BottomSheetBet;
import com.landerio.sitaralotto.bottomsheet.BottomSheetTutorial;
import com.landerio.sitaralotto.helper.AppConstant;
import com.landerio.sitaralotto.helper.Function;
import com.landerio.sitaralotto.helper.Preferences;
import com.landerio.sitaralotto.helper.ProgressBarHelper;
import com.landerio.sitaralotto.model.ColorModel;
import com.landerio.sitaralotto.model.CustomerModel;
import com.landerio.sitaralotto.model.RulesModel;
import com.landerio.sitaralotto.model.WinnerModel;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every Preferences, ContextCompat and Dialog call uses the activity field, so the fragment is
 * meant to be attached to an Activity before its view is created.
 */
public class GameFragment extends Fragment {

    private static final String TAG = "TriColorActivity";

    /**
     * Root of the inflated layout; initView finds every child view through it, so it must be
     * assigned before initView runs.
     */
    View view;
    Activity activity;
    RelativeLayout tutorialTv;
    TextView roundIdTv, countDownTv, firstTv, secondTv, slitTv, thirdTv, fourthTv, viewTv;
    CardView orangeCv, whiteCv, greenCv;
    TextView orangeTv, whiteTv, greenTv;
    TextView remarkTv, contentTv, alertTv;
    RecyclerView recyclerView;
    ProgressBarHelper progressBarHelper;
    NestedScrollView nestedScroll;

    private ColorWinnerAdapter adapter;
    private ApiCalling api;
    /**
     * Filled from the first contest result in getTriColor. contestId is sent back by joinContest,
     * prizeMultiplication goes to every bet sheet, and seqNo is shown as the round label, for
     * example 42 becomes "#42".
     */
    int seqNo, contestId, prizeMultiplication;

    public String startTime;
    /**
     * endTime is the remaining round time in seconds, taken from getDiff_time and scaled to
     * milliseconds for the timer. colorCode is 0 until a color is chosen, then 8, 9 or 10; both
     * the server response and bidReceiver write it.
     */
    int duration, endTime, colorCode = 0;
    String joinedStatus;
    /**
     * fee is overwritten by each bet broadcast before being passed to joinContest.
     */
    int prizeType, feeType, fee;
    /**
     * Stay null until getRules succeeds; the tutorial sheet is built with whatever values they
     * hold at the moment of the tap.
     */
    String title, rules;

    /**
     * mMilliSeconds is the full length the timer is built with. mMinutes and mSeconds are
     * recomputed from the remaining time on every tick and read by displayText.
     */
    private long mMinutes = 0, mSeconds = 0, mMilliSeconds = 0;
    public String currentTime;
    /**
     * Written only by loadProfile: totalAmt is the current balance minus the bonus balance, and
     * bonusAmt is the bonus balance.
     */
    private int totalAmt, bonusAmt;

    /**
     * Null until setTime first runs, so startCountDown and stopCountDown do nothing before a
     * contest has been loaded.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Optional outside observer; when set, it receives the same tick and finish events the
     * countdown uses to redraw the digits.
     */
    public TriColorActivity.TimerListener mListener;

    /**
     * Senders must broadcast through LocalBroadcastManager with this exact action, or
     * bidReceiver never sees the intent.
     */
    public static final String SOME_INTENT_FILTER_NAME = "SOME_INTENT_FILTER_NAME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the context is not an Activity; the later view, preference and dialog
        // calls all depend on it.
        activity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game, container, false);
        // The API proxy must exist before any of the three fetch methods below is called.
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(activity, false);
        initView();
        initListener();

        // Only mode 1 shows the game and starts the network chain. Any other mode shows only the
        // alert text and makes no requests, so no countdown or reload is ever scheduled.
        if (AppConstant.GAME_MODE == 1) {
            nestedScroll.setVisibility(View.VISIBLE);
            alertTv.setVisibility(View.GONE);

            loadProfile();
            getRules();
            // The three requests run in parallel with no ordering between their responses; only
            // getTriColor goes on to start the timer, the winner list and the reload loop.
            getTriColor();
        } else {
            nestedScroll.setVisibility(View.GONE);
            alertTv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initView() {
        tutorialTv = view.findViewById(R.id.tutorialTv);
        roundIdTv = view.findViewById(R.id.roundIdTv);
        countDownTv = view.findViewById(R.id.countDownTv);
        firstTv = view.findViewById(R.id.firstTv);
        secondTv = view.findViewById(R.id.secondTv);
        slitTv = view.findViewById(R.id.slitTv);
        thirdTv = view.findViewById(R.id.thirdTv);
        fourthTv = view.findViewById(R.id.fourthTv);
        viewTv = view.findViewById(R.id.viewTv);

        orangeCv = view.findViewById(R.id.orangeCv);
        whiteCv = view.findViewById(R.id.whiteCv);
        greenCv = view.findViewById(R.id.greenCv);

        orangeTv = view.findViewById(R.id.orangeTv);
        whiteTv = view.findViewById(R.id.whiteTv);
        greenTv = view.findViewById(R.id.greenTv);

        remarkTv = view.findViewById(R.id.remarkTv);
        contentTv = view.findViewById(R.id.contentTv);
        recyclerView = view.findViewById(R.id.recyclerView);
        nestedScroll = view.findViewById(R.id.nestedScroll);
        alertTv = view.findViewById(R.id.alertTv);

        // Divider, fixed size and layout manager are set once here; getTriColorWinner later
        // replaces the layout manager each time it fills the list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(activity, R.drawable.bg_divider_line)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initListener() {
        // Opens the tutorial with the current title and rules, which may still be null if the
        // rules request has not answered yet.
        tutorialTv.setOnClickListener(v -> {
            BottomSheetTutorial bottomSheet = new BottomSheetTutorial(title, rules);
            bottomSheet.show(getChildFragmentManager(), "BottomSheet");
        });

        // Color codes: 8 = red, 9 = green, 10 = blue
        orangeCv.setOnClickListener(v -> {
            // Each card passes its own color code and the current prize multiplier to the bet
            // sheet. The selection itself returns through bidReceiver, not through this listener.
            BottomSheetBet bottomSheet = new BottomSheetBet(getString(R.string.bid_successful), 8, prizeMultiplication);
            bottomSheet.show(getChildFragmentManager(), "BottomSheet");
        });

        whiteCv.setOnClickListener(v -> {
            BottomSheetBet bottomSheet = new BottomSheetBet(getString(R.string.bid_successful), 9, prizeMultiplication);
            bottomSheet.show(getChildFragmentManager(), "BottomSheet");
        });

        greenCv.setOnClickListener(v -> {
            BottomSheetBet bottomSheet = new BottomSheetBet(getString(R.string.bid_successful), 10, prizeMultiplication);
            bottomSheet.show(getChildFragmentManager(), "BottomSheet");
        });
    }

    /**
     * Fetches the wallet for the stored user id and splits it into two parts. For example, "500"
     * current and "100" bonus gives totalAmt 400 and bonusAmt 100. Only the first result entry is
     * read, and only when its success flag is 1.
     */
    private void loadProfile() {

        Call<CustomerModel> call = api.getUserWallet(
                "YOUR_API_KEY",
                Preferences.getInstance(activity).getString("KEY_USER_ID"));

        call.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if (response.isSuccessful()) {

                    CustomerModel body = response.body();
                    if (body != null) {

                        List<CustomerModel.Result> res = body.getResult();

                        if (res.get(0).getSuccess() == 1) {

                            totalAmt = Integer.parseInt(res.get(0).getCur_balance()) - Integer.parseInt(res.get(0).getBonus_balance());
                            bonusAmt = Integer.parseInt(res.get(0).getBonus_balance());
                        }
                    }
                }
            }

            // A failed wallet request leaves the previous balances unchanged.
            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
            }
        });

    }

    /**
     * Requests the rules entry with the fixed argument 5 and keeps its title and text for the
     * tutorial sheet, again reading only the first result with success flag 1.
     */
    private void getRules() {

        Call<RulesModel> call = api.getRules(
                "YOUR_API_KEY",
                5);

        call.enqueue(new Callback<RulesModel>() {
            @Override
            public void onResponse(Call<RulesModel> call, Response<RulesModel> response) {

                if (response.isSuccessful()) {

                    RulesModel body = response.body();
                    if (body != null) {
                        List<RulesModel.Result> res = body.getResult();

                        if (res.get(0).getSuccess() == 1) {

                            title = res.get(0).getTitle();
                            rules = res.get(0).getRules();

                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<RulesModel> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the current contest and is the point where a round starts: it fills the contest
     * fields, redraws the color cards, restarts the countdown, reloads the winners and schedules
     * the next call to itself. Each non-success path only hides the remark, so the reload chain
     * continues only after a successful response.
     */
    private void getTriColor() {

        Call<ColorModel> call = api.getTriColor(
                "YOUR_API_KEY",
                Preferences.getInstance(activity).getString("KEY_USER_ID"));

        call.enqueue(new Callback<ColorModel>() {
            @Override
            public void onResponse(Call<ColorModel> call, Response<ColorModel> response) {

                if (response.isSuccessful()) {

                    ColorModel body = response.body();
                    if (body != null) {

                        List<ColorModel.Result> res = body.getResult();

                        if (res.get(0).getSuccess() == 1) {

                            // The outer catch covers a NullPointerException raised while reading
                            // the result or setting views; in that case the timer, winners and
                            // reload steps after it are skipped.
                            try {
                                contestId = res.get(0).getId();
                                prizeMultiplication = res.get(0).getPrize_multiplication();
                                startTime = res.get(0).getStart_time();
                                duration = res.get(0).getDuration();
                                joinedStatus = res.get(0).getJoined_status();
                                colorCode = res.get(0).getPred_color();
                                endTime = res.get(0).getDiff_time();
                                seqNo = res.get(0).getSeq_no();
                                roundIdTv.setText("#" + seqNo);

                                // Fragment.getString throws IllegalStateException when the
                                // fragment is no longer attached, which this catch absorbs. Codes
                                // 8, 9 and 10 lock all three cards and dim the two not chosen; any
                                // other code, including 0, enables all cards at full color.
                                try {
                                    if (colorCode == 8) {
                                        orangeTv.setText(getString(R.string.joined_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.join_blue));

                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);

                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreenLight));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlueLight));

                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);

                                    } else if (colorCode == 9) {

                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.joined_green));
                                        greenTv.setText(getString(R.string.join_blue));

                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);

                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRedLight));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlueLight));

                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);

                                    } else if (colorCode == 10) {
                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.joined_blue));

                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);

                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRedLight));
                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreenLight));

                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    } else {
                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.join_blue));

                                        orangeCv.setEnabled(true);
                                        whiteCv.setEnabled(true);
                                        greenCv.setEnabled(true);

                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRed));
                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreen));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlue));

                                        remarkTv.setText("Please predict the color.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    remarkTv.setVisibility(View.GONE);
                                }

                                // Runs after the card setup, so a zero remaining time ends in
                                // calculateTime(0), which disables the cards again and shows the
                                // timeout text.
                                setTime(endTime * 1000L);
                                startCountDown();
                                getTriColorWinner();

                                // Reloads one minute after the countdown ends. For example,
                                // endTime 125 schedules getTriColor after (125 + 60) * 1000 =
                                // 185000 ms.
                                reloadContest((endTime + 60) * 1000L);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                remarkTv.setVisibility(View.GONE);
                            }

                        } else {
                            remarkTv.setVisibility(View.GONE);
                        }

                    } else {
                        remarkTv.setVisibility(View.GONE);
                    }
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ColorModel> call, Throwable t) {
                remarkTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides both the list and the empty-state text until the response arrives. A non-empty list
     * shows the list, while an empty list or a network failure shows contentTv. A non-successful
     * response or a null body leaves both hidden.
     */
    private void getTriColorWinner() {

        recyclerView.setVisibility(View.GONE);
        contentTv.setVisibility(View.GONE);

        Call<List<WinnerModel>> call = api.getTriColorWinner(
                "YOUR_API_KEY",
                Preferences.getInstance(activity).getString("KEY_USER_ID"));

        call.enqueue(new Callback<List<WinnerModel>>() {
            @Override
            public void onResponse(Call<List<WinnerModel>> call, Response<List<WinnerModel>> response) {

                if (response.isSuccessful()) {

                    List<WinnerModel> body = response.body();
                    if (body != null) {

                        if (body.size() > 0) {

                            recyclerView.setVisibility(View.VISIBLE);
                            contentTv.setVisibility(View.GONE);

                            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            // A new adapter is built for every response instead of updating the
                            // old one, so the list always shows exactly the latest body.
                            adapter = new ColorWinnerAdapter(activity, body);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            contentTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<WinnerModel>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                contentTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the bet for the stored user. This endpoint signals success with 200 in the result, not
     * 1 as in the other calls. On success it shows the dialog, redraws the cards from colorCode,
     * which bidReceiver set just before the call, and refreshes the wallet. Any other code shows
     * the server message as a toast.
     */
    private void joinContest(int contestId, int fee, int color) {

        Call<CustomerModel> call = api.joinContest(
                "YOUR_API_KEY",
                Preferences.getInstance(activity).getString("KEY_USER_ID"),
                contestId,
                color,
                fee);

        call.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if (response.isSuccessful()) {

                    CustomerModel body = response.body();

                    if (body != null) {

                        List<CustomerModel.Result> res = body.getResult();

                        if (res.get(0).getSuccess() == 200) {

                            // The dialog opens before the cards are redrawn, so it appears even if
                            // the redraw below hits the IllegalStateException.
                            openSuccessDialog();

                            try {
                                if (colorCode == 8) {
                                    orangeTv.setText(getString(R.string.joined_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.join_blue));

                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);

                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreenLight));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlueLight));

                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);

                                } else if (colorCode == 9) {

                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.joined_green));
                                    greenTv.setText(getString(R.string.join_blue));

                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);

                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRedLight));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlueLight));

                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);

                                } else if (colorCode == 10) {
                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.joined_blue));

                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);

                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRedLight));
                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreenLight));

                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);

                                } else {
                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.join_blue));

                                    orangeCv.setEnabled(true);
                                    whiteCv.setEnabled(true);
                                    greenCv.setEnabled(true);

                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorRed));
                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorGreen));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorBlue));

                                    remarkTv.setText("Please predict the color.");
                                    remarkTv.setVisibility(View.VISIBLE);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                remarkTv.setVisibility(View.GONE);
                            }

                            // Reloads the balance only when a connection is reported, so the
                            // wallet fields may stay at their pre-bet values.
                            if (Function.checkNetworkConnection(activity)) {
                                loadProfile();
                            }

                        } else if (res.get(0).getSuccess() == 401) {
                            Function.showToast(activity, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        } else if (res.get(0).getSuccess() == 407) {
                            Function.showToast(activity, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        } else {
                            Function.showToast(activity, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        }
                    } else {
                        remarkTv.setVisibility(View.GONE);
                    }
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                remarkTv.setVisibility(View.GONE);
                Log.d(TAG, "tags: " + t.getMessage());
            }
        });
    }

    // Bound to the main thread's looper, where the Retrofit callbacks that schedule reloads run.
    private final Handler handler = new Handler();

    /**
     * Posts at most one refetch per successful contest load. Because GAME_MODE is checked again
     * here, the polling chain stops scheduling once the mode is no longer 1.
     */
    private void reloadContest(long time) {

        if (AppConstant.GAME_MODE == 1) {
            handler.postDelayed(this::getTriColor, time);
        }
    }

    @Override
    public void onDestroyView() {
        // The reload and the countdown stop with the view; onCreateView starts them again.
        handler.removeCallbacksAndMessages(null);
        stopCountDown();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register to receive messages.
        LocalBroadcastManager.getInstance(activity).registerReceiver(bidReceiver, new IntentFilter(SOME_INTENT_FILTER_NAME));
    }

    @Override
    public void onPause() {
        // Unregister while the fragment is paused
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(bidReceiver);
        super.onPause();
    }

    // Handles bet confirmations broadcast with the action SOME_INTENT_FILTER_NAME.
    private final BroadcastReceiver bidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            if (intent != null) {

                // Only intents whose IS_SHOW extra equals the bid_successful string trigger a
                // join. Missing FEE or COLOR_CODE extras default to 0.
                String isShow = intent.getStringExtra("IS_SHOW");
                if (getString(R.string.bid_successful).equals(isShow)) {

                    fee = intent.getIntExtra("FEE", 0);
                    // colorCode is updated before joinContest runs, because the success branch of
                    // joinContest reads it to decide which card shows as joined.
                    colorCode = intent.getIntExtra("COLOR_CODE", 0);

                    joinContest(contestId, fee, colorCode);
                }
            }
        }
    };

    /**
     * Builds a timer over mMilliSeconds with a 1000 ms interval. Every tick redraws the digits and
     * then forwards the remaining time to mListener; onFinish draws the zero state and notifies
     * mListener.
     */
    private void initCounter() {

        mCountDownTimer = new CountDownTimer(mMilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calculateTime(millisUntilFinished);

                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                calculateTime(0);

                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
    }

    /**
     * Starts whatever timer setTime last built; call setTime first or nothing happens.
     */
    public void startCountDown() {

        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * Cancelling stops further ticks and also keeps onFinish from firing, so the timeout display
     * is not shown when the view is destroyed.
     */
    public void stopCountDown() {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Stores the duration, stops and rebuilds the timer and draws the starting value at once, so
     * the digits appear before the first tick.
     */
    public void setTime(long milliSeconds) {
        this.mMilliSeconds = milliSeconds;
        stopCountDown();
        initCounter();
        calculateTime(milliSeconds);
    }

    /**
     * A nonzero value draws the time in black. For example, 125000 ms gives seconds (125000 /
     * 1000) % 60 = 5 and minutes 125000 / 60000 = 2, shown as 0 2 : 0 5. Exactly zero switches to
     * the timeout text and red zeros and disables all three cards, so no bet can start after time
     * runs out.
     */
    private void calculateTime(long milliSeconds) {

        if (milliSeconds != 0) {
            try {
                countDownTv.setText(getString(R.string.count_down));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            firstTv.setTextColor(ContextCompat.getColor(activity, R.color.black));
            secondTv.setTextColor(ContextCompat.getColor(activity, R.color.black));
            slitTv.setTextColor(ContextCompat.getColor(activity, R.color.black));
            thirdTv.setTextColor(ContextCompat.getColor(activity, R.color.black));
            fourthTv.setTextColor(ContextCompat.getColor(activity, R.color.black));

            mSeconds = (milliSeconds / 1000) % 60;
            mMinutes = milliSeconds / 60000;

            displayText();
        } else {

            try {
                // This branch reads the string through the activity rather than the fragment, so
                // it works only while the activity field is set.
                countDownTv.setText(activity.getString(R.string.time_out));
                remarkTv.setText("Result will be published now.");
                remarkTv.setVisibility(View.VISIBLE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            firstTv.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
            secondTv.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
            slitTv.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
            thirdTv.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
            fourthTv.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));

            firstTv.setText("0");
            secondTv.setText("0");
            thirdTv.setText("0");
            fourthTv.setText("0");

            orangeCv.setEnabled(false);
            whiteCv.setEnabled(false);
            greenCv.setEnabled(false);
        }
    }

    /**
     * Splits each zero-padded value into its first and second character, one per digit view.
     */
    private void displayText() {

        try {
            firstTv.setText(getTwoDigitNumber(mMinutes).substring(0, 1));
            secondTv.setText(getTwoDigitNumber(mMinutes).substring(1, 2));

            thirdTv.setText(getTwoDigitNumber(mSeconds).substring(0, 1));
            fourthTv.setText(getTwoDigitNumber(mSeconds).substring(1, 2));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads only values 0 to 9 with a leading zero, for example 7 becomes "07". Larger or negative
     * values are returned unchanged.
     */
    private String getTwoDigitNumber(long number) {
        return number >= 0 && number < 10 ? ("0" + number) : String.valueOf(number);
    }

    /**
     * Shows a non-cancelable success dialog that only the close button can dismiss. The
     * wrap-content size is applied after show(), once the dialog's window has been displayed.
     */
    private void openSuccessDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = dialog.findViewById(R.id.title);
        TextView msg = dialog.findViewById(R.id.content);

        title.setText("Congratulations !");
        msg.setText(getString(R.string.tri_color_desc));

        dialog.findViewById(R.id.bt_close).setOnClickListener(view1 -> dialog.dismiss());

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Callback pair with the same shape as the events initCounter forwards: the remaining
     * milliseconds on each tick and one call when the countdown ends.
     */
    public interface TimerListener {
        void onTick(long time);

        void onFinish();
    }
}
