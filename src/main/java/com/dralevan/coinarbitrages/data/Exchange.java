/*
 * Models one exchange and the currency pairs it trades, indexed for lookups by base or by counter
 * currency. Pairs arrive through a parser class found by the exchange's name: updatePairs runs the
 * parser's loadPairs on a background pool, which clears the exchange and then calls addPair for
 * each parsed pair. addPair keeps four collections in step (the pair list, the list of counter
 * currencies and the maps from base and from counter currency to their pairs), and clearPairs
 * empties all four together. Lookups match currencies and pairs by name with case ignored.
 */
package com.dralevan.coinarbitrages.data;

import android.util.Log;

import com.dralevan.coinarbitrages.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class representing the Exchange entity.
 */
public class Exchange extends BaseEntity {
    private static final String TAG = Exchange.class.getName();


    private final long id;
    private final List<CurrencyPair> pairs;
    /**
     * Only counter currencies are gathered here, so containsCurrency answers whether any pair uses
     * the currency as its counter.
     */
    private final List<Currency> currencies;
    /**
     * Keys use Currency.hashCode and equals, so a lookup with a differently-cased name of the same
     * currency finds the same list.
     */
    private final Map<Currency, List<CurrencyPair>> pairsByBase;
    private final Map<Currency, List<CurrencyPair>> pairsByCounter;
    private final String name;
    private final String displayName;
    private final String baseUrl;
    private final String pricesUrl;
    private final String pairsUrl;
    private final byte[] icon;
    private final boolean exchangeEnabled;
    private ExchangeParser parser;
    private PairsTask pairsTask;

    /**
     * Instantiates a new Exchange.
     *
     * @param id          the exchange id in the DB
     * @param name        the name of the exchange
     * @param displayName the user-friendly name of the exchange
     * @param baseUrl     the base url of the exchange
     * @param pricesUrl   the url to retrieve ticker updates from
     * @param pairsUrl    the url to get the allowed pairs
     * @param icon        the <code>byte[]</code> representation of the icon (logo)
     * @param enabled     whether the exchange is enabled
     */
    public Exchange(long id, String name, String displayName, String baseUrl, String pricesUrl, String pairsUrl,
                    byte[] icon, boolean enabled) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.baseUrl = baseUrl;
        this.pricesUrl = pricesUrl;
        this.pairsUrl = pairsUrl;
        this.icon = icon;
        this.exchangeEnabled = enabled;

        pairs = new ArrayList<>();
        currencies = new ArrayList<>();
        pairsByBase = new ConcurrentHashMap<>();
        pairsByCounter = new ConcurrentHashMap<>();
    }

    public String getPricesUrl() {
        return pricesUrl;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof String) {
            return this.name.compareToIgnoreCase(another.toString());
        } else {
            return this.name.compareToIgnoreCase(((Exchange) another).getName());
        }
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object obj) {
        // Names are compared ignoring case, and a plain String equal to the name also counts as
        // equal.
        return (obj instanceof Exchange || obj instanceof String) && compareTo(obj) == 0;
    }

    @Override
    public byte[] getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return exchangeEnabled;
    }

    /**
     * Adds the pair and indexes it by its base and counter currencies.
     *
     * @param pair : the pair to add
     */
    public void addPair(CurrencyPair pair) {
        pairs.add(pair);
        // Currencies are checked by name, so each counter currency is listed once however many
        // pairs quote it.
        if (!currencies.contains(pair.getCounterCurrency())) {
            currencies.add(pair.getCounterCurrency());
        }

        // A list is created the first time a base currency is seen; later pairs with that base
        // append to it.
        if (!pairsByBase.containsKey(pair.getBaseCurrency())) {
            pairsByBase.put(pair.getBaseCurrency(), new ArrayList<>());
        }
        pairsByBase.get(pair.getBaseCurrency()).add(pair);

        if (!pairsByCounter.containsKey(pair.getCounterCurrency())) {
            pairsByCounter.put(pair.getCounterCurrency(), new ArrayList<>());
        }
        pairsByCounter.get(pair.getCounterCurrency()).add(pair);
    }

    public void clearPairs() {
        pairs.clear();
        currencies.clear();
        pairsByBase.clear();
        pairsByCounter.clear();
    }

    public boolean containsCurrency(Currency counter) {
        return currencies.contains(counter);
    }

    public boolean hasPair(Currency baseCurrency, Currency counterCurrency) {
        if (pairsByBase.containsKey(baseCurrency)) {
            // The probe pair has no id, which still matches because pair equality ignores the id.
            return pairsByBase.get(baseCurrency).contains(new CurrencyPair(baseCurrency, counterCurrency, null));
        } else {
            return false;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        return name;
    }

    public long getId() {
        return this.id;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public CurrencyPair findPair(Currency baseC, Currency counterC) {
        CurrencyPair thisPair = new CurrencyPair(baseC, counterC, null);
        // Returns the stored instance rather than the probe, so the caller gets its pair id; null
        // when the exchange has no such pair.
        return pairs.indexOf(thisPair) < 0 ? null : pairs.get(pairs.indexOf(thisPair));
    }

    public List<CurrencyPair> getPairs() {
        return pairs;
    }

    public List<CurrencyPair> getPairsFor(Currency currency) {
        if (currency == null) {
            // With no currency the live pair list itself is returned, not a copy.
            return getPairs();
        }
        // A new list holding the pairs where the currency is base, followed by those where it is
        // counter.
        List<CurrencyPair> result = new ArrayList<>();
        if (pairsByBase.get(currency) != null) {
            result.addAll(pairsByBase.get(currency));
        }

        if (pairsByCounter.get(currency) != null) {
            result.addAll(pairsByCounter.get(currency));
        }
        return result;
    }

    public String getPairsUrl() {
        return this.pairsUrl;
    }

    public ExchangeParser getParser() {
        // The parser is created once and cached; if creation fails it stays null and the next call
        // tries again. Its class is named after the exchange, e.g. an exchange named Foo loads
        // com.dralevan.coinarbitrages.model.parser.Foo, which needs a constructor taking an
        // Exchange.
        if (parser == null) {
            try {
                parser = (ExchangeParser) Class.forName("com.dralevan.coinarbitrages.model.parser." + this.getName())
                        .getConstructor(Exchange.class)
                        .newInstance(this);
            } catch (Exception e) {
                Log.e(TAG, "Error while creating exchange parser: " + this, e);
            }
        }

        return parser;
    }

    /**
     * Starts loading the pairs through the parser in the background; getPairsTask().waitFor()
     * blocks until the load has ended. A failed load is logged and leaves the exchange with no
     * pairs.
     */
    public void updatePairs() {
        pairsTask = new PairsTask();
        pairsTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Null until updatePairs has been called.
     */
    public PairsTask getPairsTask() {
        return pairsTask;
    }

    public class PairsTask extends BackgroundTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A missing parser surfaces here as a NullPointerException and is logged like any
                // other load failure.
                getParser().loadPairs();
            } catch (Exception e) {
                Log.e(TAG, "Error while loading pairs: " + Exchange.this, e);
            }
            return null;
        }

        public void waitFor() throws Exception {
            get();
        }
    }
}
