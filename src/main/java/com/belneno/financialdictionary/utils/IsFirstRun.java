/*
 * Fills the local dictionary database from the web service the first time the app runs, guarded by
 * a boolean in shared preferences. onFirstRun opens the preferences and a writable database and,
 * while the flag is missing or true, runFirstRun checks connectivity, schedules a delayed loading
 * indicator and fetches terms asynchronously. The reply is parsed into term objects plus a
 * de-duplicated list of categories, which are written to TBCategory and then TBTerm in two
 * separate transactions. Only a successful term transaction clears the flag; each failure stops
 * the loading indicator and shows a dialog whose button starts over.
 */
package com.belneno.financialdictionary.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;
import com.belneno.financialdictionary.entities.TermEntity;
import com.belneno.webservicehelper.retrofit.URLConstants;
import com.belneno.webservicehelper.retrofit.WebServiceRetrofitHelper;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class IsFirstRun {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * instance must be created on a thread with a Looper, such as the main thread; the delayed
     * startLoading runs there.
     */
    final Handler handler = new Handler();
    private String[] Categories = {"Accounting", "Taxation", "Debit", "Credit", "Expenditure", "Depreciation", "Liquidity", };
    private String[] Words = {"Tally", "Money", "CashFlow", "Balance", "Abnormal Earning", "Backend Load Fund", "Absolute priority", "Bank", "Mortgage", "Auction"};
    private String[] Meanings = {"a current score or amount",
            "a current medium of exchange in the form of coins and banknotes; coins and banknotes collectively",
            "the total amount of money being transferred into and out of a business", "is the amount of money in a financial repository, at any given moment",
            "abnormal earnings valuation model is a method for determining a company's worth that is based on book value and earnings",
            "is a fee that investors pay when selling mutual fund shares", "is a rule that stipulates the order of payment - creditors before shareholders - in the event of liquidation",
            "is a financial institution licensed to receive deposits and make loans",
            "a legal agreement by which a bank, building society, etc. lends money at interest in exchange for taking title of the debtor's property",
            "a public sale in which goods or property are sold to the highest bidder."};
    /**
     * Terms parsed from the reply, in reply order; filled in onResponse and read by the TBTerm
     * insert loop.
     */
    private ArrayList<TermEntity> termEntities = new ArrayList<>();
    /**
     * Categories gathered from all top-level terms, each id kept once in first-seen order; these
     * become the TBCategory rows.
     */
    private ArrayList<CatEntity> catEntitiesGlobal = new ArrayList<>();
    private int status = 0;
    /**
     * The activity given to the constructor, seen through its loading callbacks.
     */
    private OnAnimationListener onAnimationListener;
    private Context context;
    private DictionaryDbHelper dictionaryDbHelper;
    private SQLiteDatabase db;
    private Call<JsonElement> call;
    /**
     * Scratch flag for the de-duplication loop, reset to true for each candidate category.
     */
    private boolean isUnique;
    private String PREFS_NAME;
    private SharedPreferences settings;

    /**
     * The cast throws ClassCastException unless the activity implements OnAnimationListener; the
     * context is later used for resources, preferences, the database, the connectivity check and
     * building the dialogs.
     */
    public IsFirstRun(Context context, BaseActivity baseActivity) {
        onAnimationListener = (OnAnimationListener) baseActivity;
        this.context = context;
        PREFS_NAME = context.getResources().getString(R.string.Prefs_name);
    }

    /**
     * Each call reopens the preferences and the database. A missing flag reads as true, so a fresh
     * install starts the download; once the flag is false the call does nothing more than open the
     * database.
     */
    public void onFirstRun() {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dictionaryDbHelper = new DictionaryDbHelper(context);
        db = dictionaryDbHelper.getWritableDatabase();
        if (settings.getBoolean("my_first_time", true))

        {
            runFirstRun();
        }

    }

    /**
     * Offline, a dialog is shown whose button calls this method again directly, without rechecking
     * the preferences flag.
     */
    private void runFirstRun() {
        if (BaseUtils.isInternet(context)) {
            String id = "0";
            String limit = "10";
            // startLoading fires 500 ms after this point unless the reply has come by then; each
            // callback removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAnimationListener.startLoading();
                }
            }, 500);
            // enqueue runs the request off the calling thread, and Retrofit on Android delivers
            // the callbacks on the main thread, which the dialogs and the listener calls inside
            // them rely on.
            call = WebServiceRetrofitHelper.setWebServiceCall(URLConstants.METHODS.GET_TERMS, new String[]{id, limit}, context);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // A null token removes every pending callback and message of this handler, so
                    // startLoading is cancelled if the 500 ms have not yet passed.
                    handler.removeCallbacksAndMessages(null);
                    // An HTTP error status has no body; it is shown as a failed request.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().getAsJsonArray().toString());
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TermEntity termEntity = new TermEntity();
                                    ArrayList<CatEntity> catEntities = new ArrayList<>();
                                    // Each element is read back as text and parsed again as an
                                    // object; numeric fields arrive as strings and go through
                                    // Integer.parseInt, so a non-numeric value raises
                                    // NumberFormatException, caught below together with JSON
                                    // errors.
                                    String term = jsonArray.getString(i);
                                    JSONObject jsonObject = new JSONObject(term);
                                    termEntity.set_id(Integer.parseInt(jsonObject.getString("id")));
                                    termEntity.setTerm(jsonObject.getString("term"));
                                    termEntity.setParent_term_id(Integer.parseInt(jsonObject.getString("parent_term_id")));
                                    termEntity.setMeaning(jsonObject.getString("meaning"));
                                    termEntity.setPhrases(jsonObject.getString("phrases"));
                                    termEntity.setLanguage_key(jsonObject.getString("language_key"));
                                    termEntity.setTerm_day(jsonObject.getString("term_day"));
                                    termEntity.setStatus(Integer.parseInt(jsonObject.getString("status")));
                                    termEntity.setUpdate_on(jsonObject.getString("updated_on"));
                                    // Only top-level terms, those with parent id 0, carry a
                                    // category array; sub-terms get null categories and leave
                                    // catEntities empty, so they add nothing to the global list.
                                    if (termEntity.getParent_term_id() == 0) {
                                        JSONArray jsonArrayCategories = new JSONArray(jsonObject.getString("category"));
                                        for (int j = 0; j < jsonArrayCategories.length(); j++) {
                                            CatEntity catEntity = new CatEntity();
                                            String category = jsonArrayCategories.getString(j);
                                            JSONObject catJsonObject = new JSONObject(category);
                                            catEntity.set_id(Integer.parseInt(catJsonObject.getString("id")));
                                            catEntity.setCategory(catJsonObject.getString("category"));
                                            catEntities.add(catEntity);

                                        }
                                        termEntity.setCategories(catEntities);
                                    } else {
                                        termEntity.setCategories(null);
                                    }
                                    termEntities.add(termEntity);
                                    // collect each category only once across all terms
                                    if (catEntitiesGlobal != null && catEntities != null) {
                                        // Linear search per candidate: if term A brings ids 1 and
                                        // 2 and term B brings 2 and 3, the global list ends as 1,
                                        // 2, 3, and B's copy of 2 is dropped in favour of A's
                                        // object.
                                        for (int j = 0; j < catEntities.size(); j++) {
                                            isUnique = true;
                                            for (int k = 0; k < catEntitiesGlobal.size(); k++) {
                                                if (catEntities.get(j).get_id() == catEntitiesGlobal.get(k).get_id()) {
                                                    isUnique = false;
                                                    break;
                                                }
                                            }
                                            if (isUnique)
                                                catEntitiesGlobal.add(catEntities.get(j));
                                        }
                                    }

                                }
                                // Categories are written first, in their own transaction; one
                                // compiled statement is reused, with bindings cleared before each
                                // row so no value carries over.
                                try {
                                    db.beginTransaction();
                                    String sql = "INSERT INTO TBCategory (_id, category) VALUES (?,?)";
                                    SQLiteStatement stmt = db.compileStatement(sql);
                                    for (int i = 0; i < catEntitiesGlobal.size(); i++) {
                                        stmt.clearBindings();
                                        stmt.bindLong(1, catEntitiesGlobal.get(i).get_id());
                                        stmt.bindString(2, catEntitiesGlobal.get(i).getCategory());
                                        stmt.executeInsert();
                                    }
                                    stmt.close();
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onAnimationListener.stopLoading();
                                    new AlertDialog.Builder(context)
                                            .setTitle("Something's not right")
                                            .setMessage(e.getMessage())
                                            .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onFirstRun();
                                                }
                                            })
                                            .show();
                                } finally {
                                    // endTransaction commits only if setTransactionSuccessful ran
                                    // after beginTransaction; otherwise every row inserted in this
                                    // transaction is rolled back.
                                    db.endTransaction();
                                }
                                // Terms are inserted the same way, one row per parsed term in
                                // reply order.
                                try {
                                    db.beginTransaction();
                                    String sql = "INSERT INTO TBTerm (_id, term, parent_term_id, totd_date, phrases, meaning, update_on, categoryID) VALUES (?,?,?,?,?,?,?,?)";
                                    SQLiteStatement stmt = db.compileStatement(sql);
                                    for (int i = 0; i < termEntities.size(); i++) {
                                        stmt.clearBindings();
                                        stmt.bindLong(1, termEntities.get(i).get_id());
                                        stmt.bindString(2, termEntities.get(i).getTerm());
                                        stmt.bindLong(3, termEntities.get(i).getParent_term_id());
                                        // SQLiteStatement.bindString throws
                                        // IllegalArgumentException for a null value, and the catch
                                        // below turns that into the retry dialog.
                                        stmt.bindString(4, termEntities.get(i).getTerm_day());
                                        stmt.bindString(5, termEntities.get(i).getPhrases());
                                        stmt.bindString(6, termEntities.get(i).getMeaning());
                                        stmt.bindString(7, termEntities.get(i).getUpdate_on());
                                        // categoryID holds the term's category ids joined by a
                                        // comma and a space, for example categories 3 and 7 give
                                        // "3, 7"; sub-terms and terms with an empty category array
                                        // keep the literal text "null".
                                        String cat_list = "null";
                                        if (termEntities.get(i).getCategories() != null) {
                                            for (int j = 0; j < termEntities.get(i).getCategories().size(); j++) {
                                                if (cat_list.equals("null"))
                                                    cat_list = String.valueOf(termEntities.get(i).getCategories().get(j).get_id());
                                                else
                                                    cat_list += ", " + String.valueOf(termEntities.get(i).getCategories().get(j).get_id());
                                            }
                                        }

                                        stmt.bindString(8, cat_list);
                                        stmt.executeInsert();
                                    }
                                    stmt.close();
                                    db.setTransactionSuccessful();
                                    // The flag is cleared only after the term rows are marked
                                    // successful, so any earlier throw in this block leaves it
                                    // true and the next onFirstRun downloads again; apply writes
                                    // the preference asynchronously.
                                    settings.edit().putBoolean("my_first_time", false).apply();
                                    onAnimationListener.stopLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("Db creation Failed", "");
                                    onAnimationListener.stopLoading();
                                    new AlertDialog.Builder(context)
                                            .setTitle("Something's not right")
                                            .setMessage(e.getMessage())
                                            .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onFirstRun();

                                                }
                                            })
                                            .show();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            onAnimationListener.stopLoading();
                            new AlertDialog.Builder(context)
                                    .setTitle("Something's not right")
                                    .setMessage(e.getMessage())
                                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onFirstRun();
                                        }
                                    })
                                    .show();
                        }
                    }

                }

                // Retrofit calls this for transport failures; onResponse hands HTTP error
                // statuses on to it.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // stopLoading is called even when the timer was cancelled before startLoading
                    // ran, so the listener can receive a stop without a matching start.
                    handler.removeCallbacksAndMessages(null);
                    onAnimationListener.stopLoading();
                    new AlertDialog.Builder(context)
                            .setTitle("Something's not right")
                            .setMessage(t.getMessage())
                            .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onFirstRun();
                                }
                            })
                            .show();
                }
            });

        } else {
            // No loading timer has been scheduled on this path, so the dialog is the only feedback
            // and nothing needs cancelling.
            new android.app.AlertDialog.Builder(context)
                    .setTitle("No Connection")
                    .setMessage("You'r not connected to the internet!")
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runFirstRun();

                        }
                    }).show();
        }
    }

    /**
     * Implemented by the hosting activity: startLoading comes only from the delayed runnable,
     * while stopLoading is called on success and on every error path of the reply.
     */
    public interface OnAnimationListener {
        void startLoading();

        void stopLoading();
    }
}
