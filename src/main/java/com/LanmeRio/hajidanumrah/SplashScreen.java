/*
 * Runs the launch screen, which opens SurahIndexlist after a 2-second delay when both the byte
 * table and the index list are already in the database. Otherwise, when online, it chains three
 * downloads, each started from the success callback of the one before: the byte table through
 * Retrofit, then the EK/BP settings, then the index list through an AsyncTask that finally opens
 * SurahIndexlist. Any failure or empty response shows a dialog that sends the user to Wi-Fi
 * settings and closes the activity. A SHA digest of the app's signing certificate is computed
 * first and sent as the key with both Retrofit calls. A launch counter in shared preferences is
 * also updated on each start while the "dialog" flag stays true.
 */
package com.LanmeRio.hajidanumrah;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Internet.ServiceHandler;
import com.LanmeRio.hajidanumrah.Model.EkBPModel;
import com.LanmeRio.hajidanumrah.Model.IndexModel;
import com.LanmeRio.hajidanumrah.Model.Model;
import com.LanmeRio.hajidanumrah.networks.ApiUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity implements View.OnClickListener {

    Dialog networkDialog;


    /**
     * Delay in milliseconds before leaving the splash when local data already exists.
     */
    long splashDelay = 2000;
    private ProgressDialog pDialog;
    private ArrayList<IndexModel> indexList;
    private SqliteHelper db;
    String keyHash;
    public ArrayList<Model> Bytes_Array;

    String lastIndexData, lastIndexStatus;
    /**
     * Sent with both Retrofit requests.
     */
    static String bookId = "39";
    private static String indexurl = "http://content.example/books/process.php?action=Index";
    private View splashView;
    private ProgressBar progressBar;
    private ServiceHandler service_handler;
    private Handler mHandler;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Call<ArrayList<Model>> checkBytesCall;
    Call<ArrayList<EkBPModel>> ekBpCall;
    /**
     * Launch counter read from and written to the "count" preference.
     */
    int launchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash_screen);

        MessageDigest md = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is created on every pass, so keyHash reflects only the last
                // signature in the array.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        // Base64.DEFAULT ends the output with a line break, and that line break is part of the key
        // sent to the server.
        keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Base64.decode(keyHash, Base64.DEFAULT);

        splashView = findViewById(R.id.splash_screen);
        progressBar = findViewById(R.id.pBar);

        splashView.setOnClickListener(this);
        db = new SqliteHelper(this);
        mHandler = new Handler();
        service_handler = new ServiceHandler(this);
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The counter advances only while "dialog" is true, which is its default; nothing shown
        // here sets it to false.
        boolean askforRate = prefs.getBoolean("dialog", true);
        prefs.getBoolean("isnewbytegets", false);
        if (askforRate) {
            launchCount = prefs.getInt("count", 0);
            launchCount = launchCount + 1;
            prefsEditor.putInt("count", launchCount);
            prefsEditor.apply();
        }
        Bytes_Array = db.GetBytesData();
        indexList = db.GetIndexList();
        GetVersionCode();
        // The local path is taken only when both lists are non-empty. For example, with index rows
        // stored but an empty byte table, an online device runs loadByteArrayData and an offline
        // one shows the network dialog.
        if (!indexList.isEmpty()) {
            if (!Bytes_Array.isEmpty()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(SplashScreen.this, SurahIndexlist.class);
                        startActivity(i);
                        finish();
                    }
                }, splashDelay);
            } else if (service_handler.isOnline()) {
                loadByteArrayData(keyHash, bookId);
            } else {
                networkConnectionDialog();
            }

        } else if (service_handler.isOnline()) {
            loadByteArrayData(keyHash, bookId);
        } else {
            networkConnectionDialog();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetListIndex extends AsyncTask<Void, Void, Void> {

        /**
         * The argument is ignored; the task works on the activity's fields.
         */
        GetListIndex(String keyHash) {

        }

        protected Void doInBackground(Void... params) {

            try {

                // A response containing "!Error!" is treated as failure and nothing is stored. Any
                // exception is swallowed, and onPostExecute still moves on to SurahIndexlist
                // either way.
                String jsonstr = service_handler.makeServiceCall(indexurl, ServiceHandler.GET);
                if (!jsonstr.contains("!Error!")) {
                    indexList = parseIndexList(jsonstr);
                    db.AddIndexList(indexList);
                } else {
                    lastIndexData = null;
                    lastIndexStatus = null;
                }

            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Runs on the UI thread after the fetch, whether or not it succeeded, and leaves after a
         * 1-second delay.
         */
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashScreen.this, SurahIndexlist.class);
                    startActivity(i);
                    finish();
                }
            }, 1000);
        }

    }

    /**
     * Every element must have "Id", "Content" and "PageNo". A malformed element stops parsing, and
     * the models built before it are returned. A null string gives an empty list.
     */
    private ArrayList<IndexModel> parseIndexList(String jsonstr) {
        ArrayList<IndexModel> list = new ArrayList<>();
        if (jsonstr != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonstr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    IndexModel model = new IndexModel();
                    model.setId(json.getString("Id"));
                    model.setContentName(json.getString("Content"));
                    model.setPageNo(json.getString("PageNo"));
                    list.add(model);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return list;

    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button opens Wi-Fi settings and finishes the
     * splash, so a retry needs a fresh launch.
     */
    private void networkConnectionDialog() {

        networkDialog = new Dialog(this);
        networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        networkDialog.setContentView(R.layout.savepagebuilder);
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn = networkDialog.findViewById(R.id.ok_btn);
        btn.setText(R.string.try_again);
        btn.setClickable(true);
        networkDialog.setCancelable(false);
        networkDialog.show();
        btn.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(wifi);
                        networkDialog.dismiss();
                        finish();
                    }
                }
        );


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores the installed versionCode only when it is higher than the stored one. It also
     * reassigns the prefs and prefsEditor fields that onCreate uses afterwards.
     */
    public void GetVersionCode() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            int verCode = pInfo.versionCode;
            long last = prefs.getLong("lastRunVersionCode", 0);
            if (last < verCode) {
                prefsEditor.putLong("lastRunVersionCode", pInfo.versionCode);
                prefsEditor.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses a single ProgressDialog across calls; onDestroy dismisses it so the window is not
     * left attached to a destroyed activity.
     */
    public void dialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Sila Tunggu Sebentar...");
            pDialog.setCancelable(false);
        }

        pDialog.show();

    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * First step of the download chain. A null or empty body counts as failure, as a network error
     * does. Otherwise the rows are saved to the database and kept in Bytes_Array before the second
     * step starts.
     */
    void loadByteArrayData(final String key, final String bookId) {
        progressBar.setVisibility(View.VISIBLE);

        checkBytesCall = ApiUtils.getAPIService().getByteArrayData("check_bytes", key, bookId, "urdubook");
        checkBytesCall.enqueue(new Callback<ArrayList<Model>>() {
            @Override
            public void onResponse(Call<ArrayList<Model>> call, Response<ArrayList<Model>> response) {

                if (response.body() != null && response.body().size() > 0) {
                    ArrayList<Model> modelArrayList = response.body();
                    db.AddBytesData(modelArrayList);
                    Bytes_Array = modelArrayList;
                    loadEncryptionData(key, bookId);
                } else {
                    progressBar.setVisibility(View.GONE);
                    networkConnectionDialog();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Model>> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                networkConnectionDialog();

            }
        });
    }

    /**
     * Second step. Only the first element is used; its key and base path are saved as EK and BP,
     * which MemoryData reads in its constructor.
     */
    void loadEncryptionData(final String key, final String bookId) {
        ekBpCall = ApiUtils.getAPIService().getEKBPData("sc_new", key, bookId, "urdubook");
        ekBpCall.enqueue(new Callback<ArrayList<EkBPModel>>() {
            @Override
            public void onResponse(Call<ArrayList<EkBPModel>> call, Response<ArrayList<EkBPModel>> response) {
                progressBar.setVisibility(View.GONE);
                ArrayList<EkBPModel> ekbpArrayList = response.body();
                if (ekbpArrayList == null || ekbpArrayList.isEmpty()) {
                    networkConnectionDialog();
                    return;
                }
                prefs = getSharedPreferences("my pref", MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.putString("EK", ekbpArrayList.get(0).getEncryptionKey());
                prefsEditor.putString("BP", ekbpArrayList.get(0).getBasePath());
                prefsEditor.apply();
                // Passes the keyHash field rather than the key parameter; from onCreate they hold
                // the same value.
                new GetListIndex(keyHash).execute();
            }

            @Override
            public void onFailure(Call<ArrayList<EkBPModel>> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                networkConnectionDialog();
            }
        });

    }

}
