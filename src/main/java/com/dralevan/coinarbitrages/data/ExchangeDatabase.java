/*
 * Keeps a local SQLite store of exchanges, currencies and the pairs each exchange lists, seeded
 * from a database file bundled in the app assets, and a cache of currency conversion rates
 * mirrored in a Firebase node. Lookups read rows into Exchange and Currency objects, with static
 * caches in front of single-currency and single-exchange reads. updateCurrencyPairs compares
 * freshly loaded pair lists with stored ones, writes the differences and shows them as rows in
 * on-screen tables. The rate methods block the calling thread while polling a Firebase listener,
 * then refetch stale rates from a remote chart endpoint, and convertPrice divides amounts by the
 * cached rate. One instance is shared through getInstance until close resets it.
 */
package com.dralevan.coinarbitrages.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralevan.coinarbitrages.AppConstants;
import com.dralevan.coinarbitrages.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeDatabase extends SQLiteOpenHelper {
    private static final String TAG = ExchangeDatabase.class.getName();

    private static final String DATABASE_NAME = "exchanges_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade when an existing file stores a lower
     * version, and onUpgrade only raises the upgraded flag.
     */
    public static final int DATABASE_VERSION = 29;

    private static final String TABLE_EXCHANGES = "exchanges";
    private static final String TABLE_CURRENCIES = "currencies";
    private static final String TABLE_CURRENCY_PAIRS = "currency_pairs";

    /**
     * SQLite's implicit row identifier, read as the id of each Exchange and Currency.
     */
    private static final String COLUMN_ROW_ID = "rowid";

    private static final String EXCHANGE_NAME_COLUMN = "name";
    private static final String EXCHANGE_DISPLAY_NAME_COLUMN = "display_name";
    private static final String BASE_URL_COLUMN = "base_url";
    private static final String PRICES_URL_COLUMN = "prices_url";
    private static final String PAIRS_URL_COLUMN = "pairs_url";
    private static final String EXCHANGE_ICON_COLUMN = "icon";
    private static final String ENABLED_COLUMN = "enabled";

    private static final String CURRENCY_NAME_COLUMN = "name";
    private static final String CURRENCY_DISPLAY_NAME_COLUMN = "display_name";
    private static final String CURRENCY_TYPE_COLUMN = "type";
    private static final String CURRENCY_ICON_COLUMN = "icon";
    private static final String EXCHANGE_COUNT_COLUMN = "exchange_count";

    private static final String PAIR_EXCHANGE_NAME_COLUMN = "exchange_name";
    private static final String BASE_COLUMN = "base";
    private static final String COUNTER_COLUMN = "counter";
    private static final String PAIR_ID_COLUMN = "pair_id";


    /**
     * Both handles are opened once in the constructor and reused by every query and write for the
     * life of the instance.
     */
    private final SQLiteDatabase writableDb;
    private final SQLiteDatabase readableDb;
    private final String databasePath;

    /**
     * Set during the constructor's getWritableDatabase call when the opened file's version is
     * below DATABASE_VERSION; no schema change goes with it.
     */
    private boolean upgraded;
    private final Context context;
    /**
     * Writes and parses the "date" stamp inside each rates map, so the one-hour age check compares
     * values written in this same pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private final TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Zero width with equal 0.3 weights makes the two cells of each row split the row's width
     * evenly.
     */
    private final TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);

    private static ExchangeDatabase instance;

    /**
     * Static, so cached entries outlive close() and any instance built afterwards; exchangeCache
     * is filled only by getExchange with updatePairs set, so its entries carry their pairs.
     */
    private static final Map<String, Exchange> exchangeCache = new ConcurrentHashMap<>();
    private static final Map<String, Currency> currencyCache = new ConcurrentHashMap<>();
    // cached exchange rates per currency, each holding a "date" and a "rates" map
    private static final Map<String, HashMap> exchangeRates = new ConcurrentHashMap<>();


    /**
     * Firebase reference created lazily by the two rate-loading methods and reused afterwards.
     */
    private DatabaseReference database;

    /**
     * The bundled file is copied before the handles are opened, because getWritableDatabase would
     * otherwise create an empty database and call the empty onCreate; opening may instead trigger
     * onUpgrade.
     */
    private ExchangeDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        databasePath = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        copyDatabaseIfMissing();
        writableDb = getWritableDatabase();
        readableDb = getReadableDatabase();
        // force the stored database locale to us_US
        writableDb.execSQL("DELETE FROM android_metadata;");
        writableDb.execSQL("INSERT INTO android_metadata ('locale') VALUES ('us_US');");
    }

    /**
     * Left empty because the schema and rows come only from the asset file copied in the
     * constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Lazily builds the shared instance; after close() clears it, the next call opens a fresh
     * helper with the context given then.
     */
    public static ExchangeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ExchangeDatabase(context);
        }
        return instance;
    }

    // copies the bundled database from the assets on first run
    private void copyDatabaseIfMissing() {
        // Only a missing file is replaced, so an existing database keeps its rows; a failed copy
        // is logged and the constructor goes on to open whatever file is there, or a new empty
        // one.
        try {
            if(!new File(databasePath).exists()) {
                try (InputStream stream = context.getAssets().open(DATABASE_NAME)) {
                    AppUtils.copyStreamToFile(stream, databasePath);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while copying db file.", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgraded = true;
    }

    /**
     * Reports whether onUpgrade ran when this instance opened the database.
     */
    public boolean isDatabaseUpgraded() {
        return upgraded;
    }

    /**
     * Returns only enabled rows, keyed by exchange name, with no pairs loaded; an empty result
     * gives an empty map because moveToFirst is false.
     */
    public Map<String, Exchange> getAllExchanges() {
        Map<String, Exchange> records = new ConcurrentHashMap<>();

        Cursor cursor = readableDb.query(TABLE_EXCHANGES,
                new String[]{COLUMN_ROW_ID, EXCHANGE_NAME_COLUMN, EXCHANGE_DISPLAY_NAME_COLUMN, BASE_URL_COLUMN, PRICES_URL_COLUMN, PAIRS_URL_COLUMN, EXCHANGE_ICON_COLUMN, ENABLED_COLUMN},
                "enabled=?",
                new String[]{"1"},
                null, null, null, null);

        if(cursor.moveToFirst()) {
            do {
                Exchange exchange = new Exchange(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_ROW_ID)),
                        cursor.getString(cursor.getColumnIndex(EXCHANGE_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(EXCHANGE_DISPLAY_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(BASE_URL_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(PRICES_URL_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(PAIRS_URL_COLUMN)),
                        cursor.getBlob(cursor.getColumnIndex(EXCHANGE_ICON_COLUMN)),
                        cursor.getInt(cursor.getColumnIndex(ENABLED_COLUMN)) == 1
                );
                records.put(cursor.getString(cursor.getColumnIndex(EXCHANGE_NAME_COLUMN)), exchange);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return records;
    }

    /**
     * Rows whose type column is 0, keyed by name; exchange_count is the stored value, which
     * cleanupCurrencies recomputes.
     */
    public Map<String, Currency> getFiatCurrencies() {
        Map<String, Currency> records = new ConcurrentHashMap<>();

        Cursor cursor = readableDb.query(TABLE_CURRENCIES,
                new String[]{COLUMN_ROW_ID, CURRENCY_NAME_COLUMN, CURRENCY_DISPLAY_NAME_COLUMN, CURRENCY_TYPE_COLUMN, CURRENCY_ICON_COLUMN, EXCHANGE_COUNT_COLUMN},
                "type = 0",
                null, null, null, null, null);

        if(cursor.moveToFirst()) {
            do {
                Currency currency = new Currency(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_ROW_ID)),
                        cursor.getString(cursor.getColumnIndex(CURRENCY_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(CURRENCY_DISPLAY_NAME_COLUMN)),
                        cursor.getInt(cursor.getColumnIndex(CURRENCY_TYPE_COLUMN)),
                        cursor.getBlob(cursor.getColumnIndex(CURRENCY_ICON_COLUMN)),
                        cursor.getInt(cursor.getColumnIndex(EXCHANGE_COUNT_COLUMN))
                );
                records.put(cursor.getString(cursor.getColumnIndex(CURRENCY_NAME_COLUMN)), currency);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return records;
    }

    /**
     * Rows with a type above 0 whose stored exchange_count reaches the limit; for example 3 keeps
     * currencies counted at 3 or 5 and drops one at 2.
     */
    public Map<String, Currency> getCurrenciesWithMinExchanges(int exchangeCount) {
        Map<String, Currency> records = new ConcurrentHashMap<>();

        Cursor cursor = readableDb.query(TABLE_CURRENCIES,
                new String[]{COLUMN_ROW_ID, CURRENCY_NAME_COLUMN, CURRENCY_DISPLAY_NAME_COLUMN, CURRENCY_TYPE_COLUMN, CURRENCY_ICON_COLUMN, EXCHANGE_COUNT_COLUMN},
                "type > ? AND exchange_count >= ?",
                new String[]{"0", String.valueOf(exchangeCount)},
                null, null, null, null);

        if(cursor.moveToFirst()) {
            do {
                Currency currency = new Currency(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_ROW_ID)),
                        cursor.getString(cursor.getColumnIndex(CURRENCY_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(CURRENCY_DISPLAY_NAME_COLUMN)),
                        cursor.getInt(cursor.getColumnIndex(CURRENCY_TYPE_COLUMN)),
                        cursor.getBlob(cursor.getColumnIndex(CURRENCY_ICON_COLUMN)),
                        cursor.getInt(cursor.getColumnIndex(EXCHANGE_COUNT_COLUMN))
                );
                records.put(cursor.getString(cursor.getColumnIndex(CURRENCY_NAME_COLUMN)), currency);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return records;
    }

    /**
     * Passing 0 keeps every row with a type above 0, so type-0 rows are never in this map.
     */
    public Map<String, Currency> getCurrencies() {
        return getCurrenciesWithMinExchanges(0);
    }

    /**
     * Cache first, then a lookup by name; only found currencies are cached, so an unknown name
     * returns null and is queried again on the next call.
     */
    public Currency getCurrency(String currencyName) {
        if(currencyCache.containsKey(currencyName)) {
            return currencyCache.get(currencyName);
        }

        Currency currency = null;

        Cursor cursor = readableDb.query(TABLE_CURRENCIES,
                new String[]{COLUMN_ROW_ID, CURRENCY_NAME_COLUMN, CURRENCY_DISPLAY_NAME_COLUMN, CURRENCY_TYPE_COLUMN, CURRENCY_ICON_COLUMN, EXCHANGE_COUNT_COLUMN},
                "name=?",
                new String[]{currencyName},
                null, null, null, null);

        if(cursor.moveToFirst()) {
            currency = new Currency(
                    cursor.getLong(cursor.getColumnIndex(COLUMN_ROW_ID)),
                    cursor.getString(cursor.getColumnIndex(CURRENCY_NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(CURRENCY_DISPLAY_NAME_COLUMN)),
                    cursor.getInt(cursor.getColumnIndex(CURRENCY_TYPE_COLUMN)),
                    cursor.getBlob(cursor.getColumnIndex(CURRENCY_ICON_COLUMN)),
                    cursor.getInt(cursor.getColumnIndex(EXCHANGE_COUNT_COLUMN))
            );
            currencyCache.put(currencyName, currency);
        }

        cursor.close();

        return currency;
    }

    /**
     * Counts distinct enabled exchanges that list the currency as base or counter in any pair; the
     * row count of the DISTINCT result is the answer and an empty result stays 0.
     */
    public int countExchangesForCurrency(String currencyName) {
        Cursor cursor = readableDb.rawQuery("SELECT DISTINCT currency_pairs.exchange_name FROM currency_pairs, exchanges WHERE currency_pairs.exchange_name=exchanges.name AND exchanges.enabled=1 AND (currency_pairs.base=? OR currency_pairs.counter=?)", new String[]{currencyName, currencyName});

        int count = 0;

        if(cursor.moveToFirst()) count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Counts distinct base/counter combinations on the named exchange, so BTC/USD and ETH/USD give
     * 2 although USD appears twice; a disabled or unknown exchange gives 0.
     */
    public int countCurrenciesForExchange(String exchangeName) {
        Cursor cursor = readableDb.rawQuery("SELECT DISTINCT currency_pairs.base, currency_pairs.counter FROM currency_pairs, exchanges WHERE currency_pairs.exchange_name=exchanges.name AND exchanges.enabled=1 AND exchanges.name=?", new String[]{exchangeName});

        int count = 0;

        if(cursor.moveToFirst()) count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Same query as countExchangesForCurrency, but each name is resolved through getExchange
     * without loading pairs, so an entry carries pairs only when it comes from exchangeCache.
     */
    public List<Exchange> getExchangesForCurrency(String currencyName) {
        List<Exchange> exchanges = Collections.synchronizedList(new ArrayList<Exchange>());

        Cursor cursor = readableDb.rawQuery("SELECT DISTINCT currency_pairs.exchange_name FROM currency_pairs, exchanges WHERE currency_pairs.exchange_name=exchanges.name AND exchanges.enabled=1 AND (currency_pairs.base=? OR currency_pairs.counter=?)", new String[]{currencyName, currencyName});

        if(cursor.moveToFirst()) {
            do {
                String exchangeName = cursor.getString(cursor.getColumnIndex(PAIR_EXCHANGE_NAME_COLUMN));
                Exchange exchange = getExchange(exchangeName, false);
                exchanges.add(exchange);
            } while(cursor.moveToNext());
        }

        cursor.close();

        return exchanges;
    }

    /**
     * A currency typed BOTH counts as virtual here and also as real in isRealCurrency.
     */
    public boolean isVirtualCurrency(String currencyName) {
        Currency currency = getCurrency(currencyName);
        return currency.getType() == Currency.CurrencyType.VIRTUAL || currency.getType() == Currency.CurrencyType.BOTH;
    }

    public boolean isRealCurrency(String currencyName) {
        Currency currency = getCurrency(currencyName);
        return currency.getType() == Currency.CurrencyType.REAL || currency.getType() == Currency.CurrencyType.BOTH;
    }

    /**
     * The cache is checked before the query, so a cached exchange is returned even when
     * updatePairs is false. With updatePairs, each stored pair is rebuilt with both currencies
     * resolved through getCurrency and the result is cached; without it nothing is cached. A
     * disabled or unknown name yields null.
     */
    public Exchange getExchange(String exchangeName, boolean updatePairs) {
        if(exchangeCache.containsKey(exchangeName)) {
            return exchangeCache.get(exchangeName);
        }

        Exchange exchange = null;

        Cursor cursor = readableDb.query(TABLE_EXCHANGES,
                new String[]{COLUMN_ROW_ID, EXCHANGE_NAME_COLUMN, EXCHANGE_DISPLAY_NAME_COLUMN, BASE_URL_COLUMN, PRICES_URL_COLUMN, PAIRS_URL_COLUMN, EXCHANGE_ICON_COLUMN, ENABLED_COLUMN},
                "name=? AND enabled=?",
                new String[]{exchangeName, "1"},
                null, null, null, null);

        if(cursor.moveToFirst()) {
            exchange = new Exchange(
                    cursor.getLong(cursor.getColumnIndex(COLUMN_ROW_ID)),
                    cursor.getString(cursor.getColumnIndex(EXCHANGE_NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(EXCHANGE_DISPLAY_NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(BASE_URL_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(PRICES_URL_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(PAIRS_URL_COLUMN)),
                    cursor.getBlob(cursor.getColumnIndex(EXCHANGE_ICON_COLUMN)),
                    cursor.getInt(cursor.getColumnIndex(ENABLED_COLUMN)) == 1
            );
            if(updatePairs) {
                // Pairs are matched on the exchange name taken from the row just read.
                Cursor pairCursor = readableDb.query(TABLE_CURRENCY_PAIRS,
                        new String[]{BASE_COLUMN, COUNTER_COLUMN, PAIR_ID_COLUMN},
                        PAIR_EXCHANGE_NAME_COLUMN + "=?",
                        new String[]{cursor.getString(cursor.getColumnIndex(EXCHANGE_NAME_COLUMN))},
                        null, null, null, null);
                if(pairCursor.moveToFirst()) {
                    do {
                        CurrencyPair pair = new CurrencyPair(
                                getCurrency(pairCursor.getString(pairCursor.getColumnIndex(BASE_COLUMN))),
                                getCurrency(pairCursor.getString(pairCursor.getColumnIndex(COUNTER_COLUMN))),
                                pairCursor.getString(pairCursor.getColumnIndex(PAIR_ID_COLUMN))
                        );
                        exchange.addPair(pair);
                    } while (pairCursor.moveToNext());
                }
                pairCursor.close();

                exchangeCache.put(exchangeName, exchange);
            }
        }

        cursor.close();

        return exchange;
    }

    /**
     * Only name and type are written, the type as its enum ordinal; display name and icon stay
     * unset until updateCurrency, and exchange_count until cleanupCurrencies.
     */
    public void insertCurrency(Currency currency) {
        ContentValues values = new ContentValues();
        values.put(CURRENCY_NAME_COLUMN, currency.getName());
        values.put(CURRENCY_TYPE_COLUMN, currency.getType().ordinal());
        writableDb.insert(TABLE_CURRENCIES, null, values);
    }

    /**
     * Currencies are stored by name, and the exchange's own pair id is kept alongside them.
     */
    public void insertPair(String exchangeName, CurrencyPair pair) {
        ContentValues values = new ContentValues();
        values.put(PAIR_EXCHANGE_NAME_COLUMN, exchangeName);
        values.put(BASE_COLUMN, pair.getBaseCurrency().getName());
        values.put(COUNTER_COLUMN, pair.getCounterCurrency().getName());
        values.put(PAIR_ID_COLUMN, pair.getPairId());
        writableDb.insert(TABLE_CURRENCY_PAIRS, null, values);
    }

    /**
     * Matches on exchange, base and counter names only; pair_id plays no part, so every row with
     * that combination is deleted.
     */
    public void removePair(String exchangeName, CurrencyPair pair) {
        writableDb.delete(TABLE_CURRENCY_PAIRS, PAIR_EXCHANGE_NAME_COLUMN + "=? AND " + BASE_COLUMN + "=? AND " + COUNTER_COLUMN + "=?",
                new String[]{exchangeName, pair.getBaseCurrency().getName(), pair.getCounterCurrency().getName()});
    }

    /**
     * Rows are matched by name, and exchange_count is left as it is.
     */
    public void updateCurrency(Currency currency) {
        ContentValues values = new ContentValues();
        values.put(CURRENCY_NAME_COLUMN, currency.getName());
        values.put(CURRENCY_DISPLAY_NAME_COLUMN, currency.getDisplayName());
        values.put(CURRENCY_TYPE_COLUMN, currency.getType().ordinal());
        values.put(CURRENCY_ICON_COLUMN, currency.getIcon());

        writableDb.update(TABLE_CURRENCIES, values, "name=?", new String[]{currency.getName()});
    }

    /**
     * First recomputes exchange_count as the number of distinct enabled exchanges listing each
     * currency on either side of a pair. Then deletes type-1 rows that have no icon, no display
     * name and a zero count and that appear in no pair at all, pairs of disabled exchanges
     * included. VACUUM then rebuilds the file to give back the freed space.
     */
    public void cleanupCurrencies() {
        writableDb.execSQL("UPDATE currencies SET exchange_count=(SELECT COUNT(*) FROM (SELECT DISTINCT currency_pairs.exchange_name FROM currency_pairs, exchanges WHERE currency_pairs.exchange_name=exchanges.name AND exchanges.enabled=1 AND (currency_pairs.base=currencies.name OR currency_pairs.counter=currencies.name)));");
        writableDb.execSQL("DELETE FROM currencies where icon IS NULL AND display_name IS NULL AND exchange_count=0 AND type=1 AND name NOT IN (SELECT base FROM currency_pairs WHERE currency_pairs.base=name) AND name NOT IN (SELECT counter FROM currency_pairs WHERE currency_pairs.counter=name);");
        writableDb.execSQL("VACUUM");
    }

    // compares freshly loaded pairs of each exchange with the stored ones; returns whether anything changed
    public boolean updateCurrencyPairs(String[] exchangesNames, boolean updateDb, final TableLayout addedCurrencies,
                                       TableLayout addedCurrencyPairs, TableLayout removedCurrencyPairs) {
        // Restricts the run to the named exchanges found among the enabled ones; other names are
        // skipped, and a null array means every enabled exchange.
        Map<String, Exchange> exchanges = new HashMap<>();
        Map<String, Exchange> allExchanges = getAllExchanges();
        boolean updated = false;

        if(exchangesNames != null) {
            for(String exchangeName : exchangesNames) {
                Exchange exchange = allExchanges.get(exchangeName);
                if(exchange != null) exchanges.put(exchangeName, exchange);
            }
        } else {
            exchanges = allExchanges;
        }

        for(String exchangeName : exchanges.keySet()) {
            Exchange exchange = exchanges.get(exchangeName);
            // Starts loading the live pairs; waitFor below blocks until that load ends, so the
            // stored copy is read from the database while the load runs.
            exchange.updatePairs();
            if(!exchange.isEnabled()) continue;

            try {
                // The stored exchange with its pairs is the list compared against; any exception
                // for this exchange is logged by the catch below and the loop moves on to the next
                // one.
                Exchange storedExchange = getExchange(exchangeName, true);
                exchange.getPairsTask().waitFor();

                for(CurrencyPair pair : exchange.getPairs()) {
                    // Every base currency is marked VIRTUAL before the check, so a base inserted
                    // here gets that type while a counter keeps the type the loaded pair gave it.
                    pair.getBaseCurrency().setType(Currency.CurrencyType.VIRTUAL);

                    // With updateDb the inserted row is found by the next getCurrency, so a
                    // currency shared by several new pairs is reported once; with updateDb false
                    // nothing is written and it is reported for each pair that holds it.
                    if(getCurrency(pair.getBaseCurrency().getName()) == null) {
                        if(updateDb) insertCurrency(pair.getBaseCurrency());
                        if(addedCurrencies != null) addTableRow(addedCurrencies, exchangeName, pair.getBaseCurrency().toString());
                        Log.v(TAG, "New currency (base) in " + exchangeName + ": " + pair.getBaseCurrency());
                        updated = true;
                    }

                    if(getCurrency(pair.getCounterCurrency().getName()) == null) {
                        if(updateDb) insertCurrency(pair.getCounterCurrency());
                        if(addedCurrencies != null) addTableRow(addedCurrencies, exchangeName, pair.getCounterCurrency().toString());
                        Log.v(TAG, "New currency (counter) in " + exchangeName + ": " + pair.getCounterCurrency());
                        updated = true;
                    }

                    // A pair counts as new when the stored exchange has no pair with the same base
                    // and counter currencies.
                    if(storedExchange.findPair(pair.getBaseCurrency(), pair.getCounterCurrency()) == null) {
                        if(updateDb) insertPair(exchangeName, pair);
                        if(addedCurrencyPairs != null) addTableRow(addedCurrencyPairs, exchangeName, pair.toString());
                        Log.v(TAG, "New currency pair in " + exchangeName + ": " + pair);
                        updated = true;
                    }
                }

                // skip removals when no pairs were loaded
                if(!exchange.getPairs().isEmpty()) {
                    // Each stored pair that the loaded list no longer contains is reported and,
                    // with updateDb, deleted.
                    for(CurrencyPair storedPair : storedExchange.getPairs()) {
                        if(exchange.findPair(storedPair.getBaseCurrency(), storedPair.getCounterCurrency()) != null) continue;
                        if(updateDb) removePair(exchangeName, storedPair);
                        if(removedCurrencyPairs != null) addTableRow(removedCurrencyPairs, exchangeName, storedPair.toString());
                        Log.v(TAG, "Currency pair removed in " + exchangeName + ": " + storedPair);
                        updated = true;
                    }
                }

                // Drops the cached copy so the next getExchange rereads the pairs just written.
                exchangeCache.remove(exchangeName);
            } catch (Exception e) {
                Log.e(TAG, "Error while updating currency pairs: " + exchangeName, e);
            }
        }

        // True when any currency or pair was found added or removed, also with updateDb false when
        // nothing was written.
        return updated;
    }

    /**
     * The row and its two cells, exchange name first and text second, are built on the calling
     * thread; post runs the attach on the table's UI thread, which also makes the table's parent
     * visible.
     */
    private void addTableRow(final TableLayout table, String exchangeName, String text) {
        final TableRow row = new TableRow(table.getContext());
        row.setLayoutParams(tableLayoutParams);

        TextView exchangeView = new TextView(context);
        exchangeView.setLayoutParams(cellLayoutParams);
        exchangeView.setText(exchangeName);
        row.addView(exchangeView);

        TextView textView = new TextView(context);
        textView.setLayoutParams(cellLayoutParams);
        textView.setText(text);
        row.addView(textView);

        table.post(new Runnable() {
            @Override
            public void run() {
                ((View) table.getParent()).setVisibility(View.VISIBLE);
                table.addView(row);
            }
        });
    }

    /**
     * Reads the whole exchange_rates node once, refetches every stored rate one at a time, stamps
     * each base entry and writes the whole node back. Returns "[base, target]" labels for rates
     * that could not be fetched, which keep their old values. The list is also empty when the read
     * timed out or failed, and then nothing is written.
     */
    public ArrayList<String> refreshAllRates() {
        ArrayList<String> failedRates = new ArrayList<>();

        if(database == null) database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference("coin_arbitrages");

        RateListener listener = new RateListener();

        database.child("exchange_rates").addListenerForSingleValueEvent(listener);

        // Polls every 100 ms until the listener reports data or an error, giving up after 5000 ms,
        // that is at most 50 sleeps; the caller's thread is blocked all the while.
        int waiting = 0;
        while(listener.snapshot == null && listener.error == null && waiting < 5000) {
            try {
                Thread.sleep(100);
            } catch (Exception ignored) {}
            waiting += 100;
        }

        if(listener.snapshot != null) {
            // One timestamp serves every base currency in this run.
            String date = dateFormat.format(new Date());

            // The static exchangeRates cache stays unchanged. Each entry is keyed by a base
            // currency and holds a "rates" map.
            HashMap<String, HashMap> ratesByBase = (HashMap) listener.snapshot.getValue();

            // Each base entry gets the new "date" before its targets are fetched, and each target
            // value inside "rates" is replaced in place with the fetched number.
            for(final String baseCurrency : ratesByBase.keySet()) {
                HashMap rates = ratesByBase.get(baseCurrency);
                rates.put("date", date);

                HashMap<String, Double> toCurrencies = (HashMap) rates.get("rates");

                for(String toCurrency : toCurrencies.keySet()) {
                    try {
                        double rate = fetchExchangeRate(baseCurrency, toCurrency);
                        toCurrencies.put(toCurrency, rate);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while updating exchange rates " + baseCurrency + "-" + toCurrency, e);
                        failedRates.add("[" + baseCurrency + ", " + toCurrency + "]");
                    }
                }
            }

            // Overwrites the whole node, including the fresh stamps on bases whose fetches failed.
            database.child("exchange_rates").setValue(ratesByBase);
        }

        return failedRates;
    }

    /**
     * Deletes the file at the path computed in the constructor; the open handles are not closed
     * here.
     */
    public boolean deleteDatabaseFile() {
        return new File(databasePath).delete();
    }

    /**
     * Clearing instance makes the next getInstance open a new helper, while the static caches stay
     * filled.
     */
    @Override
    public synchronized void close() {
        super.close();
        instance = null;
    }

    /**
     * Null until loadExchangeRates has cached an entry for this currency.
     */
    public HashMap getExchangeRates(String currencyName) {
        return exchangeRates.get(currencyName);
    }

    /**
     * Reads the rate stored under the target currency and keyed by the source, after mapping USDT
     * to USD and NIS to ILS. Firebase gives whole numbers back as Long, hence the two casts.
     * Throws when the target has no cached entry.
     */
    private double getRate(String currencyFrom, String currencyTo) throws Exception {
        if(currencyFrom.equals("USDT")) currencyFrom = "USD";
        if(currencyFrom.equals("NIS")) currencyFrom = "ILS";

        if(!exchangeRates.containsKey(currencyTo)) throw new Exception("Rate is not available!");

        HashMap rates = (HashMap) exchangeRates.get(currencyTo).get("rates");
        Object rate = rates.get(currencyFrom);

        if(rate instanceof Double) return (double) rate;
        else return (long) rate;
    }

    /**
     * A source that is not real and not USDT is returned unchanged, as is a same-currency or
     * USDT-to-USD conversion. Otherwise, if exchangeRates["EUR"] holds rates["USD"] = 1.08,
     * fetched with EUR as source and USD as target, converting 108 USD to EUR gives 108 / 1.08 =
     * 100.
     */
    public double convertPrice(String currencyFrom, String currencyTo, double amount) throws Exception {
        if(!isRealCurrency(currencyFrom) && !currencyFrom.equals("USDT")) {
            return amount;
        }
        if(currencyTo.equals(currencyFrom) || (currencyTo.equals("USD") && currencyFrom.equals("USDT"))) {
            return amount;
        }
        return amount / getRate(currencyFrom, currencyTo);
    }

    /**
     * Everything up to the first newline is dropped before JSON parsing, and the rate is the first
     * value of the last point in the first section of the first series. Any failure, such as a
     * missing key or an empty points array, is logged and rethrown as one generic Exception.
     */
    private double fetchExchangeRate(String base, String counter) throws Exception {
        String responseText;
        double result;
        try {
            responseText = AppUtils.fetchText("https://www.google.com/async/currency_v2_update?async=source_amount:1,source_currency:" + base + ",target_currency:" + counter + ",lang:en,country:tr,disclaimer_url:,period:1M,interval:86400,_fmt:json");
            responseText = responseText.substring(responseText.indexOf('\n') + 1);
            JSONObject responseJson = new JSONObject(responseText);

            JSONArray rates = responseJson.getJSONObject("CurrencyV2Chart")
                    .getJSONObject("common_chart_data")
                    .getJSONArray("series")
                    .getJSONObject(0)
                    .getJSONArray("sections")
                    .getJSONObject(0)
                    .getJSONArray("points");

            String rateStr = rates.getJSONObject(rates.length() - 1).getJSONArray("values").getJSONObject(0).getString("value");
            Log.v(TAG, base + "-" + counter + ": " + rateStr);
            result = Double.parseDouble(rateStr);
        } catch (Exception e) {
            Log.e(TAG, "Error while updating exchange rates " + base + "-" + counter, e);
            throw new Exception("Rate is not available!");
        }
        return result;
    }

    /**
     * Single-shot listener whose fields are set by the Firebase callback and polled by
     * refreshAllRates and loadExchangeRates until one of them is non-null.
     */
    private static class RateListener implements ValueEventListener {
        public DataSnapshot snapshot;
        public DatabaseError error;

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            snapshot = dataSnapshot;
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            error = databaseError;
            Log.e(TAG, "Failed to read exchange rates.", databaseError.toException());
        }

    }

    /**
     * Inner class so call() can reach fetchExchangeRate; it returns the target name with its rate
     * so the polling loop can store the result under the right key.
     */
    private class RateFetcher implements Callable<Pair<String, Double>> {

        private final String currency;
        private final String baseCurrency;

        public RateFetcher(String currency, String baseCurrency) {
            this.currency = currency;
            this.baseCurrency = baseCurrency;
        }

        @Override
        public Pair<String, Double> call() throws Exception {
            return new Pair<>(currency, fetchExchangeRate(baseCurrency, currency));
        }
    }

    /**
     * Runs only for a real currency that is not cached yet. Reads exchange_rates/<name> with a 10
     * s polling limit and caches the map as loaded; if its "date" is over an hour old, every
     * target is refetched in parallel and the cached map is updated in place.
     */
    public void loadExchangeRates(final Currency selectedCounterCurrency) {
        if(!isRealCurrency(selectedCounterCurrency.getName()) || exchangeRates.containsKey(selectedCounterCurrency.getName())) {
            return;
        }

        if(database == null) database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference("coin_arbitrages");

        RateListener listener = new RateListener();

        database.child("exchange_rates").child(selectedCounterCurrency.getName()).addListenerForSingleValueEvent(listener);

        int waiting = 0;
        while(listener.snapshot == null && listener.error == null && waiting < 10000) {
            try {
                Thread.sleep(100);
            } catch (Exception ignored) {}
            waiting += 100;
        }

        // A currency without a node under exchange_rates gives a snapshot with a null value.
        if(listener.snapshot != null && listener.snapshot.getValue() != null) {
            exchangeRates.put(selectedCounterCurrency.getName(), (HashMap) listener.snapshot.getValue());
        }

        try {
            long currentDateTime = new Date().getTime();
            // When no entry was cached above, this line throws and the outer catch logs it, so the
            // currency stays uncached and the next call tries again.
            Date prevDate = dateFormat.parse((String) exchangeRates.get(selectedCounterCurrency.getName()).get("date"));
            long prevDateTime = prevDate.getTime();
            // Refreshes only when the stored date is more than one hour old. Formatting and parsing
            // use the same formatter, so both sides use the same local time zone.
            if(currentDateTime - prevDateTime > AppConstants.ONE_HOUR_MILLIS) {
                // Up to 40 fetches run at the same time.
                ExecutorService executorService = Executors.newFixedThreadPool(40);
                ArrayList<Future<Pair<String, Double>>> futures = new ArrayList<>();

                HashMap<String, Object> currencyExchangeRate = exchangeRates.get(selectedCounterCurrency.getName());

                // The new date is set before fetching, so a target whose fetch fails keeps its old
                // rate under the fresh stamp.
                currencyExchangeRate.put("date", dateFormat.format(new Date()));

                HashMap<String, Double> toCurrencies = (HashMap) currencyExchangeRate.get("rates");

                for(String currency : toCurrencies.keySet()) {
                    try {
                        Future<Pair<String, Double>> future = executorService.submit(new RateFetcher(currency, selectedCounterCurrency.getName()));
                        futures.add(future);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while updating exchange rates " + selectedCounterCurrency.getName() + "-" + currency, e);
                    }
                }

                // Iterating a clone lets finished futures be removed from the list. Each one is
                // removed before get, so a fetch that threw is logged once and not seen again, and
                // the loop ends once no future is pending.
                boolean updatingDone;
                do {
                    updatingDone = true;
                    ArrayList<Future<Pair<String, Double>>> futureList = (ArrayList) futures.clone();
                    for (Future<Pair<String, Double>> future : futureList) {
                        if (!future.isDone()) updatingDone = false;
                        else {
                            try {
                                futures.remove(future);
                                toCurrencies.put(future.get().first, future.get().second);
                            } catch (Exception e) {
                                Log.e(TAG, "Error while updating exchange rates " + selectedCounterCurrency.getName() + "-" + future, e);
                            }
                        }
                    }
                } while(!updatingDone);

                // All tasks have finished by now, so shutdown only releases the pool's threads.
                executorService.shutdown();

                // push the refreshed rates to Firebase on about one call in five
                if(Math.random() < 0.2) database.child("exchange_rates").child(selectedCounterCurrency.getName()).setValue(currencyExchangeRate);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while updating exchange rates " + selectedCounterCurrency.getName(), e);
        }
    }
}
