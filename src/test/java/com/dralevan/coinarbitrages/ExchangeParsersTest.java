/*
 * Robolectric test that runs the parser of every exchange in the bundled database against recorded
 * answers from parser-samples.txt. The sample file's https lines map request URLs to bodies, which
 * a local HTTP server answers for the listed hosts; its other lines, apart from "#" ones, give per
 * exchange the expected pairs, a wanted pair, the ticker fields as letters and a timestamp. Each
 * exchange's actual line is built in the same tab-separated form, and mismatches are collected so
 * one assertion reports them all. Then a failed multi-step pair load must leave BitFlyer without
 * pairs, and two parsers must fetch tickers for pairs they have only after a sync.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.dralevan.coinarbitrages.data.Ticker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeParsersTest {
    /** The sample values and their letters in src/test/resources/parser-samples.txt. */
    private static final double[] VALUES = {1.5, 2.5, 2.25, 3.5, 0.5, 9.75, 8, Ticker.UNSET};
    private static final String LETTERS = "BALHWVx-";
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        // Stops at once, with no delay for running exchanges.
        if (server != null) server.stop(0);
        TestSupport.resetApp();
    }

    /**
     * Every exchange of the bundled database, as the app runs it: its parser loads the pairs (when
     * the exchange lists them) and fetches one ticker from the exchange's answers in the samples.
     * Then a failed step of a multi-step pair list leaves the exchange with no pairs.
     */
    @Test
    public void everyParserReadsItsExchangesAnswers() throws Exception {
        Map<String, String> bodies = new ConcurrentHashMap<>();
        List<String[]> rows = new ArrayList<>();
        String samples = new String(getClass().getResourceAsStream("/parser-samples.txt").readAllBytes(), StandardCharsets.UTF_8);
        for (String line : samples.split("\n")) {
            String[] cells = line.split("\t");
            if (line.startsWith("https://")) bodies.put(cells[0], cells[1]);
            else if (!line.startsWith("#")) rows.add(cells);
        }
        Set<String> hosts = new HashSet<>();
        for (String url : bodies.keySet()) hosts.add(new URL(url).getHost());
        server = MarketDataServer.serve(hosts, exchange -> {
            // Rebuilds the https URL from the Host header, without its port, plus the request path
            // and query, so recorded URLs are found whatever port the server uses.
            String body = bodies.get("https://" + exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + exchange.getRequestURI());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // An unknown URL gets 404; -1 sends no body, whereas 0 would mean a chunked body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });

        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
        Set<String> names = new TreeSet<>();
        for (String[] row : rows) names.add(row[0]);
        // The sample rows must name the same exchanges as the bundled database, no more and no
        // fewer.
        assertEquals(new TreeSet<>(database.getAllExchanges().keySet()), names);
        // Timestamps from here on are written as "now", so rows stamped with the fetch time
        // compare equal.
        long start = System.currentTimeMillis();
        StringBuilder wrong = new StringBuilder();
        for (String[] row : rows) {
            String actual;
            try {
                Exchange exchange = database.getExchange(row[0], true);
                StringBuilder pairs = new StringBuilder();
                // Exchanges with no pairs URL keep their bundled pairs and show "-" in the pairs
                // column.
                if (exchange.getPairsUrl() != null) {
                    exchange.getParser().loadPairs();
                    for (CurrencyPair pair : exchange.getPairs()) {
                        pairs.append(' ').append(pair.getBaseCurrency()).append('/').append(pair.getCounterCurrency());
                        if (pair.getPairId() != null) pairs.append('=').append(pair.getPairId());
                    }
                }
                CurrencyPair wanted = new CurrencyPair(row[2].split("/")[0], row[2].split("/")[1], null);
                Ticker ticker = exchange.getParser().fetchTicker(null, exchange.findPair(wanted.getBaseCurrency(), wanted.getCounterCurrency()));
                StringBuilder fields = new StringBuilder();
                for (double value : new double[]{ticker.bid, ticker.ask, ticker.last, ticker.high, ticker.low, ticker.volume}) {
                    int letter = 0;
                    while (letter < VALUES.length && VALUES[letter] != value) letter++;
                    fields.append(letter < VALUES.length ? String.valueOf(LETTERS.charAt(letter)) : "(" + value + ")");
                }
                actual = String.join("\t", row[0], pairs.length() == 0 ? "-" : pairs.substring(1), row[2], fields,
                        ticker.timestamp >= start ? "now" : String.valueOf(ticker.timestamp));
            } catch (Exception e) {
                // An exception becomes the actual line, so it shows up as a mismatch instead of
                // stopping the loop.
                actual = row[0] + " " + e;
            }
            if (!actual.equals(String.join("\t", row))) wrong.append("\nexpected ").append(String.join("\t", row)).append("\nactual   ").append(actual);
        }
        assertEquals("", wrong.toString());

        Exchange bitFlyer = database.getExchange("BitFlyer", true);
        // Removing one step's answer makes loadPairs fail partway through.
        bodies.remove("https://api.bitflyer.com/v1/getmarkets/eu");
        try {
            bitFlyer.getParser().loadPairs();
        } catch (Exception expected) {
            // the third step's answer is missing
        }
        // No partial pair list is kept after the failure.
        assertTrue(bitFlyer.getPairs().isEmpty());

        // Pairs that only a sync adds: a swap pair, a base other than BTC
        assertEquals(2.25, database.getExchange("BitMarketPL", true).getParser().fetchTicker(null, new CurrencyPair("BTC", "SWAP", null)).last, 0);
        // A pair id given directly, as a sync would store it.
        assertEquals(9.75, database.getExchange("Indodax", true).getParser().fetchTicker(null, new CurrencyPair("ETH", "IDR", "eth_idr")).volume, 0);
    }
}
