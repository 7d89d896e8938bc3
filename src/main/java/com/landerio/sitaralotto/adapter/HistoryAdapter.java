/*
 * Binds a list of Contest records to history rows. Each row shows the round label with its
 * sequence number, the update time, and an outcome line that depends on status, green for a win
 * and red for a loss. The list is kept by reference, so later changes to it show only after the
 * adapter is notified.
 */
package com.landerio.sitaralotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.helper.AppConstant;
import com.landerio.sitaralotto.model.Contest;

import java.util.List;

/**
 * One row a contest of the user's history: the round, its date and, for a settled round, the
 * prize won or the fees lost.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Not copied here, so the size and positions come from this list at each call.
     */
    private final List<Contest> dataArrayList;
    private final Context context;

    public HistoryAdapter(Context context, List<Contest> dataArrayList) {
        this.context = context;
        this.dataArrayList = dataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contest contest = dataArrayList.get(position);
        // Example: with seq_no 15 the label is the round_color string followed by " #15".
        holder.contestTv.setText(context.getString(R.string.round_color) + " #" + contest.getSeq_no());
        holder.dateTv.setText(contest.getUpdated_at());
        // Status 1 = won, 2 = lost; any other value hides the outcome row
        if (contest.getStatus() == 1) {
            holder.statusRl.setVisibility(View.VISIBLE);
            holder.statusTv.setText("Won: ");
            // Prize and fees are ints joined to the sign, so a prize of 200 shows as ₹200 with no
            // decimals.
            holder.resultTv.setText(AppConstant.CURRENCY_SIGN + contest.getPrize());
            holder.resultTv.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else if (contest.getStatus() == 2) {
            holder.statusRl.setVisibility(View.VISIBLE);
            holder.statusTv.setText("Loss: ");
            holder.resultTv.setText(AppConstant.CURRENCY_SIGN + contest.getFees());
            holder.resultTv.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            // Rows are recycled, so this GONE is needed: without it, a row reused from a won or
            // lost contest would keep showing the old outcome.
            holder.statusRl.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contestTv;
        TextView dateTv;
        TextView statusTv;
        TextView resultTv;
        /**
         * Typed as LinearLayout, so the statusRl view in the row layout must be a LinearLayout, or
         * binding fails with a ClassCastException.
         */
        LinearLayout statusRl;

        public ViewHolder(View itemView) {
            super(itemView);
            contestTv = itemView.findViewById(R.id.contestTv);
            dateTv = itemView.findViewById(R.id.dateTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            resultTv = itemView.findViewById(R.id.resultTv);
            statusRl = itemView.findViewById(R.id.statusRl);
        }
    }
}
