package com.dralevan.coinarbitrages;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Shared set-up of the app's tests. */
final class TestSupport {
    static final String RATES_DATABASE = "https://YOUR_PROJECT_ID.firebaseio.com/";

    /**
     * Closes the database (the next getInstance copies the bundled one again) and empties the
     * process-wide caches of ExchangeDatabase and SpreadCalculatorWorker, which outlive a test.
     */
    static void resetApp() throws Exception {
        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.close();
        database.deleteDatabaseFile();
        for (String name : new String[]{"exchangeCache", "currencyCache", "exchangeRates"}) clear(ExchangeDatabase.class, name);
        clear(SpreadCalculatorWorker.class, "arbitrageListCache");
        FirebaseDatabase.getInstance(RATES_DATABASE).getReference("coin_arbitrages").setValue(null);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /** Puts the rates of a counter currency into the realtime-database stand-in, dated now. */
    static void putRates(String counter, Map<String, Object> rates) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        entry.put("rates", rates);
        FirebaseDatabase.getInstance(RATES_DATABASE).getReference("coin_arbitrages/exchange_rates/" + counter).setValue(entry);
    }
}
