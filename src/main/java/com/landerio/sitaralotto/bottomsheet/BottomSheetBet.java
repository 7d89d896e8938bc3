/*
 * Shows a bet sheet for one colour, where the user picks a stake with a seek bar or one of four
 * preset buttons. It displays the stake and the possible winnings, which are the stake times
 * prize. On confirm it checks the amount and sends it to the rest of the app in a local broadcast.
 * The constructor arguments remark, colorCode and prize must be set before onCreateView, and
 * onAttach must have stored the activity used for every text lookup. The fee field is shared by
 * the seek bar listener, the preset buttons and the confirm handler, and mLastClickTime is shared
 * by the close and confirm buttons.
 */
package com.landerio.sitaralotto.bottomsheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.activity.PrivacyPolicyActivity;
import com.landerio.sitaralotto.helper.AppConstant;
import com.landerio.sitaralotto.helper.Function;

/**
 * Bottom-sheet fragment whose whole UI is wired inside onCreateView; apart from lifecycle
 * callbacks, the only other method is the private redirectWeb helper.
 */
public class BottomSheetBet extends BottomSheetDialogFragment {

    /**
     * Action string of the broadcast sent on confirm; a receiver must register for this same
     * action to get the bet.
     */
    public static final String SOME_INTENT_FILTER_NAME ="SOME_INTENT_FILTER_NAME";
    /**
     * Close dismisses the sheet; confirm validates fee and broadcasts it. Both go through the same
     * one-second tap guard.
     */
    AppCompatButton closeBt, confirmBt;
    /**
     * Preset stake buttons; each button's label text is parsed as the integer stake, so labels
     * must be plain digits.
     */
    AppCompatButton firstBt, secondBt, thirdBt, fourBt;
    /**
     * Set in onAttach and used for string lookups, toasts and intents; it stays null if the host
     * context is not an Activity.
     */
    Activity activity;
    AppCompatSeekBar seekBar;
    RelativeLayout privacyRl;
    TextView winTv, bidTv, titleTv, subtitleTv;
    /**
     * Selects the title text and highlight tint: 1 to 7 each have their own colour, while 8, 9 and
     * 10 repeat the styling of 1, 4 and 5. Any other value, including the default 0, leaves the
     * layout's own styling.
     */
    int colorCode=0;
    /**
     * Time of the last accepted close or confirm tap, in SystemClock.elapsedRealtime milliseconds;
     * 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Not read by the UI; it is only copied into the broadcast under the "IS_SHOW" key.
     */
    String remark;
    /**
     * Current stake, overwritten by seek bar moves and preset taps, and read by the confirm
     * checks.
     */
    int fee;
    /**
     * Multiplier for the displayed winnings, e.g. fee 50 with prize 9 shows 450.
     */
    int prize;

    /**
     * Used when the system recreates the fragment; remark then stays null and colorCode and prize
     * stay 0, so no colour styling is applied and winnings show 0.
     */
    public BottomSheetBet() {
    }

    /**
     * Stores the values onCreateView needs; they are plain fields, not arguments, so they are not
     * restored if the fragment is recreated.
     */
    public BottomSheetBet(String remark, int colorCode, int prize) {
        this.remark = remark;
        this.colorCode = colorCode;
        this.prize = prize;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the host only when it really is an Activity. onCreateView dereferences this field
        // straight away, so the sheet must be shown from an Activity.
        activity = context instanceof Activity ? (Activity) context: null;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the custom bottom-sheet theme is in place before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    /**
     * Labels are built by string concatenation of a resource string, the currency sign and a
     * number, which the lint rule flags.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view itself.
        View view = inflater.inflate(R.layout.bottomsheet_bid, container, false);

        titleTv = view.findViewById(R.id.titleTv);
        subtitleTv = view.findViewById(R.id.subtitleTv);
        bidTv = view.findViewById(R.id.bidTv);
        winTv = view.findViewById(R.id.winTv);
        seekBar = view.findViewById(R.id.seekBar);
        firstBt = view.findViewById(R.id.firstBt);
        secondBt = view.findViewById(R.id.secondBt);
        thirdBt = view.findViewById(R.id.thirdBt);
        fourBt = view.findViewById(R.id.fourBt);
        privacyRl = view.findViewById(R.id.privacyRl);
        closeBt = view.findViewById(R.id.closeBt);
        confirmBt = view.findViewById(R.id.confirmBt);

        // Starting stake used only for the two labels set just below; fee is replaced by the seek
        // bar's progress a few lines later.
        fee = 10;
        // winTv gets the stake text and bidTv the winnings text, e.g. fee 10 with prize 2 shows
        // the sign plus 10 and the sign plus 20.
        winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
        bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));

        // Styles the title and highlights firstBt in the chosen colour, so the first preset looks
        // selected when the sheet opens. Yellow (3) uses black text for contrast, and every other
        // colour uses white.
        if (colorCode == 1){

            titleTv.setText(activity.getText(R.string.red));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorRed));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

        }else if (colorCode == 2){

            titleTv.setText(activity.getText(R.string.orange));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorOrange));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorOrange)));

        }else if (colorCode == 3){

            titleTv.setText(activity.getText(R.string.yellow));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorYellow));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorYellow)));

        }else if (colorCode == 4){

            titleTv.setText(activity.getText(R.string.green));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorGreen));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

        }else if (colorCode == 5){

            titleTv.setText(activity.getText(R.string.blue));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorBlue));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

        }else if (colorCode == 6){

            titleTv.setText(activity.getText(R.string.indigo));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorIndigo));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorIndigo)));

        }else if (colorCode == 7){

            titleTv.setText(activity.getText(R.string.violet));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorViolet));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorViolet)));

        }else if (colorCode == 8){

            // Code 8 repeats the red styling of code 1.
            titleTv.setText(activity.getText(R.string.red));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorRed));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

        }else if (colorCode == 9){

            // Code 9 repeats the green styling of code 4.
            titleTv.setText(activity.getText(R.string.green));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorGreen));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

        }else if (colorCode == 10){

            // Code 10 repeats the blue styling of code 5.
            titleTv.setText(activity.getText(R.string.blue));
            titleTv.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            titleTv.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.colorBlue));
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

        }
        // From here on fee follows the seek bar, starting from the progress set in the layout. The
        // labels above keep showing 10 until the bar moves or a preset is tapped.
        fee = seekBar.getProgress();
        // Single source of fee updates while dragging; the preset buttons also reach this listener
        // through setProgress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint({"SetTextI18n"})
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // requireActivity throws IllegalStateException once the fragment is detached. Any
                // such exception is printed and swallowed, so a late progress event does not crash
                // the app.
                try {
                    fee = i;
                    winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
                    bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));
                    secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                    secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
                    thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                    thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
                    fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                    fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // No action is needed when a drag starts or stops; all work happens per progress
            // change.
            @SuppressLint("ClickableViewAccessibility")
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Parses the label into fee, then moves the seek bar. A label that is not a number throws
        // NumberFormatException, which this handler does not catch.
        firstBt.setOnClickListener(v -> {

            fee = Integer.parseInt(firstBt.getText().toString());
            // SeekBar clamps the value to its range and, if it changed, runs onProgressChanged
            // synchronously. That call sets fee to the clamped value, so the labels below show
            // what the bar can actually hold.
            seekBar.setProgress(fee);
            winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
            bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));

            // The highlight is applied after setProgress, because the listener has already greyed
            // buttons two to four; doing this earlier would let the listener undo it for the other
            // presets.
            if (colorCode == 1){

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            } else if (colorCode == 2) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorOrange)));

            } else if (colorCode == 3) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorYellow)));

            } else if (colorCode == 4) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            } else if (colorCode == 5) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            } else if (colorCode == 6) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorIndigo)));

            } else if (colorCode == 7) {

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorViolet)));

            }else if (colorCode == 8){

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            }else if (colorCode == 9){

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            }else if (colorCode == 10){

                firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            }
            // Greys the other three presets so only one button looks selected.
            secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));

        });

        // Same flow as firstBt: parse the label, move the bar, refresh the labels, tint this
        // button and grey the rest.
        secondBt.setOnClickListener(v -> {

            fee = Integer.parseInt(secondBt.getText().toString());
            seekBar.setProgress(fee);

            winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
            bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));

            // This tint must follow setProgress, since onProgressChanged greys secondBt whenever
            // the value changes.
            if (colorCode == 1){

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            } else if (colorCode == 2) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorOrange)));

            } else if (colorCode == 3) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorYellow)));

            } else if (colorCode == 4) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            } else if (colorCode == 5) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            } else if (colorCode == 6) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorIndigo)));

            } else if (colorCode == 7) {

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorViolet)));

            }else if (colorCode == 8){

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            }else if (colorCode == 9){

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            }else if (colorCode == 10){

                secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            }

            // firstBt has to be greyed here explicitly because the seek bar listener never greys
            // it.
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));

        });

        // Same flow for the third preset: parse the label, move the bar, refresh the labels, then
        // tint and grey.
        thirdBt.setOnClickListener(v -> {

            fee = Integer.parseInt(thirdBt.getText().toString());
            seekBar.setProgress(fee);

            winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
            bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));

            // Tinting after setProgress keeps thirdBt highlighted even though the listener has
            // just greyed it.
            if (colorCode == 1){

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            } else if (colorCode == 2) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorOrange)));

            } else if (colorCode == 3) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorYellow)));

            } else if (colorCode == 4) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            } else if (colorCode == 5) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            } else if (colorCode == 6) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorIndigo)));

            } else if (colorCode == 7) {

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorViolet)));

            }else if (colorCode == 8){

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            }else if (colorCode == 9){

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            }else if (colorCode == 10){

                thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            }


            // Greys the other three presets, including firstBt, which the listener leaves alone.
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));

        });

        // Same flow for the fourth preset: parse the label, move the bar, refresh the labels, then
        // tint and grey.
        fourBt.setOnClickListener(v -> {

            fee = Integer.parseInt(fourBt.getText().toString());
            seekBar.setProgress(fee);

            winTv.setText(activity.getText(R.string.total_bid_is)+" " +AppConstant.CURRENCY_SIGN + fee);
            bidTv.setText(activity.getText(R.string.you_win)+" " +AppConstant.CURRENCY_SIGN + (fee*prize));

            // Tinting after setProgress keeps fourBt highlighted even though the listener has just
            // greyed it.
            if (colorCode == 1){

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            } else if (colorCode == 2) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorOrange)));

            } else if (colorCode == 3) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorYellow)));

            } else if (colorCode == 4) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            } else if (colorCode == 5) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            } else if (colorCode == 6) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorIndigo)));

            } else if (colorCode == 7) {

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorViolet)));

            }else if (colorCode == 8){

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorRed)));

            }else if (colorCode == 9){

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorGreen)));

            }else if (colorCode == 10){

                fourBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite));
                fourBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(),R.color.colorBlue)));

            }


            // Greys the other three presets so fourBt is the only highlighted choice.
            firstBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            firstBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            secondBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            secondBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));
            thirdBt.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            thirdBt.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorGrey)));

        });



        // Hands the activity and PrivacyPolicyActivity to Function.fireIntent; the sheet stays
        // open.
        privacyRl.setOnClickListener(v -> {
            Function.fireIntent(activity, PrivacyPolicyActivity.class);
        });

        closeBt.setOnClickListener(v -> {
            // Ignores taps within 1000 ms of the last accepted close or confirm. For example, a
            // tap at 5000 ms followed by one at 5600 ms gives 600, and the second tap is dropped.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            // Records the accepted tap before dismissing, so a quick second tap on either button
            // is ignored.
            mLastClickTime = SystemClock.elapsedRealtime();
           dismiss();
        });

        confirmBt.setOnClickListener(v -> {
            // Same shared guard as close. A confirm that fails validation still resets the timer,
            // so a retry must wait one second.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Checks run in this order: 0 gets its own prompt, then anything below 10, then
            // anything above 10000. Both 10 and 10000 pass, while a stake of 5 shows the minimum
            // message and the sheet stays open.
            if (fee==0){
                Function.showToast(activity, "Choose your bet amount");
            }else if (fee<10){
                Function.showToast(activity, "Bet amount must be more than "+ AppConstant.CURRENCY_SIGN+"10");
            }else if (fee>10000){
                Function.showToast(activity, "Bet amount must be less than "+ AppConstant.CURRENCY_SIGN+"10000");
            }else {
                // The receiver reads the extras under these exact keys: "IS_SHOW" holds remark,
                // "FEE" the validated stake and "COLOR_CODE" the colour.
                Intent bidIntent = new Intent(SOME_INTENT_FILTER_NAME);
                bidIntent.putExtra("IS_SHOW", remark);
                bidIntent.putExtra("FEE", fee);
                bidIntent.putExtra("COLOR_CODE", colorCode);
                // LocalBroadcastManager delivers only inside this app's process. The sheet is
                // dismissed only after a successful send, so on a failed check it stays open for
                // correction.
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(bidIntent);
                dismiss();
            }
        });

        return view;
    }

    /**
     * Builds a default Custom Tabs intent and opens the parsed URL from the host activity;
     * requireActivity throws if the fragment is detached.
     */
    private void redirectWeb(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(requireActivity(), Uri.parse(url));
    }
}
