/*
 * Runs one three-color prediction round screen: when the game mode flag is 1 it loads the wallet,
 * the rules text and the user's current round through Retrofit, and in any other mode it shows
 * only an alert. The round response fills the contest id, prize multiplier, the already picked
 * color code and the seconds left. Those values drive the card states, a CountDownTimer drawn as
 * four digit views, a winner list fetch and a Handler refetch set 60 seconds after the countdown
 * ends. Tapping a color card opens a bet sheet, and a matching local broadcast then triggers
 * joinContest, which on success redraws the cards and reloads the wallet. The receiver is
 * registered only between onResume and onPause, and onDestroy clears the pending refetch and
 * cancels the timer.
 */
package com.landerio.sitaralotto.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.MyApplication;
import com.landerio.sitaralotto.R;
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

public class TriColorActivity extends AppCompatActivity
{
    /**
     * Action that bidReceiver is registered for in onResume; a bid broadcast must carry exactly
     * this action to reach it.
     */
    public static final String SOME_INTENT_FILTER_NAME = "SOME_INTENT_FILTER_NAME";
    private static final String TAG = "TriColorActivity";
    RelativeLayout tutorialTv;
    TextView roundIdTv;
    TextView countDownTv;
    TextView firstTv;
    TextView secondTv;
    TextView slitTv;
    TextView thirdTv;
    TextView fourthTv;
    TextView viewTv;
    TextView greenTv;
    TextView orangeTv;
    TextView whiteTv;
    CardView greenCv;
    CardView whiteCv;
    CardView orangeCv;
    TextView remarkTv;
    TextView contentTv;
    RecyclerView recyclerView;
    NestedScrollView nestedScroll;
    TextView alertTv;

    private ApiCalling api;
    ProgressBarHelper progressBarHelper;
    private ColorWinnerAdapter adapter;
    /**
     * Wallet balance minus bonus balance, filled by loadProfile; bonusAmt holds the bonus part on
     * its own.
     */
    private int totalAmt;
    public String startTime;
    private int bonusAmt;
    public String currentTime;
    public TimerListener mListener;
    /**
     * Timer for the current round, rebuilt by every setTime call and run by startCountDown.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * mMilliSeconds is the total length handed to setTime; mMinutes and mSeconds are the parts
     * drawn by displayText.
     */
    private long mMinutes = 0, mSeconds = 0, mMilliSeconds = 0;

    /**
     * Round id from the latest getTriColor response, sent with each join request; it stays 0 until
     * a round has loaded.
     */
    int contestId;
    /**
     * Passed to each bet sheet with whatever value it has at the moment the card is tapped, 0
     * before the round loads.
     */
    int prizeMultiplication;
    int duration;
    String joinedStatus;
    /**
     * Seconds left in the round as read from diff_time; it is turned into milliseconds for both
     * the timer and the reload delay.
     */
    int endTime;
    int seqNo;
    String title;
    String rules;
    int fee;
    /**
     * Color already picked for this round: 8, 9 and 10 match the orange, white and green cards,
     * and any other value, including the initial 0, leaves all three cards open. It is written by
     * getTriColor from the server and by bidReceiver just before a join.
     */
    int colorCode = 0;
    int prizeType;
    int feeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tri_color);
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(this, false);
        initView();
        initListener();

        // Only mode 1 starts the three requests; in any other mode no timer, winner list or
        // refetch is ever started.
        if(AppConstant.GAME_MODE == 1)
        {
            nestedScroll.setVisibility(View.VISIBLE);
            alertTv.setVisibility(View.GONE);
            loadProfile();
            getRules();
            getTriColor();
        }
        else
        {
            nestedScroll.setVisibility(View.GONE);
            alertTv.setVisibility(View.VISIBLE);
        }
    }

    private void initView()
    {
        tutorialTv = findViewById(R.id.tutorialTv);
        roundIdTv = findViewById(R.id.roundIdTv);
        countDownTv = findViewById(R.id.countDownTv);
        firstTv = findViewById(R.id.firstTv);
        secondTv = findViewById(R.id.secondTv);
        slitTv = findViewById(R.id.slitTv);
        thirdTv = findViewById(R.id.thirdTv);
        fourthTv = findViewById(R.id.fourthTv);
        viewTv = findViewById(R.id.viewTv);
        orangeCv = findViewById(R.id.orangeCv);
        whiteCv = findViewById(R.id.whiteCv);
        greenCv = findViewById(R.id.greenCv);
        orangeTv = findViewById(R.id.orangeTv);
        whiteTv = findViewById(R.id.whiteTv);
        greenTv = findViewById(R.id.greenTv);
        remarkTv = findViewById(R.id.remarkTv);
        contentTv = findViewById(R.id.contentTv);
        recyclerView = findViewById(R.id.recyclerView);
        nestedScroll = findViewById(R.id.nestedScroll);
        alertTv = findViewById(R.id.alertTv);

        // Draws a line between winner rows; requireNonNull makes start-up throw if the drawable
        // cannot be loaded, instead of passing null to setDrawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getBaseContext(), R.drawable.bg_divider_line)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initListener()
    {
        // Shows the title and rules text saved by getRules; until that response arrives both are
        // still null.
        tutorialTv.setOnClickListener(view -> {
            BottomSheetTutorial bottomSheetTutorial = new BottomSheetTutorial(title, rules);
            bottomSheetTutorial.show(getSupportFragmentManager(), "BottomSheet");
        });

        // Each card opens the same bet sheet with its own color code (orange 8, white 9, green 10)
        // and the current multiplier; the join request itself is sent later from bidReceiver.
        orangeCv.setOnClickListener(view -> {
            BottomSheetBet bottomSheetBet = new BottomSheetBet(getString(R.string.bid_successful), 8, prizeMultiplication);
            bottomSheetBet.show(getSupportFragmentManager(), "BottomSheet");
        });

        whiteCv.setOnClickListener(view -> {
            BottomSheetBet bottomSheetBet = new BottomSheetBet(getString(R.string.bid_successful), 9, prizeMultiplication);
            bottomSheetBet.show(getSupportFragmentManager(), "BottomSheet");
        });

        greenCv.setOnClickListener(view -> {
            BottomSheetBet bottomSheetBet = new BottomSheetBet(getString(R.string.bid_successful), 10, prizeMultiplication);
            bottomSheetBet.show(getSupportFragmentManager(), "BottomSheet");
        });
    }

    /**
     * Fetches the wallet for the stored user id and splits it into bonus and non-bonus amounts. It
     * runs at start-up and again after each successful join, so the balances are fetched anew
     * after a bid.
     */
    private void loadProfile()
    {
        progressBarHelper.showProgressDialog();
        Call<CustomerModel> call = api.getUserWallet("YOUR_APP_KEY", Preferences.getInstance(this).getString("KEY_USER_ID"));
        call.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse( Call<CustomerModel> call, Response<CustomerModel> response)
            {
                progressBarHelper.hideProgressDialog();
                if(response.isSuccessful())
                {
                    CustomerModel body = response.body();
                    if(body != null)
                    {
                        List<CustomerModel.Result> res = body.getResult();
                        if(res.get(0).getSuccess() == 1)
                        {
                            // Example: a current balance of 500 with a bonus balance of 120 gives
                            // totalAmt 380 and bonusAmt 120. Both fields change only when success
                            // is 1, so any other outcome keeps the previous values.
                            totalAmt = Integer.parseInt(res.get(0).getCur_balance()) - Integer.parseInt(res.get(0).getBonus_balance());
                            bonusAmt = Integer.parseInt(res.get(0).getBonus_balance());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t){
                progressBarHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Loads the rules entry with id 5 and keeps its title and text for the tutorial sheet. Like
     * the other calls, it shows the shared progress dialog and hides it in both callbacks.
     */
    private void getRules()
    {
        progressBarHelper.showProgressDialog();
        Call<RulesModel> call = api.getRules("YOUR_APP_KEY", 5);
        call.enqueue(new Callback<RulesModel>() {
            @Override
            public void onResponse( Call<RulesModel> call, Response<RulesModel> response)
            {
                progressBarHelper.hideProgressDialog();
                if(response.isSuccessful())
                {
                    RulesModel body = response.body();
                    if(body != null)
                    {
                        List<RulesModel.Result> res = body.getResult();
                        if(res.get(0).getSuccess() == 1)
                        {
                            title = res.get(0).getTitle();
                            rules = res.get(0).getRules();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<RulesModel> call, Throwable t){
                progressBarHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Loads the user's current round and rebuilds the screen from it: card state, countdown,
     * winner list and the next refetch. It is called once from onCreate and then by each reload
     * the Handler fires.
     */
    private void getTriColor()
    {
        progressBarHelper.showProgressDialog();
        Call<ColorModel> call = api.getTriColor("YOUR_APP_KEY", Preferences.getInstance(this).getString("KEY_USER_ID"));
        call.enqueue(new Callback<ColorModel>() {
            @Override
            public void onResponse( Call<ColorModel> call, Response<ColorModel> response)
            {
                progressBarHelper.hideProgressDialog();
                if(response.isSuccessful())
                {
                    ColorModel body = response.body();
                    if(body != null)
                    {
                        List<ColorModel.Result> res = body.getResult();
                        // Only success code 1 sets up the timer and schedules the next reload. Any
                        // other code, a null body or an HTTP error just hides the remark and
                        // schedules nothing.
                        if(res.get(0).getSuccess() == 1)
                        {
                            try
                            {
                                // Copies the round into fields read later: contestId by the join,
                                // prizeMultiplication by the bet sheets, and colorCode by the card
                                // branches below.
                                contestId = res.get(0).getId();
                                prizeMultiplication = res.get(0).getPrize_multiplication();
                                startTime = res.get(0).getStart_time();
                                duration = res.get(0).getDuration();
                                joinedStatus = res.get(0).getJoined_status();
                                colorCode = res.get(0).getPred_color();
                                endTime = res.get(0).getDiff_time();
                                seqNo = res.get(0).getSeq_no();

                                roundIdTv.setText("#" + seqNo);

                                try
                                {
                                    // The three joined branches disable every card and dim the two
                                    // colors not picked, leaving the picked card's background as
                                    // it was and giving it the joined label. The final branch
                                    // restores all three full colors and enables them for a new
                                    // pick.
                                    if(colorCode == 8)
                                    {
                                        orangeTv.setText(getString(R.string.joined_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.join_blue));
                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);
                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreenLight));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlueLight));
                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    }
                                    else if(colorCode == 9)
                                    {
                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.joined_green));
                                        greenTv.setText(getString(R.string.join_blue));
                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);
                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRedLight));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlueLight));
                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    }
                                    else if(colorCode == 10)
                                    {
                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.joined_blue));
                                        orangeCv.setEnabled(false);
                                        whiteCv.setEnabled(false);
                                        greenCv.setEnabled(false);
                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRedLight));
                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreenLight));
                                        remarkTv.setText("Please wait for the result.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        orangeTv.setText(getString(R.string.join_red));
                                        whiteTv.setText(getString(R.string.join_green));
                                        greenTv.setText(getString(R.string.join_blue));
                                        orangeCv.setEnabled(true);
                                        whiteCv.setEnabled(true);
                                        greenCv.setEnabled(true);
                                        orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRed));
                                        whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreen));
                                        greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlue));
                                        remarkTv.setText("Please predict the color.");
                                        remarkTv.setVisibility(View.VISIBLE);
                                    }
                                }
                                catch (IllegalStateException e)
                                {
                                    e.printStackTrace();
                                    remarkTv.setVisibility(View.GONE);
                                }

                                // Order matters: setTime builds a fresh timer and draws the
                                // starting digits before startCountDown runs it. Example:
                                // diff_time 90 gives a 90000 ms countdown shown as 01:30 and a
                                // refetch after (90 + 60) * 1000 = 150000 ms, one minute after the
                                // timer hits zero. With diff_time 0, setTime draws the time-out
                                // state and disables the cards even if the branch above enabled
                                // them.
                                setTime(endTime * 1000L);
                                startCountDown();
                                getTriColorWinner();
                                reloadContest((endTime + 60) * 1000L);
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                                remarkTv.setVisibility(View.GONE);
                            }

                        }
                        else
                        {
                            remarkTv.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        remarkTv.setVisibility(View.GONE);
                    }
                }
                else
                {
                    remarkTv.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<ColorModel> call, Throwable t){
                progressBarHelper.hideProgressDialog();
                remarkTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the winner list for the user and shows either the list or the empty-state text. Both
     * views are hidden first, so after an HTTP error or a null body neither one reappears.
     */
    private void getTriColorWinner()
    {
        recyclerView.setVisibility(View.GONE);
        contentTv.setVisibility(View.GONE);

        progressBarHelper.showProgressDialog();
        Call<List<WinnerModel>> call = api.getTriColorWinner("YOUR_APP_KEY", Preferences.getInstance(this).getString("KEY_USER_ID"));
        call.enqueue(new Callback<List<WinnerModel>>() {
            @Override
            public void onResponse(Call<List<WinnerModel>> call, Response<List<WinnerModel>> response) {
                progressBarHelper.hideProgressDialog();
                if (response.isSuccessful())
                {
                    List<WinnerModel> body = response.body();
                    if (body != null)
                    {
                        if (body.size() > 0)
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            contentTv.setVisibility(View.GONE);

                            progressBarHelper.hideProgressDialog();
                            // A new layout manager and adapter are built on every fetch, replacing
                            // the ones set in initView and by the previous round.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TriColorActivity.this);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            adapter = new ColorWinnerAdapter(TriColorActivity.this, body);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }
                        else
                        {
                            recyclerView.setVisibility(View.GONE);
                            contentTv.setVisibility(View.VISIBLE);

                            progressBarHelper.hideProgressDialog();
                        }
                    }
                }
            }

            // A network failure shows the same empty-state text as an empty list.
            @Override
            public void onFailure(Call<List<WinnerModel>> call, Throwable t) {
                progressBarHelper.hideProgressDialog();
                recyclerView.setVisibility(View.GONE);
                contentTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends a bid for the round with the picked color and fee. Unlike the other endpoints, success
     * here is code 200. Codes 401, 407 and every other code show the server message as a toast and
     * hide the remark, without changing the cards.
     */
    private void joinContest(int contestId, int fee, int color)
    {
        progressBarHelper.showProgressDialog();
        Call<CustomerModel> call = api.joinContest("YOUR_APP_KEY", Preferences.getInstance(this).getString("KEY_USER_ID"), contestId, color, fee);
        call.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse( Call<CustomerModel> call, Response<CustomerModel> response) {
                progressBarHelper.hideProgressDialog();
                if(response.isSuccessful())
                {
                    CustomerModel body = response.body();
                    if(body != null)
                    {
                        List<CustomerModel.Result> res = body.getResult();
                        if(res.get(0).getSuccess() == 200)
                        {
                            // On success colorCode already holds the color set by bidReceiver, so
                            // the branches below lock the cards on that pick, drawn the same way
                            // getTriColor draws a round joined earlier.
                            openSuccessDialog();
                            try
                            {
                                if(colorCode == 8)
                                {
                                    orangeTv.setText(getString(R.string.joined_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.join_blue));
                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);
                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreenLight));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlueLight));
                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);
                                }
                                else if(colorCode == 9)
                                {
                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.joined_green));
                                    greenTv.setText(getString(R.string.join_blue));
                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);
                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRedLight));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlueLight));
                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);
                                }
                                else if(colorCode == 10)
                                {
                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.joined_blue));
                                    orangeCv.setEnabled(false);
                                    whiteCv.setEnabled(false);
                                    greenCv.setEnabled(false);
                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRedLight));
                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreenLight));
                                    remarkTv.setText("Please wait for the result.");
                                    remarkTv.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    orangeTv.setText(getString(R.string.join_red));
                                    whiteTv.setText(getString(R.string.join_green));
                                    greenTv.setText(getString(R.string.join_blue));
                                    orangeCv.setEnabled(true);
                                    whiteCv.setEnabled(true);
                                    greenCv.setEnabled(true);
                                    orangeCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorRed));
                                    whiteCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorGreen));
                                    greenCv.setCardBackgroundColor(ContextCompat.getColor(TriColorActivity.this, R.color.colorBlue));
                                    remarkTv.setText("Please predict the color.");
                                    remarkTv.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (IllegalStateException e)
                            {
                                e.printStackTrace();
                                remarkTv.setVisibility(View.GONE);
                            }

                            // The wallet is reloaded only while a network connection is reported,
                            // so the balances are fetched again after the bid.
                            if(Function.checkNetworkConnection(TriColorActivity.this))
                            {
                                loadProfile();
                            }
                        }
                        else if(res.get(0).getSuccess() == 401)
                        {
                            Function.showToast(TriColorActivity.this, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        }
                        else if(res.get(0).getSuccess() == 407)
                        {
                            Function.showToast(TriColorActivity.this, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        }
                        else
                        {
                            Function.showToast(TriColorActivity.this, res.get(0).getMsg());
                            remarkTv.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        remarkTv.setVisibility(View.GONE);
                    }
                }
                else
                {
                    remarkTv.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t){
                progressBarHelper.hideProgressDialog();
                remarkTv.setVisibility(View.GONE);
                // Failures are only logged with the throwable's message; no toast is shown.
                Log.d(TAG, "tags: " + t.getMessage());
            }
        });
    }

    private final Handler handler = new Handler();

    /**
     * Each successful getTriColor schedules this delayed refetch, and the refetch schedules the
     * next one, so rounds keep reloading for as long as the fetch keeps succeeding and the screen
     * is not destroyed. The Handler is bound to the main thread's looper, so getTriColor runs on
     * the UI thread.
     */
    private void reloadContest(long reloadTime)
    {
        handler.postDelayed(this::getTriColor, reloadTime);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending refetch and the countdown with the screen.
        handler.removeCallbacksAndMessages(null);
        stopCountDown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the receiver is added on resume and removed on pause, a bid broadcast sent while
        // the screen is in the background is not received.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(bidReceiver,
                new IntentFilter(SOME_INTENT_FILTER_NAME));
    }
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(bidReceiver);
        super.onPause();
    }

    /**
     * Acts on a broadcast only when its IS_SHOW extra equals the bid_successful string, the same
     * text each card passes to its bet sheet. FEE and COLOR_CODE default to 0 when missing.
     * colorCode is overwritten before the join so that the success branch can mark that card.
     */
    private final BroadcastReceiver bidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String isShow = intent.getStringExtra("IS_SHOW");
                if (getString(R.string.bid_successful).equals(isShow)) {
                    fee = intent.getIntExtra("FEE", 0);
                    colorCode = intent.getIntExtra("COLOR_CODE", 0);
                    // The join uses the contest id from the latest round response, which is 0 if
                    // none has loaded yet.
                    joinContest(contestId, fee, colorCode);
                }
            }
        }
    };

    // Countdown Timer
    private void initCounter() {
        // Counts down from mMilliSeconds with a tick every 1000 ms. Each tick redraws the digits,
        // and onFinish draws zero, which switches the screen to the time-out state.
        mCountDownTimer = new CountDownTimer(mMilliSeconds, 1000) {

            @Override
            public void onTick(long l) {
                calculateTime(l);

                // mListener is notified only when one has been assigned; the screen updates on
                // each tick and at the finish either way.
                if (mListener != null)
                    mListener.onTick(l);
            }

            @Override
            public void onFinish() {
                calculateTime(0);

                if (mListener != null)
                    mListener.onFinish();
            }
        };
    }

    /**
     * Start Timer
     */
    public void startCountDown() {
        // Does nothing until setTime has created a timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * Stop Timer
     */
    public void stopCountDown() {
        // The null check lets onDestroy call this when no round has loaded and no timer exists.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Store Total Time
     *
     * @param milliSeconds
     */
    public void setTime(long milliSeconds) {
        // Must run before startCountDown, because the timer is built from mMilliSeconds. The
        // starting value is drawn at once rather than waiting for a tick.
        this.mMilliSeconds = milliSeconds;
        initCounter();
        calculateTime(milliSeconds);
    }

    /**
     * Calculate Time
     *
     * @param milliSeconds
     */
    private void calculateTime(long milliSeconds) {
        // Zero means the round has ended, and any other value is drawn as mm:ss. The non-zero
        // branch resets the digits to black because the time-out branch turns them red and later
        // rounds reuse the same views.
        if(milliSeconds != 0)
        {
            countDownTv.setText(getString(R.string.count_down));
            firstTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            secondTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            slitTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            thirdTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            fourthTv.setTextColor(ContextCompat.getColor(this, R.color.black));

            // Example: 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, drawn as 0 2 : 0 5.
            // Minutes wrap at 60, so the display covers values under an hour.
            mSeconds = (milliSeconds / 1000) % 60;
            mMinutes = (milliSeconds / 60000) % 60;
            displayText();
        }
        else
        {
            countDownTv.setText(getString(R.string.time_out));
            remarkTv.setText("Result will be published soon.");
            remarkTv.setVisibility(View.VISIBLE);
            firstTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            secondTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            slitTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            thirdTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            fourthTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));

            firstTv.setText("0");
            secondTv.setText("0");
            thirdTv.setText("0");
            fourthTv.setText("0");

            // Bidding closes at time-out; the cards are enabled again only by the last card branch
            // in getTriColor or joinContest.
            orangeCv.setEnabled(false);
            whiteCv.setEnabled(false);
            greenCv.setEnabled(false);
        }
    }

    /**
     * Splits each padded value into its tens and units digits, one per view. For values 0 to 59,
     * getTwoDigitNumber returns exactly two characters, so both substrings stay in range.
     */
    private void displayText() {
        try
        {
            firstTv.setText(getTwoDigitNumber(mMinutes).substring(0,1));
            secondTv.setText(getTwoDigitNumber(mMinutes).substring(1,2));

            thirdTv.setText(getTwoDigitNumber(mSeconds).substring(0,1));
            fourthTv.setText(getTwoDigitNumber(mSeconds).substring(1,2));

        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes 07; every other value is returned as it is.
     */
    private String getTwoDigitNumber(long number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Timer Listener
     *
     */
    public interface TimerListener {
        /**
         * Receives the remaining milliseconds after each tick has redrawn the digits; onFinish
         * runs once, after the zero state is drawn.
         */
        void onTick(long milliSeconds);

        void onFinish();
    }

    /**
     * Shows a title-less, non-cancelable confirmation, so back presses and outside taps do nothing
     * and only the close button dismisses it. The window parameters are copied from the dialog's
     * own attributes, set to wrap content and applied after show().
     */
    private void openSuccessDialog()
    {
        Dialog dialog = new Dialog(this);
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

        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
