/*
 * Drives the alarms dialog of the arbitrage list through its real views under Robolectric. It
 * checks what the dialog writes to the default shared preferences and whether it schedules the
 * periodic spread work. Helpers open the dialog from the list menu, reach a row's fields inside
 * the scroll view, and enter text either with a key event or directly, the way a soft keyboard
 * would. Other helpers press dialog buttons and then idle the main looper, because the click
 * reaches its listener only after that. Saved values are read back as text under the "alarm_"
 * prefix, so a key that was never written prints as null.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /** The alarms dialog, opened from the list's menu once the list shows BTC, ETH, LTC, BCH and XRP. */
    private AlarmDialog openAlarms() throws Exception {
        // The click does not return the dialog, so it is read back as Robolectric's latest dialog.
        shadowOf(ArbitrageListActivityTest.startLauncher()).clickMenuItem(R.id.menu_alarm);
        return (AlarmDialog) ShadowDialog.getLatestDialog();
    }

    /** A field of a row of the shown list (row 0 is the bulk row, then BTC, ETH, LTC, BCH, XRP). */
    private static EditText field(AlarmDialog dialog, int row, int id) {
        // Rows sit in the LinearLayout that is the scroll view's child, in list order, with the
        // bulk row at index 0.
        return ((LinearLayout) ((ScrollView) dialog.findViewById(R.id.sv_alarms)).getChildAt(0)).getChildAt(row).findViewById(id);
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // A key-up follows the text, as a hardware keyboard would send; the soft-keyboard test
        // covers the path without one.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    /** Chooses the period at the given position and ticks the enable box of the shown counter currency. */
    private static void enable(AlarmDialog dialog, int period) {
        ((Spinner) dialog.findViewById(R.id.sp_alarm_period)).setSelection(period);
        // Idling delivers the spinner's selection before the enable box is ticked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.cb_alarm_enable).performClick();
    }

    /** Clicks a dialog button; the dialog hands the click to its listener through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String saved(String... keys) {
        StringBuilder values = new StringBuilder();
        // Keys that are missing append "null", which the cancel test relies on.
        for (String key : keys) values.append(preferences.getAll().get("alarm_" + key)).append(' ');
        return values.toString();
    }

    private List<WorkInfo> periodicWork() throws Exception {
        // An empty list means nothing was enqueued under the unique worker name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(AppConstants.PERIODIC_SPREAD_WORKER_NAME).get();
    }

    @Test
    public void okSavesEveryCounterCurrencysLimitsAndTheNotificationAndReschedulesTheCalculation() throws Exception {
        // Seeds stored last prices for ETH and BTC so the test can see which one the changed
        // thresholds clear.
        preferences.edit().putFloat("alarm_ticker_last_Binance_ETH_USD", 3000).putFloat("alarm_ticker_last_Binance_BTC_USD", 48000).apply();
        AlarmDialog dialog = openAlarms();
        // Period position 5 is the one that ends up stored as 3600000 below.
        enable(dialog, 5);
        type(field(dialog, 1, R.id.et_alarm_spread_limit), "7.5");
        ((TabLayout) dialog.findViewById(R.id.tl_alarms)).getTabAt(1).select();
        // Tab 1 holds the price thresholds, and row 2 is ETH.
        type(field(dialog, 2, R.id.et_alarm_price_down_precentage), "2");
        type(field(dialog, 2, R.id.et_alarm_price_up_precentage), "3");
        ((BottomNavigationView) dialog.findViewById(R.id.navigation)).setSelectedItemId(R.id.it_nav_btc);
        // With BTC now the counter currency, this click enables BTC, and the limit typed into row
        // 3 (LTC) is saved as spread_limit_LTC_BTC.
        dialog.findViewById(R.id.cb_alarm_enable).performClick();
        ((TabLayout) dialog.findViewById(R.id.tl_alarms)).getTabAt(0).select();
        type(field(dialog, 3, R.id.et_alarm_spread_limit), "9");
        dialog.findViewById(R.id.cb_alarm_light).performClick();
        dialog.findViewById(R.id.cb_alarm_sound).performClick();
        dialog.findViewById(R.id.cb_alarm_vibration).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        // Rows left untouched are still saved, with 5.0 as the untyped spread limit and 0.0 as the
        // untyped price threshold.
        assertEquals("7.5 5.0 9.0 5.0 2.0 3.0 0.0 true true false 3600000 false true true ", saved("spread_limit_BTC_USD", "spread_limit_ETH_USD",
                "spread_limit_LTC_BTC", "spread_limit_LTC_USD", "price_down_pct_ETH_USD", "price_up_pct_ETH_USD", "price_down_pct_ETH_BTC",
                "enabled_USD", "enabled_BTC", "enabled_ETH", "period", "light_enabled", "sound_enabled", "vibration_enabled"));
        // The changed price thresholds of ETH drop its stored last price; BTC's stays
        assertEquals("null 48000.0 ", saved("ticker_last_Binance_ETH_USD", "ticker_last_Binance_BTC_USD"));
        // OK enqueues the periodic spread worker under its unique name.
        assertEquals(WorkInfo.State.ENQUEUED, periodicWork().get(0).getState());
    }

    @Test
    public void textFromASoftKeyboardIsSavedUnderItsCounterCurrency() throws Exception {
        AlarmDialog dialog = openAlarms();
        enable(dialog, 1);
        // A soft keyboard commits text without key events
        field(dialog, 1, R.id.et_alarm_spread_limit).setText("7.5");
        ((BottomNavigationView) dialog.findViewById(R.id.navigation)).setSelectedItemId(R.id.it_nav_btc);
        // After the switch to BTC the same field holds BTC's value: 6 is saved as
        // spread_limit_BTC_BTC, and the earlier 7.5 stays under USD.
        field(dialog, 1, R.id.et_alarm_spread_limit).setText("6");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("7.5 6.0 ", saved("spread_limit_BTC_USD", "spread_limit_BTC_BTC"));
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        AlarmDialog dialog = openAlarms();
        enable(dialog, 5);
        type(field(dialog, 1, R.id.et_alarm_spread_limit), "7.5");
        dialog.findViewById(R.id.cb_alarm_sound).performClick();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(dialog.isShowing());
        // None of these keys exists, so Cancel wrote nothing, not even the period or the enable
        // flags.
        assertEquals("null null null null ", saved("spread_limit_BTC_USD", "enabled_USD", "period", "sound_enabled"));
        assertEquals(0, periodicWork().size());
    }

    /** Picks in the number picker opened by a row's button; returns the values it opened with. */
    private static String pick(AlarmDialog dialog, int row, int integer, int decimal) {
        ((LinearLayout) field(dialog, row, R.id.et_alarm_spread_limit).getParent()).findViewById(R.id.bt_alarm_spread_limit_np).performClick();
        // The picker is a separate AlertDialog shown on top of the alarms dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker integerPart = picker.findViewById(R.id.integer_part), decimalPart = picker.findViewById(R.id.decimal_part);
        // Read before any values are set, so the caller sees the values the picker opened with.
        String opened = integerPart.getValue() + "." + decimalPart.getValue();
        integerPart.setValue(integer);
        decimalPart.setValue(decimal);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        return opened;
    }

    private static String spreadLimits(AlarmDialog dialog) {
        StringBuilder texts = new StringBuilder();
        // Row 0 is the bulk row and rows 1 to 5 are the currencies.
        for (int row = 0; row < 6; row++) texts.append(field(dialog, row, R.id.et_alarm_spread_limit).getText()).append(' ');
        return texts.toString();
    }

    @Test
    public void theBulkRowCopiesTypedAndPickedValuesToEveryRow() throws Exception {
        AlarmDialog dialog = openAlarms();
        enable(dialog, 1);
        type(field(dialog, 0, R.id.et_alarm_spread_limit), "3");
        // Typing in the bulk row copies the text to every row, the bulk row included.
        assertEquals("3 3 3 3 3 3 ", spreadLimits(dialog));
        pick(dialog, 0, 12, 7);
        // A picked value is copied the same way, written with one decimal.
        assertEquals("12.7 12.7 12.7 12.7 12.7 12.7 ", spreadLimits(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Three of the five currencies are checked, and each holds the bulk value.
        assertEquals("12.7 12.7 12.7 ", saved("spread_limit_BTC_USD", "spread_limit_LTC_USD", "spread_limit_XRP_USD"));
    }

    @Test
    public void theNumberPickerOpensAtTheFieldsValueToOneDecimalAndGivesAtMost100() throws Exception {
        AlarmDialog dialog = openAlarms();
        enable(dialog, 1);
        type(field(dialog, 1, R.id.et_alarm_spread_limit), "12.75");
        // 12.75 opens as 12.7, so the second decimal is not rounded up.
        assertEquals("12.7", pick(dialog, 1, 12, 7));
        // The picker reopens at the previous pick; choosing 100.9 then writes 100.0, since the
        // value is capped at 100.
        assertEquals("12.7", pick(dialog, 1, 100, 9));
        assertEquals("100.0", field(dialog, 1, R.id.et_alarm_spread_limit).getText().toString());
        type(field(dialog, 1, R.id.et_alarm_spread_limit), "x");
        // Text that does not parse opens the picker at 0.0.
        assertEquals("0.0", pick(dialog, 1, 4, 2));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The last pick, 4.2, is what OK saves.
        assertEquals("4.2 ", saved("spread_limit_BTC_USD"));
    }
}
