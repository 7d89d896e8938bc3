/*
 * Shows a bottom sheet that fetches a list of payment modes from the API and lists them; tapping
 * one opens OfflinePaymentActivity with that mode's fields as extras, then closes the sheet.
 * onAttach stores the host activity, and onCreateView inflates the layout, creates the api client
 * and starts the request only when the network check passes. The pending call is kept in a field
 * so onDestroyView can cancel it. An error response, a failure or a null body closes the sheet,
 * while an empty list only hides the list.
 */
package com.landerio.sitaralotto.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerio.sitaralotto.MyApplication;
import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.activity.OfflinePaymentActivity;
import com.landerio.sitaralotto.adapter.PaymentModeAdapter;
import com.landerio.sitaralotto.api.ApiCalling;
import com.landerio.sitaralotto.helper.Function;
import com.landerio.sitaralotto.model.PaymentModePojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentMode extends BottomSheetDialogFragment {
    Activity activity;
    private ApiCalling api;
    ImageView closeIv;
    RecyclerView recyclerView;
    PaymentModeAdapter paymentModeAdapter;
    private Call<List<PaymentModePojo>> call;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the context is not an Activity, and that null then reaches the
        // network check, the layout manager, the adapter and the Intent.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why the custom sheet theme is
        // applied here rather than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottomsheet_payment_mode, container, false);
        // api has to be assigned before getPaymentMode below, because that method calls it
        // directly.
        api = MyApplication.getRetrofit().create(ApiCalling.class);


        closeIv = v.findViewById(R.id.closeIv);
        recyclerView = v.findViewById(R.id.recyclerView);

        closeIv.setOnClickListener(view -> dismiss());

        // With no connection no request is made, so the sheet stays open and the list keeps the
        // state it was inflated with.
        if (Function.checkNetworkConnection(activity)){
            getPaymentMode();
        }

        return v;
    }


    private void getPaymentMode() {
        // The call is stored in the field, not a local, so onDestroyView can cancel it if the view
        // goes away first.
        call = api.getPaymentMode("YOUR_API_KEY");
        // Runs asynchronously; both callbacks fire after onCreateView has already returned the
        // view, and do nothing once the sheet has been closed or destroyed.
        call.enqueue(new Callback<List<PaymentModePojo>>() {
            @Override
            public void onResponse(Call<List<PaymentModePojo>> call, Response<List<PaymentModePojo>> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()){
                    List<PaymentModePojo> body = response.body();

                    if (body != null) {
                        // Only a non-empty list gets a layout manager and adapter; the adapter is
                        // rebuilt from this response body each time.
                        if (body.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            paymentModeAdapter = new PaymentModeAdapter(activity, body);
                            paymentModeAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(paymentModeAdapter);

                            // Tapping a row copies that row's PaymentModePojo fields into extras
                            // under these string keys, opens OfflinePaymentActivity and then
                            // closes the sheet.
                            paymentModeAdapter.setOnItemClickListener((view, obj, pos) -> {
                                Intent intent = new Intent(activity, OfflinePaymentActivity.class);
                                intent.putExtra("AC_NAME", obj.getAccount_name());
                                intent.putExtra("AC_NO", obj.getAccount_number());
                                intent.putExtra("TARNS_NO", obj.getLable_trans_no());
                                intent.putExtra("TARNS_PROOF", obj.getLable_trans_proof());
                                intent.putExtra("TARNS_AMT", obj.getLable_trans_amt());
                                intent.putExtra("TITLE", obj.getTitle());
                                intent.putExtra("DESC", obj.getDesctiption());
                                startActivity(intent);
                                dismiss();
                            });
                        }else {
                            // An empty list hides the list but leaves the sheet open, unlike the
                            // null-body, error and failure paths, which all dismiss it.
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        dismiss();
                    }
                }else {
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<PaymentModePojo>> call, Throwable t) {
                if (!isAdded()) return;
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a still-running request once the view is torn down; call is null
        // when no request was ever started, for example with no network.
        if (call != null) call.cancel();
        super.onDestroyView();
    }
}
