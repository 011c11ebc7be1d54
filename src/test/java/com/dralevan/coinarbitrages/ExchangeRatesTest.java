package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import marketdata.MarketDataServer;

/** Rates in the realtime-database stand-in, refreshed from the rate endpoint (USD->EUR 0.8, EUR->TRY 40). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRatesTest {
    private final ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
    private MarketDataServer server;

    @Before
    public void startServer() throws Exception {
        server = MarketDataServer.start(SpreadCalculatorWorkerTest.TABLE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetApp();
    }

    /** Stores the rates of a counter currency in the realtime database, dated the given age ago. */
    private static void putRates(String counter, long age, Map<String, Object> rates) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - age)));
        entry.put("rates", rates);
        FirebaseDatabase.getInstance(TestSupport.RATES_DATABASE).getReference("coin_arbitrages/exchange_rates/" + counter).setValue(entry);
    }

    @Test
    public void ratesOlderThanAnHourAreRefreshed() throws Exception {
        putRates("USD", 61 * AppConstants.ONE_MINUTE_MILLIS, Map.of("EUR", 0.5, "JPY", 100));
        database.loadExchangeRates(database.getCurrency("USD"));
        assertEquals(100.0, database.convertPrice("EUR", "USD", 80), 1e-9);
        // The endpoint has no JPY rate: the old one stays
        assertEquals(2.0, database.convertPrice("JPY", "USD", 200), 0);
    }

    @Test
    public void ratesOfTheLastHourAreKept() throws Exception {
        putRates("USD", 59 * AppConstants.ONE_MINUTE_MILLIS, Map.of("EUR", 0.5));
        database.loadExchangeRates(database.getCurrency("USD"));
        assertEquals(160.0, database.convertPrice("EUR", "USD", 80), 0);
    }

    @Test
    public void refreshAllRatesUpdatesEveryCounterAndReportsFailures() throws Exception {
        putRates("USD", 0, Map.of("EUR", 0.5, "JPY", 100));
        putRates("EUR", 0, Map.of("TRY", 1));
        assertEquals(List.of("[USD, JPY]"), database.refreshAllRates());
        // Written back dated now, so loading them fetches nothing more
        database.loadExchangeRates(database.getCurrency("USD"));
        database.loadExchangeRates(database.getCurrency("EUR"));
        assertEquals(100.0, database.convertPrice("EUR", "USD", 80), 1e-9);
        assertEquals(2.0, database.convertPrice("JPY", "USD", 200), 0);
        assertEquals(1.0, database.convertPrice("TRY", "EUR", 40), 0);
    }

    @Test
    public void convertPriceRules() throws Exception {
        putRates("USD", 0, Map.of("EUR", 0.5, "ILS", 4));
        putRates("EUR", 0, Map.of("USD", 2));
        database.loadExchangeRates(database.getCurrency("USD"));
        database.loadExchangeRates(database.getCurrency("EUR"));
        // Virtual currencies stay as they are; same currency and USDT->USD are 1:1
        assertEquals(5.0, database.convertPrice("BTC", "USD", 5), 0);
        assertEquals(5.0, database.convertPrice("EUR", "EUR", 5), 0);
        assertEquals(5.0, database.convertPrice("USDT", "USD", 5), 0);
        // Divided by the target's rate of the source; USDT counts as USD, NIS as ILS
        assertEquals(10.0, database.convertPrice("EUR", "USD", 5), 0);
        assertEquals(2.5, database.convertPrice("USDT", "EUR", 5), 0);
        assertEquals(2.0, database.convertPrice("NIS", "USD", 8), 0);
        // A real currency with no rates in the realtime database loads none
        database.loadExchangeRates(database.getCurrency("JPY"));
        try {
            database.convertPrice("EUR", "JPY", 5);
            fail("no JPY rates were loaded");
        } catch (Exception expected) {
        }
    }
}
