/*
 * Fetches the past contests for the user id stored under KEY_USER_ID and shows them as a list, or
 * shows an empty-state layout instead. onCreate builds the API client and looks up the views
 * before starting the request, because the asynchronous callbacks in getHistory write straight to
 * those views. A non-empty list fills the RecyclerView through HistoryAdapter. An empty or null
 * body, an unsuccessful response or a network failure hides the list and shows noDataLyt instead.
 */
package com.landerio.sitaralotto.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerio.sitaralotto.MyApplication;
import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.adapter.HistoryAdapter;
import com.landerio.sitaralotto.api.ApiCalling;
import com.landerio.sitaralotto.helper.Function;
import com.landerio.sitaralotto.helper.Preferences;
import com.landerio.sitaralotto.helper.ProgressBarHelper;
import com.landerio.sitaralotto.model.Contest;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends AppCompatActivity {

    private HistoryAdapter contestAdapter;
    public RecyclerView recyclerView;
    LinearLayout noDataLyt;
    private Context context;
    private ProgressBarHelper progressBarHelper;
    private ApiCalling api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(context, false);
        initToolbar();
        // Must run before getHistory, since both callbacks dereference recyclerView and noDataLyt.
        initView();
        // Without a connection no request is sent and no progress dialog appears, so both views
        // keep their layout-defined visibility.
        if (Function.checkNetworkConnection(context)) {
            getHistory();
        }

    }

    // Initialize Tool Bar
    private void initToolbar() {
        // requireNonNull throws if the theme supplies no action bar; the next line relies on this
        // check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Result");
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        noDataLyt = findViewById(R.id.noDataLyt);
    }

    private void getHistory() {
        // Both callbacks hide this dialog, so it closes on every outcome.
        progressBarHelper.showProgressDialog();
        Call<List<Contest>> call = api.getHistory("YOUR_API_KEY", Preferences.getInstance(context).getString("KEY_USER_ID"));
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // change view visibility directly.
        call.enqueue(new Callback<List<Contest>>() {
            @Override
            public void onResponse(Call<List<Contest>> call, Response<List<Contest>> response) {
                progressBarHelper.hideProgressDialog();
                if (response.isSuccessful()){
                    List<Contest> body = response.body();
                    if (body != null) {
                        // Only this branch shows the list; the three other outcomes all fall back
                        // to the empty-state layout.
                        if (body.size() > 0) {

                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLyt.setVisibility(View.GONE);

                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(layoutManager);
                            contestAdapter = new HistoryAdapter(context, body);
                            contestAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(contestAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLyt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataLyt.setVisibility(View.VISIBLE);
                    }
                }else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLyt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Contest>> call, Throwable t) {
                progressBarHelper.hideProgressDialog();
                recyclerView.setVisibility(View.GONE);
                noDataLyt.setVisibility(View.VISIBLE);
            }
        });
    }
}
