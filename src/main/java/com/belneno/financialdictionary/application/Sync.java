package com.belneno.financialdictionary.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;
import com.belneno.financialdictionary.entities.TermEntity;
import com.belneno.financialdictionary.utils.BaseUtils;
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

/**
 * Application subclass that fills and refreshes the local term and category tables from the web
 * service each time the process starts.
 */
public class Sync extends Application {

    /**
     * Neither list is cleared here, so each insert pass rewrites every row parsed so far; INSERT
     * OR REPLACE on _id keeps that repeatable.
     */
    private ArrayList<TermEntity> termEntities = new ArrayList<>();
    private ArrayList<CatEntity> catEntitiesGlobal = new ArrayList<>();
    private SQLiteDatabase db;
    private int id, lastSavedId;
    private SharedPreferences settings;
    private String PREFS_NAME;
    private boolean isUnique;
    /**
     * True while the full download in populateDb runs; set false once the server returns an empty
     * page, or one with no term that can be read.
     */
    public static boolean syncStatus = false;
    private int updateStartId, updateEndId;
    private String date;
    /** Set once an update fetch comes back empty: no changed term lies past its start. */
    private boolean updatesFetched;
    /**
     * Page size for update fetches; updateTerms advances the start index by this value.
     */
    private String limit = "1";
    private Call<JsonElement> checkUpdateCall, updateTermsCall, termsCall;


    @Override
    public void onCreate() {
        super.onCreate();
        DictionaryDbHelper mDbHelper = new DictionaryDbHelper(this);
        db = mDbHelper.getWritableDatabase();
        PREFS_NAME = getResources().getString(R.string.Prefs_name);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // The sync is scheduled only if a connection exists at startup; nothing in this class
        // schedules it later.
        if (BaseUtils.isInternet(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until a full download has ended with an empty or unreadable page, resume
                    // the paged download; after that, fetch only changes.
                    if (!settings.getBoolean("isDbComplete", false)) {
                        syncStatus = true;
                        populateDb();
                    } else {
                        updateTerms(0, 0);
                    }
                }
            }, 200);
        }
    }

    /* ================= PARSE THE JSONARRAY PROVIDED ================= */
    void retrieveDataFromJsonArray(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                TermEntity termEntity = new TermEntity();
                ArrayList<CatEntity> catEntities = new ArrayList<>();
                JSONObject json_data = new JSONObject(jsonArray.getString(i));
                // Numeric fields arrive as strings. A value that isn't an integer, or a missing
                // field, throws; the catch skips this item and the rest of the page is read.
                termEntity.set_id(Integer.parseInt(json_data.getString("id")));
                termEntity.setTerm(json_data.getString("term"));
                termEntity.setParent_term_id(Integer.parseInt(json_data.getString("parent_term_id")));
                termEntity.setMeaning(json_data.getString("meaning"));
                termEntity.setPhrases(json_data.getString("phrases"));
                termEntity.setLanguage_key(json_data.getString("language_key"));
                termEntity.setTerm_day(json_data.getString("term_day"));
                termEntity.setStatus(Integer.parseInt(json_data.getString("status")));
                termEntity.setUpdate_on(json_data.getString("updated_on"));
                // Only top-level terms (parent_term_id 0) carry a category array; child terms get
                // null categories and leave catEntities empty.
                if (termEntity.getParent_term_id() == 0) {
                    JSONArray jsonArrayCategories = new JSONArray(json_data.getString("category"));
                    for (int j = 0; j < jsonArrayCategories.length(); j++) {
                        CatEntity catEntity = new CatEntity();
                        JSONObject catJsonObject = new JSONObject(jsonArrayCategories.getString(j));
                        catEntity.set_id(Integer.parseInt(catJsonObject.getString("id")));
                        catEntity.setCategory(catJsonObject.getString("category"));
                        catEntities.add(catEntity);
                    }
                    termEntity.setCategories(catEntities);
                } else {
                    termEntity.setCategories(null);
                }
                termEntities.add(termEntity);

                // Merge this term's categories into catEntitiesGlobal, skipping ids already
                // present, so each category is inserted once per pass.
                if (catEntitiesGlobal != null && catEntities != null) {
                    for (int j = 0; j < catEntities.size(); j++) {
                        isUnique = true;
                        for (int k = 0; k < catEntitiesGlobal.size(); k++) {
                            if (catEntities.get(j).get_id() == catEntitiesGlobal.get(k).get_id()) {
                                isUnique = false;
                                break;
                            }
                        }
                        if (isUnique) {
                            catEntitiesGlobal.add(catEntities.get(j));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ================= CHECK FOR UPDATES AND FETCH NEW TERMS ================= */
    void updateTerms(final int startIndex, final int endIndex) {
        // Callbacks read these fields, and date, when the response arrives, so they see the values
        // from the latest updateTerms call.
        updateStartId = startIndex;
        updateEndId = endIndex;
        String[] projection = {
                "_id",
                "update_on"
        };
        // The newest row comes first; this relies on update_on strings sorting in date order.
        String sortOrder = "update_on DESC";
        Cursor c = db.query(
                "TBTerm",                                   // The table to query
                projection,                                 // The columns to return
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                                       // don't group the rows
                null,                                       // don't filter by row groups
                sortOrder                                   // The sort order
        );
        // With an empty table, nothing is requested.
        if (c.getCount() != 0) {
            c.moveToFirst();
            id = c.getInt(c.getColumnIndex("_id"));
            // The run keeps the date of its first step, so a change stored meanwhile does not
            // move it past changes that are not fetched yet.
            if (startIndex == 0) {
                date = c.getString(c.getColumnIndex("update_on"));
            }
            Log.e("Update time", date + ", " + id + ", " + c.getCount());
            String[] data = new String[]{date};
            checkUpdateCall = WebServiceRetrofitHelper.setWebServiceCall(URLConstants.METHODS.CHECK_UPDATE, data, getApplicationContext());
            checkUpdateCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        if (response.body() != null) {
                            JSONObject object = new JSONObject(response.body().getAsJsonObject().toString());
                            // On status "true" from check_update, update_terms is asked for limit
                            // rows starting at updateStartId and changed since date.
                            if (object.getString("status").equals("true") && !updatesFetched) {
                                String[] data = new String[]{String.valueOf(updateStartId), limit, date};
                                updateTermsCall = WebServiceRetrofitHelper.setWebServiceCall(URLConstants.METHODS.UPDATE_TERMS, data, getApplicationContext());
                                updateTermsCall.enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.body() != null) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(response.body().getAsJsonArray().toString());
                                                if (jsonArray != null) {
                                                    updatesFetched = jsonArray.length() == 0;
                                                    retrieveDataFromJsonArray(jsonArray);
                                                    // Terms are inserted only after the category insert
                                                    // commits.
                                                    if (insertCatDb()) {
                                                        insertTermDb();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {

                                    }
                                });
                                // The next page is requested right after this fetch is enqueued,
                                // without waiting for it. With endIndex 0 the start goes 0, 1, 2,
                                // ... for as long as check_update answers "true" and no fetch has
                                // come back empty. Otherwise it stops once start + limit reaches
                                // lastSavedId; for example, start 4 with lastSavedId 5 stops.
                                if (updateEndId == 0) {
                                    updateTerms(updateStartId + Integer.parseInt(limit), 0);
                                } else if (updateStartId + Integer.parseInt(limit) < lastSavedId) {
                                    updateTerms(updateStartId + Integer.parseInt(limit), lastSavedId);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });
        }
        c.close();
    }

    /* ================= INSERT CATEGORY TABLE ================= */
    boolean insertCatDb() {
        try {
            // All rows go in one transaction; any failure rolls back the whole batch and returns
            // false.
            db.beginTransaction();
            String sql = "INSERT OR REPLACE INTO TBCategory (_id, category) VALUES (?,?)";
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
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /* ================= INSERT TERM TABLE ================= */
    void insertTermDb() {
        try {
            db.beginTransaction();
            String sql = "INSERT OR REPLACE INTO TBTerm (_id, term, parent_term_id" +
                    ", totd_date, phrases, meaning, update_on, categoryID" +
                    ") VALUES (?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (int i = 0; i < termEntities.size(); i++) {
                stmt.clearBindings();
                stmt.bindLong(1, termEntities.get(i).get_id());
                stmt.bindString(2, termEntities.get(i).getTerm());
                stmt.bindLong(3, termEntities.get(i).getParent_term_id());
                // term_day is stored in the totd_date column; language_key and status are parsed
                // but not written.
                stmt.bindString(4, termEntities.get(i).getTerm_day());
                stmt.bindString(5, termEntities.get(i).getPhrases());
                stmt.bindString(6, termEntities.get(i).getMeaning());
                stmt.bindString(7, termEntities.get(i).getUpdate_on());
                // categoryID holds a comma-separated id list, so ids 3 and 7 give "3, 7"; terms
                // without categories get the literal string "null".
                String cat_list = "null";
                if (termEntities.get(i).getCategories() != null) {
                    for (int j = 0; j < termEntities.get(i).getCategories().size(); j++) {
                        if (cat_list.equals("null")) {
                            cat_list = String.valueOf(termEntities.get(i).getCategories().get(j).get_id());
                        } else {
                            cat_list += ", " + String.valueOf(termEntities.get(i).getCategories().get(j).get_id());
                        }
                    }
                }
                stmt.bindString(8, cat_list);
                stmt.executeInsert();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Db creation Failed", "");
        } finally {
            db.endTransaction();
        }
    }

    /*  ================= GET ALL TERMS FROM SERVER ================= */
    void populateDb() {
        syncStatus = true;
        String limit = "2000";
        String[] projection = {
                "_id",
                "update_on"
        };
        // The highest stored _id comes first and is sent as the starting point, so each request
        // continues after the rows already saved; an empty table starts from 0.
        String sortOrder = "_id DESC";
        Cursor c = db.query(
                "TBTerm",                                   // The table to query
                projection,                                 // The columns to return
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                                       // don't group the rows
                null,                                       // don't filter by row groups
                sortOrder                                   // The sort order
        );
        if (c.getCount() != 0) {
            c.moveToFirst();
            id = c.getInt(c.getColumnIndex("_id"));
            // lastSavedId changes only when the table has rows.
            lastSavedId = id;
        } else {
            id = 0;
        }
        c.close();
        String[] data = new String[]{String.valueOf(id), limit};
        termsCall = WebServiceRetrofitHelper.setWebServiceCall(URLConstants.METHODS.GET_TERMS, data, getApplicationContext());
        termsCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An HTTP error status has no body; it is handled as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().getAsJsonArray().toString());
                        // A page with a term that can be read is stored and the next page
                        // requested. An empty page, or one with no such term (which would only come
                        // back again), means the download is finished, which is recorded in
                        // preferences and broadcast with isSyncing false.
                        int parsed = termEntities.size();
                        if (jsonArray != null && jsonArray.length() != 0) {
                            retrieveDataFromJsonArray(jsonArray);
                            if (insertCatDb()) {
                                insertTermDb();
                            }
                        }
                        if (termEntities.size() > parsed) {
                            populateDb();
                        } else {
                            syncStatus = false;
                            settings.edit().putBoolean("isDbComplete", true).apply();
                            Intent intent = new Intent();
                            intent.setAction("com.example.ACTION_SOMETHING");
                            intent.putExtra("isSyncing", syncStatus);
                            getApplicationContext().sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed request is reissued after 5 s, and the start id is read again from the
                // table.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        populateDb();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Created along with the Application instance on the main thread, so the delayed run in
     * onCreate executes on that thread.
     */
    private final Handler handler = new Handler();
}
