/*
 * Lets the user report an offline deposit to the server. It shows payment account details passed
 * in as intent extras and collects an amount, a transaction number and a screenshot picked from
 * the gallery. A pick flows pickImage → onActivityResult → onGalleryImageResult, which stores the
 * image as Base64 JPEG text in uriFile and puts its display name into slipEdt. Submitting runs
 * deposit, which checks the form fields and then calls addMoney to send them together with
 * uriFile. deposit checks the text in slipEdt, not uriFile, when deciding whether a screenshot is
 * attached. A pick that fails to load the image closes the screen through errorValidation.
 */
package com.landerio.sitaralotto.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landerio.sitaralotto.MyApplication;
import com.landerio.sitaralotto.R;
import com.landerio.sitaralotto.api.ApiCalling;
import com.landerio.sitaralotto.helper.AppConstant;
import com.landerio.sitaralotto.helper.Function;
import com.landerio.sitaralotto.helper.Preferences;
import com.landerio.sitaralotto.helper.ProgressBarHelper;
import com.landerio.sitaralotto.model.CustomerModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflinePaymentActivity extends AppCompatActivity {

    EditText slipEdt, amountEdt, transactionEdt;
    Button submitBtn;
    TextView remarkTv, accountNameTxt, accountIdTxt, transactionTxt, slipTxt, amountTxt,uploadTxt;
    Context context;
    /**
     * Holds the intent extras read in initPreference and the form values read in deposit;
     * accountName and accountNumber are later sent with the request.
     */
    String slipStr, transactionStr, noteStr, accountName, accountNumber, transNo, transProof, transAmt,title,desctiption;
    /**
     * Set by deposit and read again by addMoney, so addMoney must only run after deposit has
     * parsed the amount.
     */
    int intAmount;
    ProgressBarHelper progressBarHelper;
    ApiCalling api;
    WebView webView;

    /**
     * A result with this code reopens the gallery picker when the first permission was granted.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 218;
    public static final String ERROR = "error";
    /**
     * Links the startActivityForResult call in pickImage to the branch in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_payment);

        context = this;
        api = MyApplication.getRetrofit().create(ApiCalling.class);
        progressBarHelper = new ProgressBarHelper(context, false);

        initToolbar();
        initView();
        initPreference();
        initListener();
    }

    //Initialize ToolBar
    private void initToolbar() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pay Offline");
        getSupportActionBar().setElevation(0f);
    }

    //Initialize Views
    private void initView() {

        accountNameTxt = findViewById(R.id.accountNameTxt);
        accountIdTxt = findViewById(R.id.accountIdTxt);

        transactionEdt = findViewById(R.id.transactionEdt);
        slipEdt = findViewById(R.id.slipEdt);
        amountEdt = findViewById(R.id.amountEdt);
        submitBtn = findViewById(R.id.submitBtn);
        remarkTv = findViewById(R.id.remarkTv);
        uploadTxt = findViewById(R.id.uploadTxt);
        transactionTxt = findViewById(R.id.transactionTxt);
        slipTxt = findViewById(R.id.slipTxt);
        amountTxt = findViewById(R.id.amountTxt);
        webView = findViewById(R.id.descTv);

        // Software rendering plus a transparent background let the screen's own background show
        // behind the HTML description.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

    // Read payment account details from intent extras
    private void initPreference() {

        // Extras are only read when the intent carries a bundle; otherwise the labels keep their
        // layout text and the WebView loads nothing. The keys must match the sender's spelling
        // exactly, as written here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            accountName = getIntent().getStringExtra("AC_NAME");
            accountNumber = getIntent().getStringExtra("AC_NO");
            transNo = getIntent().getStringExtra("TARNS_NO");
            transProof = getIntent().getStringExtra("TARNS_PROOF");
            transAmt = getIntent().getStringExtra("TARNS_AMT");
            title = getIntent().getStringExtra("TITLE");
            desctiption = getIntent().getStringExtra("DESC");

            // The label named accountNameTxt shows TITLE, while the AC_NAME value is kept only for
            // the request.
            accountNameTxt.setText(title);
            accountIdTxt.setText(accountNumber);
            transactionTxt.setText(transNo);
            slipTxt.setText(transProof);
            amountTxt.setText(transAmt);
            // A null base URL with the text/html type renders the description string itself as a
            // UTF-8 page.
            webView.loadDataWithBaseURL(null, desctiption, "text/html", "UTF-8", null);
        }
    }

    //Initialize Listener
    private void initListener() {

        submitBtn.setOnClickListener(view -> deposit());

        uploadTxt.setOnClickListener(view -> pickImage());

        // Tapping the account id copies its trimmed text; if the clipboard service is unavailable
        // the tap does nothing.
        accountIdTxt.setOnClickListener(view -> {
            String textToCopy = accountIdTxt.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Payment Id", textToCopy);
            if (clipboard == null) return;
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied Payment Id", Toast.LENGTH_SHORT).show();
        });
    }

    //Validate input and submit the deposit request
    public void deposit() {

        // Every branch below re-enables the button, so it stays disabled only while the checks
        // run.
        submitBtn.setEnabled(false);
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught
        // and logged so validation still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty or non-numeric input, or a number too large for int such as "99999999999", becomes
        // 0 and is then judged by the same limit checks.
        try {
            intAmount = Integer.parseInt(amountEdt.getText().toString());
        } catch (NumberFormatException e) {
            intAmount = 0;
            e.printStackTrace();
        }

        slipStr = slipEdt.getText().toString().trim();
        transactionStr = transactionEdt.getText().toString().trim();

        // Checks run in order and only the first failure is shown: below minimum, above maximum,
        // empty slip name, then the transaction number.
        if (intAmount < AppConstant.MIN_DEPOSIT_LIMIT) {
            // Builds the message from the currency sign followed by the limit, e.g. sign "₹" and
            // limit 100 give "Minimum Add Amount is ₹100".
            remarkTv.setText(String.format("Minimum Add Amount is %s%d", AppConstant.CURRENCY_SIGN, AppConstant.MIN_DEPOSIT_LIMIT));
            remarkTv.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(true);

        } else if (intAmount > AppConstant.MAX_DEPOSIT_LIMIT) {
            remarkTv.setText(String.format("Maximum Add Amount is %s%d", AppConstant.CURRENCY_SIGN, AppConstant.MAX_DEPOSIT_LIMIT));
            remarkTv.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(true);
        } else if (slipStr.length() == 0 || slipStr.isEmpty()) {
            remarkTv.setText("Please Attach Payment Screenshot");
            remarkTv.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(true);

        } else if (transactionStr.length() < 6 || transactionStr.contains(" ")) {
            submitBtn.setEnabled(true);
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText("Please Enter Valid Transaction Number");
            // Only this branch sets a text colour, and it stays in effect for later messages
            // because no branch resets it.
            remarkTv.setTextColor(Color.parseColor("#ff0000"));

        } else {
            // With every check passed, the remark is cleared and the request is sent; without a
            // network only a toast is shown.
            if (Function.checkNetworkConnection(context)) {

                submitBtn.setEnabled(true);
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
                addMoney(transactionStr);

            } else {
                submitBtn.setEnabled(true);
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A successful response with a body shows the first result's message and then leaves the
     * screen. A non-successful response or a network failure only hides the dialog, so the form
     * stays filled for another attempt.
     */
    private void addMoney(String paymentID) {
        progressBarHelper.showProgressDialog();
        // The amount is sent as text taken from intAmount, and uriFile is still "" if no pick has
        // succeeded.
        Call<CustomerModel> call = api.addMoney("YOUR_API_KEY", Preferences.getInstance(context).getString("KEY_USER_ID"), paymentID, String.valueOf(intAmount), accountName, uriFile, accountNumber);
        call.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                progressBarHelper.hideProgressDialog();
                if (response.isSuccessful()) {
                    CustomerModel body = response.body();
                    if (body != null) {

                        List<CustomerModel.Result> res = body.getResult();
                        Function.showToast(context, res.get(0).getMsg());
                        onBackPressed();

                    }

                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                progressBarHelper.hideProgressDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
        }
    }

    /**
     * If no app can handle the image pick, the exception is logged and nothing else happens.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and returns it as Base64 text for the request. A
     * null bitmap skips compression, so the empty byte array encodes to "". Base64.DEFAULT wraps
     * its output with line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bmp != null) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        byte[] imageBytes = baos.toByteArray();
        // encode image to base64 for upload
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Holds the Base64 JPEG text of the last successfully decoded pick. It is "" until then, and
     * each later successful decode replaces it.
     */
    private String uriFile = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick only shows a toast and keeps the screen. An OK result with a data URI
        // is decoded. Any other result, or an exception while decoding, closes the screen through
        // errorValidation.
        if (requestCode == REQUEST_CODE_PICK_GALLERY) {
            if (resultCode == Activity.RESULT_CANCELED) {
                userCancelled();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    onGalleryImageResult(data);
                } catch (Exception e) {
                    errorValidation();
                }
            } else {
                errorValidation();
            }
        }

    }

    /**
     * Notifies user when they pressed back button inside gallery picker intent
     */
    public void userCancelled() {
        Toast.makeText(this, "User Cancelled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error, hands it to the caller as the result and calls finish(), so a failed pick
     * leaves the deposit screen.
     */
    public void errorValidation() {
        Intent intent = new Intent();
        intent.putExtra(ERROR, true);
        intent.putExtra(ERROR, "Error while opening the image file. Please try again.");
        Toast.makeText(this, intent.getStringExtra(ERROR), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * uriFile is updated before the display name is looked up, so a pick whose name cannot be
     * found still replaces the image but leaves slipEdt as it was.
     */
    private void onGalleryImageResult(Intent data) {
        Uri saveUri = data.getData();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), saveUri);
            // An image that cannot be decoded fails the pick like one that cannot be read.
            if (bitmap == null) throw new IOException("Cannot decode " + saveUri);
            uriFile = getStringImage(bitmap);
            String uriString = saveUri.toString();
            File myFile = new File(uriString);
            String displayName;
            if (uriString.startsWith("content://")) {
                // try-with-resources closes the cursor; when the query returns no row, slipEdt
                // keeps its earlier text.
                try (Cursor cursor = getContentResolver().query(saveUri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d("nameeeee>>>>  ", displayName);
                        slipEdt.setText(displayName);
                    }
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();
                slipEdt.setText(displayName);
                Log.d("nameeeee>>>>  ", displayName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorValidation();
        }

    }
}
