/*
 * Sets up the home layout, adds the game fragment only on a fresh start, and maps each menu item
 * id to an action. Returning true marks an item as handled. Ids it does not know fall through to
 * the superclass.
 */
package com.landerio.sitaralotto.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.bottomsheet.PaymentMode;
import com.landerio.sitaralotto.fragment.GameFragment;
import com.landerio.sitaralotto.helper.Function;

/**
 * Home screen: the game in GameFragment, and a menu that opens the game screen, the result
 * history and add-money.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // commit() schedules the transaction, so the fragment is attached when the main looper
            // runs it, not on this line.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new GameFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuGame) {
            Function.fireIntent(this, TriColorActivity.class);
        } else if (item.getItemId() == R.id.menuHistory) {
            Function.fireIntent(this, HistoryActivity.class);
        } else if (item.getItemId() == R.id.menuAddMoney) {
            new PaymentMode().show(getSupportFragmentManager(), "PaymentMode");
        } else {
            // Unmatched ids get the default handling, and that result is returned instead of true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
