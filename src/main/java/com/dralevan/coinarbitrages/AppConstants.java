/*
 * Holds app-wide constants: time spans in milliseconds, names for the background workers, decimal
 * precisions for formatting, intent action and extra keys, and notification id values. The action
 * and extra keys are built from this class's own package name when the class initializes.
 * CurrencyListAdapter passes SPREAD_DECIMAL_PLACES and PRICE_DECIMAL_PLACES to
 * AppUtils.formatDecimal when it draws a row.
 */
package com.dralevan.coinarbitrages;

// Global Constants across the app
public class AppConstants {

    /**
     * Each span is built on the one before it. For example, ONE_HOUR_MILLIS is 60 * 60,000 =
     * 3,600,000.
     */
    public static final long ONE_MINUTE_MILLIS = 60 * 1000;
    public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    /**
     * This is long arithmetic because ONE_DAY_MILLIS is a long. The result, 365 * 86,400,000 =
     * 31,536,000,000, would overflow an int. A year here is a fixed 365 days.
     */
    public static final long ONE_YEAR_MILLIS = 365 * ONE_DAY_MILLIS;

    public static final String SPREAD_WORKER_NAME = "Coin Arbitrages Spread Calculator Worker";
    public static final String PERIODIC_SPREAD_WORKER_NAME = "Coin Arbitrages Periodic Spread Calculator Worker";
    public static final String PERIODIC_SYNC_WORKER_NAME = "Coin Arbitrages Periodic Sync Pairs Worker";
    public static final String SUPPORT_EMAIL = "support@apps.example";

    /**
     * These are the digits kept after the decimal point when prices, spreads and volumes are
     * formatted for display.
     */
    public static final int PRICE_DECIMAL_PLACES = 9;
    public static final int SPREAD_DECIMAL_PLACES = 4;
    public static final int VOLUME_DECIMAL_PLACES = 5;

    public static final int MAX_EXCHANGES = 20;

    /**
     * 10 * 60,000 = 600,000 ms.
     */
    public static final long TEN_MINUTES_MILLIS = 10 * AppConstants.ONE_MINUTE_MILLIS;

    /**
     * This is stored as a string, so callers that need a number must parse it.
     */
    public static final String DEFAULT_VALUE = "1000";
    /**
     * ONE_SECOND_MILLIS and SECOND_MILLIS hold the same value, 1000.
     */
    public static final long ONE_SECOND_MILLIS = 1000;
    public static final long SECOND_MILLIS = 1000;
    /**
     * The array holds eight id strings in a fixed order. An index into it must stay between 0 and
     * 7.
     */
    public static final String[] ALARM_CHANNEL_IDS = (new String[]{
            "2000",
            "2001",
            "2002",
            "2003",
            "2004",
            "2005",
            "2006",
            "2007",
    });

    /**
     * Actions and extras are prefixed with the package name, so SPREAD_RESULT_ACTION is
     * "com.dralevan.coinarbitrages.SPREAD_RESULT". Moving this class to another package changes every
     * value.
     */
    public static final String SPREAD_RESULT_ACTION = AppConstants.class.getPackage().getName() + ".SPREAD_RESULT";
    public static final String SPREAD_CALC_STARTED_ACTION = AppConstants.class.getPackage().getName() + ".CALCULATE_SPREAD_RESULT_STARTED";
    public static final String SPREAD_CALC_FINISHED_ACTION = AppConstants.class.getPackage().getName() + ".CALCULATE_SPREAD_RESULT_FINISHED";
    public static final String SPREAD_CALC_CANCEL_ACTION = AppConstants.class.getPackage().getName() + ".SPREAD_CALC_CANCEL";
    public static final String CURRENCY_LIST_DATA_EXTRA = AppConstants.class.getPackage().getName() + ".CURRENCY_LIST_DATA";
    public static final String CURRENCY_LIST_CURRENCY_NAME_EXTRA = AppConstants.class.getPackage().getName() + ".CURRENCY_LIST_DATA_CURRENCY_NAME";
    public static final String COUNTER_CURRENCY_EXTRA = AppConstants.class.getPackage().getName() + ".COUNTER_CURRENCY";
    public static final String EXCHANGE_NAME_EXTRA = AppConstants.class.getPackage().getName() + ".EXCHANGE_NAME";
    public static final String FORCE_EXTRA = AppConstants.class.getPackage().getName() + ".FORCE";
    public static final String CURRENCY_NAME_EXTRA = AppConstants.class.getPackage().getName() + ".CURRENCY_NAME";
    public static final String DISPLAY_NOTIFICATIONS_EXTRA = AppConstants.class.getPackage().getName() + ".DISPLAY_NOTIFICATIONS";
    public static final String SELECTED_COUNTER_CURRENCY_EXTRA = AppConstants.class.getPackage().getName() + ".SELECTED_COUNTER_CURRENCY";
    public static final String LOWEST_VOLUME_EXTRA = AppConstants.class.getPackage().getName() + ".LOWEST_VOLUME";
    public static final String URL_EXTRA = AppConstants.class.getPackage().getName() + ".URL";
    /**
     * These ints are not final, so any code can reassign them at runtime.
     */
    public static int CALCULATING_NOTIFICATION_ID = 1;
    public static int CALC_MODE_TWO = 2;

    /**
     * These are the bases for spread alarm and price alarm notification ids. They are 100,000
     * apart.
     */
    public static int SPREAD_ALARM_NOTIFICATION_ID_BASE = 100000;
    public static int PRICE_ALARM_NOTIFICATION_ID_BASE = 200000;
}
