/*
 * Three wheels map an item index to a number: year index i means 1950 + i, up to the current year,
 * and month or day index i means i + 1. Changing the year or the month rebuilds the day wheel
 * through updateDays, so a day that does not exist is never offered. The dialog opens on today;
 * setDate can move it, and the confirm button hands the numbers to the listener before dismissing.
 */
package com.app.waiternet.utils;

import java.util.Calendar;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.wheel.adapters.WheelViewAdapter;
import com.app.waiternet.wheel.widget.OnWheelChangedListener;
import com.app.waiternet.wheel.widget.WheelView;

/**
 * Date picker dialog with year, month and day wheels. The day wheel follows the month's length;
 * "确定" reports the date as unpadded numbers ("2015", "3", "9").
 */
public class ChangeBirthDialog extends BaseDialog {
	private static final int MIN_YEAR = 1950;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	/**
	 * The current year at construction; it is the last year item and the upper bound that setDate
	 * clamps to.
	 */
	private int maxYear;
	private OnBirthListener onBirthListener;

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	public ChangeBirthDialog(Context context) {
		super(context);
		setContentView(R.layout.utils_change_birth_dialog);
		wvYear = (WheelView) findViewById(R.id.utils_birth_year);
		wvMonth = (WheelView) findViewById(R.id.utils_birth_month);
		wvDay = (WheelView) findViewById(R.id.utils_birth_day);
		maxYear = Calendar.getInstance().get(Calendar.YEAR);

		wvYear.setViewAdapter(new NumberAdapter(context, MIN_YEAR, maxYear, "年"));
		wvMonth.setViewAdapter(new NumberAdapter(context, 1, 12, "月"));
		wvYear.setVisibleItems(5);
		wvMonth.setVisibleItems(5);
		wvDay.setVisibleItems(5);
		// One listener serves both wheels, and the year matters too because the length of February
		// depends on it.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);

		// This runs after the listeners are attached, and setDate's own updateDays call sizes the
		// day wheel before the day is picked.
		Calendar now = Calendar.getInstance();
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));

		findViewById(R.id.utils_birth_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.utils_birth_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBirthListener != null) {
					// Indexes turn back into numbers here: year item 10 gives "1960" and month
					// item 2 gives "3".
					onBirthListener.onClick(String.valueOf(MIN_YEAR + wvYear.getCurrentItem()),
							String.valueOf(wvMonth.getCurrentItem() + 1),
							String.valueOf(wvDay.getCurrentItem() + 1));
				}
				dismiss();
			}
		});
	}

	/**
	 * Shows the given date (month 1 to 12); a year outside the wheel is moved to its nearest end.
	 */
	public void setDate(int year, int month, int day) {
		// A year before 1950 becomes 1950 and a later year becomes maxYear; the month is clamped
		// to 1..12 in the same way.
		year = Math.max(MIN_YEAR, Math.min(maxYear, year));
		wvYear.setCurrentItem(year - MIN_YEAR);
		wvMonth.setCurrentItem(Math.max(1, Math.min(12, month)) - 1);
		updateDays();
		// The day is clamped after updateDays, so it is checked against the chosen month; 31 in a
		// 30-day month becomes 30.
		wvDay.setCurrentItem(Math.max(1, Math.min(daysOfMonth(), day)) - 1);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	/**
	 * Reads the length from a Calendar set to the first of the shown month; Calendar months start
	 * at 0, so the month wheel's index is passed unchanged.
	 */
	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(MIN_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Sets the day wheel to the length of the chosen month, keeping the day where it fits. */
	private void updateDays() {
		int days = daysOfMonth();
		int current = wvDay.getCurrentItem();
		wvDay.setViewAdapter(new NumberAdapter(getContext(), 1, days, "日"));
		// The old day index stays but is capped at the new last day: index 30 (day 31) becomes
		// index 27 when the wheel moves to a 28-day February.
		wvDay.setCurrentItem(Math.min(Math.max(current, 0), days - 1));
	}

	/** Wheel items min..max shown with a unit, such as "3月". */
	private static class NumberAdapter implements WheelViewAdapter {
		private final Context context;
		private final int min;
		private final int max;
		private final String unit;
		private final DataSetObservable observable = new DataSetObservable();

		NumberAdapter(Context context, int min, int max, String unit) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A recycled TextView is reused when the wheel offers one; every style is set again
			// either way.
			TextView tv = convertView instanceof TextView ? (TextView) convertView
					: new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setTextColor(0xff333333);
			tv.setPadding(0, 12, 0, 12);
			tv.setText((min + index) + unit);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are never notified, so a new range is shown by setting a new adapter, as
			// updateDays does.
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
