/*
 * Binds payment modes to rows that show each title. A row tap goes to at most one listener,
 * together with the mode and the row's current position. The listener is read at tap time, so it
 * can be set after the adapter is attached.
 */
package com.landerio.sitaralotto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.model.PaymentModePojo;

import java.util.List;

/**
 * One row a payment mode, showing its title; a tap hands the mode to the click listener.
 */
public class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.ViewHolder> {

    private final List<PaymentModePojo> dataArrayList;
    private final Activity activity;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, PaymentModePojo obj, int pos);
    }

    public PaymentModeAdapter(Activity activity, List<PaymentModePojo> dataArrayList) {
        this.activity = activity;
        this.dataArrayList = dataArrayList;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity passed in, so the rows take that activity's theme.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_payment_mode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentModePojo obj = dataArrayList.get(position);
        holder.titleTv.setText(obj.getTitle());
        // A new listener is made on each bind and captures this row's obj, so a recycled row
        // reports the mode it shows now.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // The position is read at tap time and is RecyclerView.NO_POSITION (-1) while the
                // row is being removed; obj is the bound item either way.
                mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
        }
    }
}
