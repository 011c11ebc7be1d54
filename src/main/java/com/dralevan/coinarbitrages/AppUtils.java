/*
 * Static helpers for the arbitrage app: resetting an arbitrage record, downloading HTTP bodies as
 * bytes or UTF-8 text, copying a stream to a file, trimming decimal text, building localized
 * drop-down choices for alarm and sync periods, choosing default currencies, exchanges and fiat by
 * the device country, converting org.json trees into plain maps and lists, normalizing timestamps
 * to milliseconds and enabling view trees. The methods are independent apart from a few chains:
 * fetchText builds on downloadBytes, getDefaultExchangeList and getCurrencyCode switch on
 * getCountryCode, and parseJsonToMap goes through toMapOrEmpty into jsonObjectToMap and
 * jsonArrayToList, which recurse into each other. No mutable state is shared.
 */
package com.dralevan.coinarbitrages;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralevan.coinarbitrages.model.parser.Binance;
import com.dralevan.coinarbitrages.model.parser.BinanceTr;
import com.dralevan.coinarbitrages.model.parser.BitZ;
import com.dralevan.coinarbitrages.model.parser.Bitbns;
import com.dralevan.coinarbitrages.model.parser.Bitfinex;
import com.dralevan.coinarbitrages.model.parser.Bithumb;
import com.dralevan.coinarbitrages.model.parser.Bittrex;
import com.dralevan.coinarbitrages.model.parser.BtcTurk;
import com.dralevan.coinarbitrages.model.parser.CexIo;
import com.dralevan.coinarbitrages.model.parser.Gdax;
import com.dralevan.coinarbitrages.model.parser.Huobi;
import com.dralevan.coinarbitrages.model.parser.Koinim;
import com.dralevan.coinarbitrages.model.parser.Kraken;
import com.dralevan.coinarbitrages.model.parser.KuCoin;
import com.dralevan.coinarbitrages.model.parser.OkEx;
import com.dralevan.coinarbitrages.model.parser.Paribu;
import com.dralevan.coinarbitrages.model.parser.Thodex;
import com.dralevan.coinarbitrages.model.parser.VeBitcoin;
import com.dralevan.coinarbitrages.model.parser.Wazirx;

import com.dralevan.coinarbitrages.data.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods
 */
public class AppUtils {
    /**
     * Log tag passed to Log.e by parseJsonToMap and dumpFields.
     */
    private static final String TAG = "com.dralevan.coinarbitrages.k";

    public static float getDefaultFloat() {
        return 0f;
    }
    /**
     * Puts the record back into its empty, not-yet-loaded state: names nulled, prices and spread
     * zeroed, status NONE and tickers cleared; a null record is ignored.
     */
    public static void clearArbitrageRecord(ArbitrageItem data) {
        if (data == null)
            return;
        data.setBuyExchangeName(null);
        data.setBuyExchangePrice(0.0);
        data.setSellExchangeName(null);
        data.setSellExchangePrice(0.0);
        data.setMaxSpread(0.0);
        data.setMessage(null);
        data.setStatus(BaseEntity.LoadState.NONE);
        data.clearTickers();
    }
    public static void copyStreamToFile(InputStream stream, String fileName) throws Exception {
        File outFile = new File(fileName);
        outFile.getParentFile().mkdirs();
        // Only the output stream is closed by try-with-resources; the input stream is left open
        // for the caller, who owns it.
        try (OutputStream out = new FileOutputStream(outFile)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream; with a non-empty
            // buffer a read returns at least one byte until then.
            while ((len = stream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }
    public static String fetchText(String url) throws Exception {
        // Always decodes as UTF-8, whatever charset the server declares.
        return new String(downloadBytes(url), StandardCharsets.UTF_8);
    }
    /**
     * Buffers the whole response body in memory, failing with an exception if the connection
     * cannot be made within 5 s or a read stalls for 8 s.
     */
    public static byte[] downloadBytes(String url) throws Exception {
        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(8000);
        conn.addRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36");

        // HttpURLConnection throws here for error statuses (400 and above), so callers only ever
        // get bytes of a successful response.
        InputStream stream = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int count;
        byte[] buffer = new byte[4096];
        while ((count = stream.read(buffer, 0, buffer.length)) != -1)
            out.write(buffer, 0, count);

        out.flush();
        stream.close();
        conn.disconnect();
        return out.toByteArray();
    }
    /**
     * Truncates rather than rounds beyond the ten decimal places that String.format rounds to,
     * keeping at most totalDigits digits. Example: 123.456789 with totalDigits 6 formats to
     * "123.4567890000", the dot sits at 3, the cut becomes 7, giving "123.456". For 1234567.89 the
     * dot (7) is not below 6, so the cut falls at the dot and "1234567" is returned with no
     * fraction.
     */
    public static String formatDecimal(double value, int totalDigits) {
        StringBuilder decimal = new StringBuilder(String.format(Locale.ENGLISH, "%.10f", value));
        int decimalDot = decimal.indexOf(".");
        // Locale.ENGLISH guarantees a dot rather than a comma for finite values; NaN and Infinity
        // have no dot and are returned whole.
        if (decimalDot == -1) return decimal.toString();
        // A minus sign takes one position, so -1.5 with totalDigits 6 yields "-1.5000".
        if (decimalDot < totalDigits) decimalDot = totalDigits + 1;
        int cut = Math.min(decimal.length(), decimalDot);
        return decimal.substring(0, cut);
    }

    /**
     * @return list for choosing an alarm period in a drop-down list
     */
    public static Pair<String, Long>[] getAlarmPeriods(Context context) {
        // Each Pair's toString returns its label, so an ArrayAdapter shows the label while the
        // selected item's second value gives the period in milliseconds; 0 means alarms are
        // disabled. The eight entries run from disabled up to one day.
        return new Pair[]{
                new Pair<String, Long>(context.getString(R.string.alarm_period_disabled), 0L) {
                    @NonNull
                    @Override
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_1_min), AppConstants.ONE_MINUTE_MILLIS) {
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_5_min), 5 * AppConstants.ONE_MINUTE_MILLIS) { // 5 minutes
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_10_min), 10 * AppConstants.ONE_MINUTE_MILLIS) { // 10 minutes
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_30_min), 30 * AppConstants.ONE_MINUTE_MILLIS) { // 30 minutes
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_1_hour), AppConstants.ONE_HOUR_MILLIS) { // 1 hour
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_6_hours), 6 * AppConstants.ONE_HOUR_MILLIS) { // 6 hours
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.alarm_period_1_day), AppConstants.ONE_DAY_MILLIS) { // 1 day
                    @NonNull
                    public String toString() {
                        return first;
                    }
                }
        };
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
    /**
     * @return default list for initializing displayed currencies
     */
    public static String getDefaultCurrencyList() {
        // List.toString produces "[BTC, ETH, LTC, BCH, XRP]"; CoinListAdapter splits the stored
        // setting on brackets and commas, so both sides must keep this format.
        return Arrays.asList("BTC", "ETH", "LTC", "BCH", "XRP").toString();
    }

    /**
     * @return default list for initializing displayed exchanges
     */
    public static String getDefaultExchangeList() {
        // Exchanges are identified by their parser's simple class name, so renaming a parser class
        // changes the identifier stored in settings. Eleven exchanges are always included; Turkish
        // locales add six more and Indian locales two.
        List<String> exchangeNames = new ArrayList<>();

        // 1. Exchanges for all users
        exchangeNames.add(Binance.class.getSimpleName());
        exchangeNames.add(OkEx.class.getSimpleName());
        exchangeNames.add(Huobi.class.getSimpleName());

        exchangeNames.add(Bithumb.class.getSimpleName());

        exchangeNames.add(Bitfinex.class.getSimpleName());
        exchangeNames.add(Kraken.class.getSimpleName());
        exchangeNames.add(CexIo.class.getSimpleName());
        exchangeNames.add(KuCoin.class.getSimpleName());
        exchangeNames.add(Gdax.class.getSimpleName());
        exchangeNames.add(BitZ.class.getSimpleName());
        exchangeNames.add(Bittrex.class.getSimpleName());

        // 2. Exchanges for users of the target country (only specific ones)
        switch (AppUtils.getCountryCode()) {
            case "TR":
                exchangeNames.add(BtcTurk.class.getSimpleName());
                exchangeNames.add(Koinim.class.getSimpleName());
                exchangeNames.add(Thodex.class.getSimpleName());

                exchangeNames.add(Paribu.class.getSimpleName());
                exchangeNames.add(VeBitcoin.class.getSimpleName());

                exchangeNames.add(BinanceTr.class.getSimpleName());
                break;
            case "IN":
                exchangeNames.add(Wazirx.class.getSimpleName());
                exchangeNames.add(Bitbns.class.getSimpleName());

                break;
            default:
                break;
        }

        // Same bracketed, comma-separated format as getDefaultCurrencyList.
        return exchangeNames.toString();
    }
    /**
     * @return currency short name for the country of the default locale
     */
    public static String getCurrencyCode() {
        // Maps five countries to their fiat code and every other country to USD; EUR, though
        // listed in getSupportedCurrencies, is never picked here.
        switch (getCountryCode()) {
            case "TR":
                return "TRY";
            case "CN":
                return "CNY";
            case "JP":
                return "JPY";
            case "RU":
                return "RUB";
            case "IN":
                return "INR";
            default:
                return "USD";
        }
    }
    /**
     * @return list for choosing a periodic currency/exchange sync duration in a drop-down list
     */
    public static Pair<String, Long>[] getSyncPeriods(Context context) {
        // Same label-as-toString arrangement as getAlarmPeriods: four choices, with 0 meaning
        // periodic sync is disabled and the others one, three and seven days in milliseconds.
        return new Pair[]{
                new Pair<String, Long>(context.getString(R.string.synch_pairs_period_disabled), 0L) {
                    @NonNull
                    @Override
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.synch_pairs_period_every_day), AppConstants.ONE_DAY_MILLIS) { // 1 day
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.synch_pairs_period_every_3_days), 3 * AppConstants.ONE_DAY_MILLIS) { // 3 days
                    @NonNull
                    public String toString() {
                        return first;
                    }
                },
                new Pair<String, Long>(context.getString(R.string.synch_pairs_period_every_week), 7 * AppConstants.ONE_DAY_MILLIS) { // 1 week
                    @NonNull
                    public String toString() {
                        return first;
                    }
                }
        };
    }
    public static String[] getSupportedCurrencies() {
        // A new array is built on every call, so callers may modify the result freely.
        return new String[]{"USD", "EUR", "TRY", "JPY", "CNY", "INR", "RUB"};
    }

    /**
     * Unlike toMapOrEmpty, any parse error is logged and turned into a null result, so callers
     * must check for null.
     */
    public static Map<String, Object> parseJsonToMap(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return toMapOrEmpty(jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "Error while parsing JSON!", e);
        }
        return null;
    }
    public static Map<String, Object> toMapOrEmpty(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // Identity check against the JSONObject.NULL sentinel, which yields an empty mutable map
        // instead of a conversion.
        if (jsonObject != JSONObject.NULL)
            map = jsonObjectToMap(jsonObject);
        return map;
    }

    public static long toMillis(long timeStamp) {
        // Values below ONE_YEAR_MILLIS are treated as seconds and multiplied by 1000, values above
        // 5000 times it as microseconds and divided by 1000, and anything in between is returned
        // as already in milliseconds. Integer division drops sub-millisecond remainders, and zero
        // or negative input always takes the seconds branch.
        if (timeStamp < AppConstants.ONE_YEAR_MILLIS) { // If the timestamp is in "seconds" (before year 1971 if read as milliseconds)...
            timeStamp *= 1000; // Convert timestamp from seconds to milliseconds
        } else if (timeStamp > 5000 * AppConstants.ONE_YEAR_MILLIS) { // If the timestamp is in "microseconds" (too large for milliseconds)
            timeStamp /= 1000; // Convert timestamp from microseconds to milliseconds
        }

        return timeStamp;
    }

    /**
     * Sets the flag on the view first, then depth-first on every descendant; CoinListAdapter uses
     * it to grey out whole rows while its list is still loading.
     */
    public static void setEnabledRecursive(View viewToEnable, boolean enabled) {
        viewToEnable.setEnabled(enabled);

        if (viewToEnable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) viewToEnable;

            for (int idx = 0; idx < group.getChildCount(); idx++)
                setEnabledRecursive(group.getChildAt(idx), enabled);
        }
    }
    /**
     * Together with jsonObjectToMap this converts a JSON tree into nested Lists and HashMaps;
     * scalars and the JSONObject.NULL sentinel are kept as they are, not turned into Java null.
     */
    public static List<Object> jsonArrayToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
    /**
     * Key order is not preserved because the result is a HashMap, and nesting depth is bounded
     * only by the call stack.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if(value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else  if(value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
    /**
     * Returns the declared fields of a certain object with their values, for debugging
     */
    public static String dumpFields(Object object) {
        StringBuilder builder = new StringBuilder();
        // getDeclaredFields covers the object's own class only, static fields included, but not
        // inherited ones; setAccessible lets private fields be read, and a field that still fails
        // is logged and left out of the output.
        for (Field field: object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                builder.append(field.getName()).append(": ").append(field.get(object)).append("\n");
            } catch (Exception e) {
                Log.e(TAG, "Error while reading field of object: " + field, e);
            }
        }
        return builder.toString();
    }
}
