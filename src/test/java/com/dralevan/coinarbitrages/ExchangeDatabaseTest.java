/*
 * Robolectric tests of ExchangeDatabase: copying of the bundled database on first use, pair sync
 * against a local market-data server followed by currency cleanup, and case-insensitive matching
 * of currency names by Exchange, CurrencyPair and ArbitrageItem. The sync test runs the same
 * update several times, so each call's change flag depends on the pairs the previous call stored.
 * tearDown stops the server when a test started one and then calls TestSupport.resetApp.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeDatabaseTest {
    private MarketDataServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        TestSupport.resetApp();
    }

    @Test
    public void firstRunCopiesTheBundledDatabase() {
        // The file must not exist yet, so the instance below is the one that copies it.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("exchanges_data.db").exists());
        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(55, database.getAllExchanges().size());
        // Lookups into the copied data: exchanges per currency, a pair id, a pair count and the
        // real-currency flag.
        assertEquals("[FybSe]", database.getExchangesForCurrency("SEK").toString());
        assertEquals("btc_jpy", database.getExchange("Fisco", true).findPair(database.getCurrency("BTC"), database.getCurrency("JPY")).getPairId());
        assertEquals(4, database.countCurrenciesForExchange("Koinim"));
        assertTrue(database.isRealCurrency("TRY"));
    }

    /**
     * Pair updates add the new currencies and pairs an exchange lists and remove the pairs it no
     * longer lists, keep the stored pairs of an exchange that loaded none, and report whether
     * anything changed; cleanupCurrencies recounts the exchanges per currency and deletes added
     * currencies that no exchange lists any more.
     */
    @Test
    public void pairUpdatesAndCleanup() throws Exception {
        server = MarketDataServer.start("stubs/data/market.txt");
        // Serves one more Binance pair whose base is not in the bundled database, so the sync must
        // create it.
        server.prices.add(new String[]{"Binance", "NEWC", "BTC", "1", "2", "1.5", "3", "0.5", "10"});
        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Stored pair that Binance does not list in the served data, so the sync is expected to
        // remove it.
        database.insertPair("Binance", new CurrencyPair("XRP", "BTC", "XRPBTC"));
        // Expected to survive the sync as Kraken's only pair.
        database.insertPair("Kraken", new CurrencyPair("BTC", "USD", "XXBTZUSD"));
        String[] exchanges = {"Binance", "Kraken"};

        // Adding NEWC/BTC and removing XRP/BTC counts as a change.
        assertTrue(database.updateCurrencyPairs(exchanges, true, null, null, null));
        assertEquals("[[BTC, USDT], [ETH, BTC], [ETH, USDT], [LTC, USDT], [NEWC, BTC]]", pairs(database, "Binance"));
        // A currency created by the sync is typed VIRTUAL.
        assertEquals(Currency.CurrencyType.VIRTUAL, database.getCurrency("NEWC").getType());
        assertEquals("[[BTC, USD]]", pairs(database, "Kraken"));
        assertEquals("BTCUSDT", database.getExchange("Binance", true).findPair(database.getCurrency("BTC"), database.getCurrency("USDT")).getPairId());
        // The same data again changes nothing, so the result is false.
        assertFalse(database.updateCurrencyPairs(exchanges, true, null, null, null));

        // Dropping the NEWC row makes the next sync remove that pair, leaving NEWC listed by no
        // exchange for cleanup to delete.
        server.prices.remove(server.prices.size() - 1);
        assertTrue(database.updateCurrencyPairs(exchanges, true, null, null, null));
        database.cleanupCurrencies();
        Map<String, Currency> currencies = database.getCurrencies();
        assertFalse(currencies.containsKey("NEWC"));
        assertTrue(currencies.containsKey("DAI"));
        // Counts come from the recount in cleanupCurrencies, not from the bundled values.
        assertEquals(1, currencies.get("USDT").getExchangeCount());
        assertEquals(6, currencies.get("ETH").getExchangeCount());
    }

    @Test
    public void lookupsIgnoreTheCaseOfCurrencyNames() {
        // Only the pair's names matter here; the other constructor arguments are null.
        Exchange exchange = new Exchange(1, "Kraken", "Kraken", null, null, null, null, true);
        exchange.addPair(new CurrencyPair("BTC", "USD", "XXBTZUSD"));
        CurrencyPair lower = new CurrencyPair("btc", "usd", null);

        // The stored pair is upper case and the lookup lower case.
        assertTrue(exchange.hasPair(lower.getBaseCurrency(), lower.getCounterCurrency()));
        // A HashSet hit needs both equals and hashCode to ignore case.
        assertTrue(new HashSet<>(exchange.getPairs()).contains(lower));
        // ArbitrageItems built from currencies that differ only in case must also be equal with
        // matching hashes.
        assertTrue(new HashSet<>(List.of(new ArbitrageItem(exchange.getPairs().get(0).getBaseCurrency()))).contains(new ArbitrageItem(lower.getBaseCurrency())));
    }

    private static String pairs(ExchangeDatabase database, String exchange) {
        TreeSet<String> names = new TreeSet<>();
        // A TreeSet sorts the pair names, so the string does not depend on stored order.
        for (CurrencyPair pair : database.getExchange(exchange, true).getPairs()) names.add(pair.toString());
        return names.toString();
    }
}
