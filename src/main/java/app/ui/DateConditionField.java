/*
 * Turns the date condition's choices into epoch-millisecond bounds in owner.dateRange, where -1
 * means no bound. Presets are measured back from a cached local-midnight Calendar. The last option
 * opens the shared scope dialog in day units, and addRangeOption turns its result into "days ago"
 * bounds and a new label. When such a label is picked again, parseDateRange and parseDateValue
 * read it back into bounds.
 */
package app.ui;

import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.StringUtils;

import java.util.Calendar;

class DateConditionField extends SearchConditionDialog.ConditionField
{
	final SearchConditionDialog owner;
	private int year = 2011;
	int month=1;
	int dayOfMonth = 1;
	Calendar calendar = null;
	/**
	 * Builds a Calendar once, with hour, minute and second zeroed for today, and caches it. Every
	 * preset and custom bound is an offset from this instant, so they share one reference point
	 * for the field's life.
	 */
	private Calendar getCalendar()
	{
		if( this.calendar == null )
		{
			this.calendar = Calendar.getInstance();
			year = this.calendar.get(Calendar.YEAR);
			month = this.calendar.get(Calendar.MONTH);
			dayOfMonth= this.calendar.get(Calendar.DAY_OF_MONTH);
			this.calendar.set( year, month, dayOfMonth,0,0,0);
		}
		return this.calendar;
	}
	
	 DateConditionField(SearchConditionDialog owner, TextView view, int optArry, int titleId)
	{
		 owner.super( view, optArry, titleId );
		 this.owner = owner;
	} 
	private String dayUnit;
	private String weekUnit;
	
	@Override
	void onOptionSelected(int which, Object obj)
	{
		dayUnit = owner.context.getString( R.string.date_days );
		weekUnit = owner.context.getString( R.string.date_weeks );
		// Indexes below the last are fixed presets or custom labels. The last option is the
		// custom-input entry and opens the day-range dialog prefilled with 365 and 730.
		if( which < this.getOptionCount() - 1 )
		{
			this.selectedIndex = which;
			// Both bounds are cleared first so each branch sets only what it limits; index 0
			// leaves both at -1.
			owner.dateRange.min=-1;
			owner.dateRange.max=-1;
			if( which == 0 )
			{
				// no date limit
			}
			else if( which == 1 )
			{
				// today
				owner.dateRange.min = this.getCalendar().getTimeInMillis();
				owner.dateRange.max = Calendar.getInstance().getTimeInMillis();
			}
			else if( which == 2 )
			{
				//yesterday
				owner.dateRange.min = this.getCalendar().getTimeInMillis() - 1 * 86400000L;
				owner.dateRange.max = this.getCalendar().getTimeInMillis();
			}
			else if( which == 3 )
			{
				// this week, starting on Sunday
				int day = this.getCalendar().get(Calendar.DAY_OF_WEEK);
				// DAY_OF_WEEK is 1 for Sunday, so on a Wednesday (4) this moves back 3 days to
				// Sunday midnight.
				owner.dateRange.min = this.getCalendar().getTimeInMillis() - (day - 1) * 86400000L;
				owner.dateRange.max = Calendar.getInstance().getTimeInMillis();
			}
			else if( which == 4 )
			{
				// this month
				int day = this.getCalendar().get( Calendar.DAY_OF_MONTH );
				owner.dateRange.min = this.getCalendar().getTimeInMillis() - (day - 1) * 86400000L;
				owner.dateRange.max = Calendar.getInstance().getTimeInMillis();
			}
			else if( which == 5 )
			{
				//this year
				int day = this.getCalendar().get(Calendar.DAY_OF_YEAR);
				// Same pattern with DAY_OF_YEAR: on day 32 the lower bound is midnight 31 days
				// back, which is January 1.
				owner.dateRange.min = this.getCalendar().getTimeInMillis() - (day - 1) * 86400000L;
				owner.dateRange.max = Calendar.getInstance().getTimeInMillis();
			}
			else if( which == 6 )
			{
				// before this year
				int day = this.getCalendar().get(Calendar.DAY_OF_YEAR);
				owner.dateRange.min = -1;
				// Only an upper bound is set: midnight of January 1 of the current year.
				owner.dateRange.max = this.getCalendar().getTimeInMillis() - (day - 1) * 86400000L;
			}
			else
			{
				// Indexes past the presets are labels inserted by addRangeOption, so they are
				// parsed back into bounds.
				this.parseDateRange( (String)obj );
			}
		}
		else
		{
			buildScopeDialog( new String[]{dayUnit}, owner.context.getString(R.string.search_date_scope_input_title ), 365, 730 )
			.show();
		}
	}
	
	@Override
	protected void addRangeOption(int min, String minu, int max, String maxu)
	{

		if( min > 0 )
		{
			// Inputs count days back from midnight, so the smaller number gives the newer, upper
			// bound. For example, min 365 and max 730 select files dated between 730 and 365 days
			// ago.
			owner.dateRange.max = this.getCalendar().getTimeInMillis() - min * 86400000L;
		}
		if( max > 0 )
		{
			owner.dateRange.min = this.getCalendar().getTimeInMillis() - max * 86400000L;
		}
		super.addRangeOption(min, minu, max, maxu);
	}
	void parseDateRange(String label)
	{
		// Splits a label built by addRangeOption. In a two-part label the right side lies further
		// back, so it becomes the lower bound.
		String[] v = label.split(" - ");
		if( v != null && v.length == 2 )
		{
			owner.dateRange.min = this.getCalendar().getTimeInMillis() - this.parseDateValue(v[1]);
			owner.dateRange.max = this.getCalendar().getTimeInMillis() - this.parseDateValue(v[0]);
		}
		else if( label.startsWith(" - ") )
		{
			owner.dateRange.max = this.getCalendar().getTimeInMillis() - this.parseDateValue(v[0]);
		}
		else
		{
			owner.dateRange.min = this.getCalendar().getTimeInMillis() - this.parseDateValue(v[0]);
		}
	}
	long parseDateValue(String st)
	{
		dayUnit = owner.context.getString( R.string.date_days );
		weekUnit = owner.context.getString( R.string.date_weeks );
		long date = -1;
		if( st != null && st.trim().length() >= 1 )
		{
			int i = st.indexOf( dayUnit );
			if( i > 0 )
			{
				// Only a number placed before the day or week unit counts, since i must be above
				// 0. For example, 365 followed by the day unit gives 365 * 86,400,000 =
				// 31,536,000,000 ms; anything else leaves -1.
				date = StringUtils.parseLong(st.substring(0, i)) * 86400000L;
			}
			else{
				i = st.indexOf( weekUnit );
				if( i > 0 )
				{
					date = StringUtils.parseLong(st.substring(0, i)) * 7 * 86400000L;
				}
			}
		}
		return date;
	}
	
}
