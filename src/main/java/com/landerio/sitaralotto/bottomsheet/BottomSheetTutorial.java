package com.landerio.sitaralotto.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerio.sitaralotto.R;

/**
 * Bottom sheet that shows how to play: the title and rules from the rules call, which are still
 * null when the sheet opens before that call has answered.
 */
public class BottomSheetTutorial extends BottomSheetDialogFragment {

    String title;
    String rules;

    /**
     * The fragment manager needs a no-argument constructor to recreate the sheet. A recreated
     * sheet has null title and rules, because they are kept only in fields.
     */
    public BottomSheetTutorial() {
    }

    public BottomSheetTutorial(String title, String rules) {
        this.title = title;
        this.rules = rules;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_tutorial, container, false);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView rulesTv = view.findViewById(R.id.rulesTv);
        // setText(null) shows empty text, so a sheet opened before the rules arrive is blank.
        titleTv.setText(title);
        rulesTv.setText(rules);
        return view;
    }
}
