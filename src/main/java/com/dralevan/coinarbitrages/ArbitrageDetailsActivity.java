/*
 * Shows one arbitrage result, held in the static currentArbitrage, as a summary header plus a
 * table with one row per exchange ticker, with prices converted into the counter currency named by
 * the launching intent. A background poll loop calls publishProgress about every 100 ms, and each
 * onProgressUpdate rebuilds the views through updateViews, so the screen follows whatever
 * currentArbitrage holds at that moment. TickerReceiver swaps in fresh results from local
 * SPREAD_RESULT_ACTION broadcasts, header clicks re-sort the item in place, and swipe-to-refresh
 * enqueues a new spread calculation. onDestroy cancels the loop and unregisters the receiver that
 * onCreate registered.
 */
package com.dralevan.coinarbitrages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.dralevan.coinarbitrages.data.Ticker;

public class ArbitrageDetailsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener
{
	private static final String LOG_TAG = ArbitrageDetailsActivity.class.getName();
	/**
	 * Static and public, so every instance of this screen shares it and it outlives them.
	 * updateViews draws nothing while it is null, but onClick and refreshTickers use it without a
	 * null check.
	 */
	public static ArbitrageItem currentArbitrage;
	public Currency currency;
	private TableLayout tickersTable;
	private TableRow headerRow;
	/**
	 * Runs for the whole life of the activity and is the only thing that redraws the screen.
	 */
	private BackgroundTask<Void, Void, Void> pollTask;
	private ExchangeDatabase repository;
	private SwipeRefreshLayout swipeRefresh;
	private final TickerReceiver tickerReceiver = new TickerReceiver();
	private float lowestVolume;
	private ColorStateList defaultTextColors;
	/**
	 * Index of the header cell clicked last, or -1 before any click. Together with sortAscending
	 * it decides the direction of the next sort.
	 */
	private int sortColumn = -1;
	private boolean sortAscending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.activity_arbitrage_details);
		setContentView(R.layout.activity_arbitrage_details);
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		repository = ExchangeDatabase.getInstance(getApplicationContext());
		// Looked up by the name in the intent extra. Its name is the target of every price
		// conversion in the table and of the calculation that refreshTickers enqueues.
		currency = repository.getCurrency(getIntent().getStringExtra(AppConstants.SELECTED_COUNTER_CURRENCY_EXTRA));
		// Read from LOWEST_VOLUME_EXTRA; it is compared against ticker.volume in the volume column,
		// and 0 turns off the red marking.
		lowestVolume = getIntent().getFloatExtra(AppConstants.LOWEST_VOLUME_EXTRA, AppUtils.getDefaultFloat());

		// Registered through LocalBroadcastManager, so only in-process broadcasts sent through the
		// same manager reach TickerReceiver. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(AppConstants.SPREAD_RESULT_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(tickerReceiver, filter);

		// create hyperlink for source exchange
		TextView tvBuyExchangeData = findViewById(R.id.tv_buy_exchange_data);
		tvBuyExchangeData.setMovementMethod(LinkMovementMethod.getInstance());

		// create hyperlink for target exchange
		TextView tvSellExchangeData = findViewById(R.id.tv_sell_exchange_data);
		tvSellExchangeData.setMovementMethod(LinkMovementMethod.getInstance());

		tickersTable = findViewById(R.id.tl_tickers);
		TableLayout headerTableLayout = findViewById(R.id.tl_header);
		headerRow = (TableRow) headerTableLayout.getChildAt(0);

		swipeRefresh = findViewById(R.id.srl_swipe_refresh);
		swipeRefresh.setOnRefreshListener(this);

		// The task only paces redraws. doInBackground does no work of its own besides sleeping and
		// publishing progress.
		pollTask = new BackgroundTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... voids)
			{
				// cancel(true) in onDestroy ends this loop. An interrupt only cuts the sleep
				// short, after which the loop sees isCancelled.
				while (!isCancelled())
				{
					publishProgress();
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}
				}
				// One last update after cancellation, so the final state is drawn once more.
				publishProgress();
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... values)
			{
				updateViews();
			}
		};
		pollTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		finish();
		return true;
	}

	/**
	 * Rewrites every view from currentArbitrage on each poll tick. Only the rows of tickersTable
	 * and defaultTextColors carry over between calls.
	 */
	private void updateViews()
	{


		if (currentArbitrage == null) return;


		// With no display name only the plain name is shown; otherwise both names go into the
		// currency_name format.
		if (currentArbitrage.getCurrency().getDisplayName() == null)
		{
			((TextView) findViewById(R.id.tv_currency_name)).setText(currentArbitrage.getCurrency().getName());
		}
		else
		{
			((TextView) findViewById(R.id.tv_currency_name)).setText(
					getString(R.string.currency_name, currentArbitrage.getCurrency().getName(), currentArbitrage.getCurrency().getDisplayName()));
		}

		// Without both a buy and a sell exchange there is no spread to show, so all three summary
		// lines read no_data.
		if (currentArbitrage.getBuyExchangeName() == null || currentArbitrage.getSellExchangeName() == null)
		{
			((TextView) findViewById(R.id.tv_spread)).setText(getString(R.string.no_data));
			((TextView) findViewById(R.id.tv_buy_exchange_data)).setText(getString(R.string.no_data));
			((TextView) findViewById(R.id.tv_sell_exchange_data)).setText(getString(R.string.no_data));
		}
		else
		{
			((TextView) findViewById(R.id.tv_spread)).setText(
					getString(R.string.max_spread, AppUtils.formatDecimal(currentArbitrage.getMaxSpread(), AppConstants.SPREAD_DECIMAL_PLACES)));

			((TextView) findViewById(R.id.tv_buy_exchange_data)).setText(Html.fromHtml(
					getString(R.string.buy_exchange_data,
							getString(R.string.html_link, currentArbitrage.getBuyExchangeUrl(), currentArbitrage.getBuyExchangeName()),
							AppUtils.formatDecimal(currentArbitrage.getBuyExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES))));

			((TextView) findViewById(R.id.tv_sell_exchange_data)).setText(Html.fromHtml(
					getString(R.string.sell_exchange_data,
							getString(R.string.html_link, currentArbitrage.getSellExchangeUrl(), currentArbitrage.getSellExchangeName()),
							AppUtils.formatDecimal(currentArbitrage.getSellExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES))));
		}
		// multiple lines
		((TextView) findViewById(R.id.tv_message)).setMaxLines(Integer.MAX_VALUE);
		((TextView) findViewById(R.id.tv_message)).setText(currentArbitrage.getMessage());

		// INVISIBLE keeps the bar's space in the layout. A status not listed here leaves the bar
		// as it was.
		switch (currentArbitrage.getStatus())
		{
			case NONE:
			case FINISHED:
				findViewById(R.id.pb_in_progress).setVisibility(View.INVISIBLE);
				break;
			case IN_PROGRESS:
				findViewById(R.id.pb_in_progress).setVisibility(View.VISIBLE);
				break;
		}

		// The icon bytes are decoded again on every tick. A null array falls back to the bundled
		// no-icon drawable.
		byte[] byteArray = currentArbitrage.getCurrency().getIcon();
		if (byteArray != null)
		{
			((ImageView) findViewById(R.id.iv_icon)).setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
		}
		else
		{
			((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_currency_no_icon);
		}

		// The five header cells share this activity as their click listener; onClick tells them
		// apart from ticker rows by view type. Their layout params are copied into new row cells
		// so the columns line up.
		TextView exchangeHeader = (TextView) headerRow.getChildAt(0);
		exchangeHeader.setOnClickListener(this);

		TextView bidHeader = (TextView) headerRow.getChildAt(1);
		bidHeader.setOnClickListener(this);

		TextView askHeader = (TextView) headerRow.getChildAt(2);
		askHeader.setOnClickListener(this);

		TextView lastHeader = (TextView) headerRow.getChildAt(3);
		lastHeader.setOnClickListener(this);

		TextView volumeHeader = (TextView) headerRow.getChildAt(4);
		volumeHeader.setOnClickListener(this);

		// Rows are reused by position and created only when getChildAt runs past the end; rows
		// past the result's exchanges are removed.
		if (currentArbitrage.getExchangeNames().isEmpty())
		{
			tickersTable.removeAllViews();
		}
		else
		{
			// Counts the rows filled so far, so after the loop it equals the number of exchanges.
			// Row backgrounds alternate by index: rows 0, 2, 4 get table_row_click and rows 1, 3
			// get the alt drawable.
			int currentChildIndex = 0;

			for (String exchangeName : currentArbitrage.getExchangeNames())
			{
				TableRow tickerRow = (TableRow) tickersTable.getChildAt(currentChildIndex++);

				// A new row copies the header padding and gets one cell per column. Each cell is
				// tagged with its column's string resource id so findViewWithTag can find it on
				// later ticks, and the row itself is clickable.
				if (tickerRow == null)
				{
					tickerRow = new TableRow(this);
					tickerRow.setPadding(headerRow.getPaddingLeft(), headerRow.getPaddingTop(), headerRow.getPaddingRight(),
							headerRow.getPaddingBottom());
					tickerRow.setOnClickListener(this);

					TextView exchangeLabel = new TextView(this);
					exchangeLabel.setLayoutParams(exchangeHeader.getLayoutParams());
					exchangeLabel.setTag(R.string.arbitrage_details_exchange);
					tickerRow.addView(exchangeLabel);

					TextView bidLabel = new TextView(this);
					bidLabel.setLayoutParams(bidHeader.getLayoutParams());
					bidLabel.setTag(R.string.ticker_bid);
					tickerRow.addView(bidLabel);

					TextView askLabel = new TextView(this);
					askLabel.setLayoutParams(askHeader.getLayoutParams());
					askLabel.setTag(R.string.ticker_ask);
					tickerRow.addView(askLabel);

					TextView lastLabel = new TextView(this);
					lastLabel.setLayoutParams(lastHeader.getLayoutParams());
					lastLabel.setTag(R.string.ticker_last);
					tickerRow.addView(lastLabel);

					TextView volumeLabel = new TextView(this);
					volumeLabel.setLayoutParams(volumeHeader.getLayoutParams());
					volumeLabel.setTag(R.string.ticker_volume);
					tickerRow.addView(volumeLabel);

					tickersTable.addView(tickerRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				}

				//Set individual row backgrounds
				tickerRow.setBackground(getDrawable(tickersTable.indexOfChild(tickerRow) % 2 == 0 ? R.drawable.table_row_click : R.drawable.table_row_click_alt));

				Ticker ticker = currentArbitrage.getTicker(exchangeName);

				// The tag carries the exchange name that onClick passes on to
				// ExchangeDetailsActivity.
				tickerRow.setTag(exchangeName);

				((TextView) tickerRow.findViewWithTag(R.string.arbitrage_details_exchange)).setText(repository.getExchange(exchangeName, false).getDisplayName());

				// A conversion failure is logged, and the bid, ask and last cells show no data.
				try
				{
					// Conversion also runs for fields equal to Ticker.UNSET, though those cells
					// still show no_data. If any one of the three conversions throws, all three
					// cells are blanked.
					double convertedBid = repository.convertPrice(ticker.counter, currency.getName(), ticker.bid);
					double convertedAsk = repository.convertPrice(ticker.counter, currency.getName(), ticker.ask);
					double convertedLast = repository.convertPrice(ticker.counter, currency.getName(), ticker.last);

					((TextView) tickerRow.findViewWithTag(R.string.ticker_bid)).setText(
							ticker.bid == Ticker.UNSET ? getString(R.string.no_data) : AppUtils.formatDecimal(convertedBid, AppConstants.PRICE_DECIMAL_PLACES));
					((TextView) tickerRow.findViewWithTag(R.string.ticker_ask)).setText(
							ticker.ask == Ticker.UNSET ? (getString(R.string.no_data)) : AppUtils.formatDecimal(convertedAsk, AppConstants.PRICE_DECIMAL_PLACES));
					((TextView) tickerRow.findViewWithTag(R.string.ticker_last)).setText(
							ticker.last == Ticker.UNSET ? getString(R.string.no_data) : AppUtils.formatDecimal(convertedLast, AppConstants.PRICE_DECIMAL_PLACES));
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "Error while converting ticker of exchange " + exchangeName + ": " + ticker.counter, e);
					((TextView) tickerRow.findViewWithTag(R.string.ticker_bid)).setText(R.string.no_data);
					((TextView) tickerRow.findViewWithTag(R.string.ticker_ask)).setText(R.string.no_data);
					((TextView) tickerRow.findViewWithTag(R.string.ticker_last)).setText(R.string.no_data);
				}

				((TextView) tickerRow.findViewWithTag(R.string.ticker_volume)).setText(
						ticker.volume == Ticker.UNSET ? (getString(R.string.no_data)) : AppUtils.formatDecimal(ticker.volume, AppConstants.VOLUME_DECIMAL_PLACES));

				// keep the default color of the text
				if (defaultTextColors == null)
				{
					// Captured once, from the first volume cell before its color is changed. Later
					// rows that were marked red can then be reset to it.
					defaultTextColors = ((TextView) tickerRow.findViewWithTag(R.string.ticker_volume)).getTextColors();
				}

				// mark in red all volumes which are lower than the minimum volume
				if (lowestVolume != 0 && ticker.volume != Ticker.UNSET && ticker.volume < lowestVolume)
				{
					((TextView) tickerRow.findViewWithTag(R.string.ticker_volume)).setTextColor(Color.RED);
				}
				else
				{
					((TextView) tickerRow.findViewWithTag(R.string.ticker_volume)).setTextColor(defaultTextColors);
				}
			}
			// Drops rows left over from a longer earlier result. For example, with 5 rows in the
			// table and 3 exchanges, currentChildIndex is 3 and rows 3 and 4 are removed; with no
			// leftovers the count is 0.
			tickersTable.removeViews(currentChildIndex, tickersTable.getChildCount() - currentChildIndex);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Ticker rows open the exchange detail screen; header cells, which are plain TextViews,
		// change the sort.
		if (view instanceof TableRow)
		{
			TableRow tableRow = (TableRow) view;

			Intent intent = new Intent(this, ExchangeDetailsActivity.class);
			intent.putExtra(AppConstants.EXCHANGE_NAME_EXTRA, (String) tableRow.getTag());
			intent.putExtra(AppConstants.CURRENCY_NAME_EXTRA, currentArbitrage.getCurrency().getName());

			startActivity(intent);
		}
		else if (view instanceof TextView)
		{
			// Clicking the same column again flips the direction, and a new column starts
			// ascending. For example, clicking bid (1) sorts ascending, bid again sorts
			// descending, then volume (4) sorts ascending.
			sortAscending = sortColumn == headerRow.indexOfChild(view) ? !sortAscending : true;
			sortColumn = headerRow.indexOfChild(view);

			// Sorts the shared item in place. Nothing is redrawn here; the next poll tick picks up
			// the change.
			currentArbitrage.sortTickers(sortColumn, sortAscending);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Ends the poll loop and removes the receiver before the activity is torn down.
		if (pollTask != null) pollTask.cancel(true);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(tickerReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh()
	{
		refreshTickers();
	}

	private void refreshTickers()
	{
		// A running calculation is told to stop through a system-wide broadcast, not the local
		// manager. A new calculation is then enqueued for the selected currency and this item.
		if (SpreadCalculatorWorker.isRunning(this, null))
		{
			this.sendBroadcast(new Intent(AppConstants.SPREAD_CALC_CANCEL_ACTION));
		}
		SpreadCalculatorWorker.enqueue(this, currency.getName(), currentArbitrage, false);

		// The spinner is cleared at once; progress is shown instead by pb_in_progress, driven by
		// the item's status.
		swipeRefresh.setRefreshing(false);
	}

	private class TickerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts without the item extra are ignored.
			if (intent.hasExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA))
			{
				ArbitrageItem receivedArbitrage = (ArbitrageItem) intent.getSerializableExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA);
				Currency receivedCurrency = repository.getCurrency(intent.getStringExtra(AppConstants.COUNTER_CURRENCY_EXTRA));

				// The result replaces currentArbitrage only if equals matches it to the item on
				// screen and its counter currency to this screen's currency. Results for other
				// items or currencies are dropped.
				if (receivedArbitrage.equals(currentArbitrage) && receivedCurrency.equals(currency))
				{
					currentArbitrage = receivedArbitrage;
				}
			}
		}
	}
}
