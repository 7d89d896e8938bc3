/*
 * Shows a list of WinnerModel entries as rows of list_item_color_winner, each with a round label,
 * winner count, date, two tinted color icons and an optional won or lost result line. RecyclerView
 * calls onCreateViewHolder to inflate a row, and the ViewHolder then looks up and keeps that row's
 * child views. onBindViewHolder reads the item at a position and writes its fields into those kept
 * views, while getItemCount reports how many rows exist. The context passed to the constructor
 * supplies every string and color that binding uses.
 */
package com.landerio.sitaralotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.helper.AppConstant;
import com.landerio.sitaralotto.model.WinnerModel;

import java.util.List;

public class ColorWinnerAdapter extends RecyclerView.Adapter<ColorWinnerAdapter.ViewHolder> {

    /**
     * Kept by reference as passed in, so the caller must notify the adapter after changing the
     * list for rows and getItemCount to stay in step.
     */
    private final List<WinnerModel> dataArrayList;
    private final Context context;

    /**
     * The context is used in binding to resolve R.string and R.color resources, so it must not be
     * null when rows are bound.
     */
    public ColorWinnerAdapter(Context context, List<WinnerModel> dataArrayList) {
        this.context = context;
        this.dataArrayList = dataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the inflated row take its layout params from
        // the RecyclerView without being added to it, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_color_winner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only a NullPointerException raised while binding is caught and printed, leaving the row
        // partly filled; an out-of-range position or any other exception still propagates.
        try {
            // Joins the round_color string, " #" and the sequence number; for seq_no 15 the label
            // reads as that string followed by " #15".
            holder.contestTv.setText(context.getString(R.string.round_color)+" #" + dataArrayList.get(position).getSeq_no());
            holder.winnerTv.setText(String.valueOf(dataArrayList.get(position).getTotal_winner()));
            holder.dateTv.setText(dataArrayList.get(position).getUpdated_at());
            // Maps won_color codes 1 to 7 to red, orange, yellow, green, blue, indigo and violet,
            // and codes 8, 9 and 10 reuse red, green and blue. Any other code applies no filter,
            // so a recycled holder keeps whatever tint its earlier row set.
            if (dataArrayList.get(position).getWon_color() == 1) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
            } else if (dataArrayList.get(position).getWon_color() == 2) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorOrange));
            } else if (dataArrayList.get(position).getWon_color() == 3) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow));
            } else if (dataArrayList.get(position).getWon_color() == 4) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen));
            } else if (dataArrayList.get(position).getWon_color() == 5) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));
            } else if (dataArrayList.get(position).getWon_color() == 6) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorIndigo));
            } else if (dataArrayList.get(position).getWon_color() == 7) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorViolet));
            }else if (dataArrayList.get(position).getWon_color() == 8) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
            }else if (dataArrayList.get(position).getWon_color() == 9) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen));
            }else if (dataArrayList.get(position).getWon_color() == 10) {
                holder.winColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));
            }

            // Uses the same code-to-color mapping as the winning icon, with the same result for
            // codes outside 1 to 10.
            if (dataArrayList.get(position).getPred_color() == 1) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
            } else if (dataArrayList.get(position).getPred_color() == 2) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorOrange));
            } else if (dataArrayList.get(position).getPred_color() == 3) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow));
            } else if (dataArrayList.get(position).getPred_color() == 4) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen));
            } else if (dataArrayList.get(position).getPred_color() == 5) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));
            } else if (dataArrayList.get(position).getPred_color() == 6) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorIndigo));
            } else if (dataArrayList.get(position).getPred_color() == 7) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorViolet));
            }else if (dataArrayList.get(position).getPred_color() == 8) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
            }else if (dataArrayList.get(position).getPred_color() == 9) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen));
            }else if (dataArrayList.get(position).getPred_color() == 10) {
                holder.preColorIv.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue));
            }

            // Status 1 = won, 2 = lost; any other value hides the prediction and result rows
            if (dataArrayList.get(position).getStatus()==1){
                // Both rows are made visible again here because a recycled holder may have had
                // them set to GONE by an earlier item with another status.
                holder.preColorRl.setVisibility(View.VISIBLE);
                holder.statusRl.setVisibility(View.VISIBLE);
                holder.statusTv.setText("Won: ");
                holder.statusTv.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
                // A won row shows the prize with AppConstant.CURRENCY_SIGN in front; for a prize
                // of 50 the text is that sign followed by 50, in green.
                holder.resultTv.setText(AppConstant.CURRENCY_SIGN+dataArrayList.get(position).getPrize());
                holder.resultTv.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
            }else if(dataArrayList.get(position).getStatus()==2){
                holder.preColorRl.setVisibility(View.VISIBLE);
                holder.statusRl.setVisibility(View.VISIBLE);
                holder.statusTv.setText("Loss: ");
                holder.statusTv.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
                // A lost row shows the fees rather than the prize, with the same sign prefix, in
                // red.
                holder.resultTv.setText(AppConstant.CURRENCY_SIGN+dataArrayList.get(position).getFees());
                holder.resultTv.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
            }else{
                // Only visibility changes here; statusTv and resultTv keep their earlier text and
                // color while hidden and are overwritten once a status of 1 or 2 is bound.
                holder.preColorRl.setVisibility(View.GONE);
                holder.statusRl.setVisibility(View.GONE);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns the current size of the list given to the constructor, so an empty list gives
        // zero rows and onBindViewHolder is never called.
        return dataArrayList.size();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so that rebinding a recycled
     * row touches the stored references and does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contestTv;
        TextView winnerTv;
        TextView dateTv;
        TextView preColorTv;
        ImageView preColorIv;
        TextView winColorTv;
        ImageView winColorIv;
        TextView statusTv;
        TextView resultTv;
        RelativeLayout preColorRl;
        RelativeLayout statusRl;

        /**
         * Every id must exist in list_item_color_winner; if one is missing, findViewById gives
         * null and the NullPointerException later raised in onBindViewHolder is caught there.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contestTv = itemView.findViewById(R.id.contestTv);
            winnerTv = itemView.findViewById(R.id.winnerTv);
            dateTv = itemView.findViewById(R.id.dateTv);
            preColorTv = itemView.findViewById(R.id.preColorTv);
            preColorIv = itemView.findViewById(R.id.preColorIv);
            winColorTv = itemView.findViewById(R.id.winColorTv);
            winColorIv = itemView.findViewById(R.id.winColorIv);
            statusTv = itemView.findViewById(R.id.statusTv);
            resultTv = itemView.findViewById(R.id.resultTv);
            preColorRl = itemView.findViewById(R.id.preColorRl);
            statusRl = itemView.findViewById(R.id.statusRl);
        }
    }

}
