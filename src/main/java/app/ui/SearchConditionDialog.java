/*
 * Shows an advanced-search dialog where the user picks size and date limits, then turns them into
 * a search pattern string returned through a listener. The constructor inflates the layout, builds
 * the dialog, canonicalizes the working path taken from the incoming Intent, and attaches one
 * SizeConditionField and one DateConditionField. Those fields write byte and millisecond bounds
 * into the shared sizeRange and dateRange, which the OK handler reads. ConditionField supplies
 * what both fields share: the option picker, the custom min/max input dialog and the insertion of
 * custom range labels.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchConditionDialog 
{
	/**
	 * Package-visible so the condition fields can load strings and build dialogs.
	 */
	Context context;
	private Intent intent;
	private TableLayout layout;
	private BaseDialog dialog;
	private String workingPath;
	private SearchListener listener;
	public interface SearchListener
	{
		public void onResult( Intent pars );
	}
	public SearchConditionDialog(Context context, Intent intent)
	{
		this.context=context;
		this.intent=intent;
		// sizeRange and dateRange are field initializers, so they already exist when buildDialog
		// and the fields run.
		this.buildDialog();
	}
	private void buildDialog()
	{
		this.layout = (TableLayout) ThemedLayoutInflater.wrap(this.context).inflate( R.layout.search_advance_condition, null);
		
		this.dialog = new BaseDialog.DialogBuilder( this.context)
		.setTitle(R.string.action_search)
		.setView( this.layout )
		.setPositiveButton( R.string.confirm_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				Bundle bundle = new Bundle();
				StringBuilder sb = new StringBuilder();
				// Builds key=value pairs joined by &&, adding a bound only when it is above 0, so
				// -1 (no limit) and 0 are left out. For example, path /sdcard with the 100 KB to 1
				// MB size preset and no date limit gives
				// searchPath=/sdcard&&minSize=102400&&maxSize=1048576&&recursion=true.
				sb.append( "searchPath" ).append("=").append(workingPath);
				sb.toString();
				if( sizeRange.min > 0 )
				{
					sb.append("&&").append("minSize").append("=").append(sizeRange.min);
				}
				if( sizeRange.max > 0 )
				{	
					sb.append("&&").append("maxSize").append("=").append(sizeRange.max);
				}
				if( dateRange.min > 0 )
				{
					sb.append("&&").append("minDate").append("=").append(dateRange.min);
				}
				if( dateRange.max > 0 )
				{
					sb.append("&&").append("maxDate").append("=").append(dateRange.max);
				}
				sb.append("&&");
				sb.append("recursion").append("=").append("true");
				bundle.putString( "SEARCH_PATTERN", sb.toString() );
				Intent result = new Intent();
				result.putExtras(bundle);
				result.putExtras(result);
				// getExtras() is dereferenced directly, so the incoming Intent must carry extras.
				// SEARCH_TABID is copied from it into the result.
				result.putExtra("SEARCH_TABID", getIntent().getExtras().getInt("SEARCH_TABID") );
				deliverResult(result);
			}
		})
		.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel passes null, which deliverResult treats as dismiss-only.
				deliverResult( null );
			}
		}).create();
		// Runs after the dialog exists; workingPath is read only when OK is pressed.
		this.loadWorkingPath();
		this.setupScopeViews();
	}
	
	private void loadWorkingPath()
	{
		// Falls back to the raw extra when it is not a valid path or when canonicalization throws.
		// getCanonicalPath resolves . and .. segments and symbolic links.
		this.workingPath = this.getIntent().getStringExtra( "CURRENT_WORKING_PATH" );
		try
		{
			if( PathUtils.isValidPath(this.workingPath) )
			{
				String canonicalPath = new File(this.workingPath).getCanonicalPath();
				if( canonicalPath != null && canonicalPath.length() > 0 && !this.workingPath.equals( canonicalPath ) )
				{
					this.workingPath = canonicalPath;
				}
			}
		}
		catch( Exception e ){}
	}
	
	private TextView sizeText = null;
	private TextView dateText= null;
	
	private void setupScopeViews()
	{
		this.sizeText = (TextView)this.layout.findViewById( R.id.search_size );
		this.dateText = (TextView)this.layout.findViewById( R.id.search_date );
		
		// Both labels start at the first option, which both fields treat as no limit.
		this.sizeText.setText( this.context.getResources().getStringArray( R.array.search_condition_size)[0] );
		this.dateText.setText( this.context.getResources().getStringArray( R.array.search_condition_date)[0] );
		
		// The fields are not stored; they stay reachable through the click listeners their
		// constructors attach.
		new SizeConditionField( this, this.sizeText, R.array.search_condition_size, R.string.search_size_scope_selection_title );
		new DateConditionField( this, this.dateText, R.array.search_condition_date, R.string.search_date_scope_selection_title );
	}
	
	
	/**
	 * This is an inner (non-static) class, so subclasses must be constructed with owner.super(...)
	 * to bind a dialog instance. Subclasses turn a chosen index into bounds in onOptionSelected.
	 * The last option is always the custom-range entry, because addRangeOption inserts new labels
	 * just before it.
	 */
	abstract class ConditionField
	{
		protected int titleResId;
		protected TextView textView;
		protected List<String> options;
		protected int optionCount = 0;
		protected int selectedIndex=0;
		
		ConditionField(final TextView view, int optArry, int titleId )
		{
			this.titleResId = titleId;
			this.options = new ArrayList<String>();
			// Copied into an ArrayList because custom labels are inserted later, and the list from
			// Arrays.asList is fixed-size.
			this.options.addAll( Arrays.asList( context.getResources().getStringArray( optArry ) ) );
			View.OnClickListener l = new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					// The picker preselects the entry equal to the current text; indexOf returns
					// -1 when no option matches.
					new BaseDialog.DialogBuilder( context )
					.setTitle(titleResId)
					.setSingleChoiceItems( options.toArray(new String[0]), options.indexOf( view.getText() ), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// The label is set before onOptionSelected runs. Choosing the last
							// option therefore shows its text until the scope dialog confirms or
							// restores a selection.
							view.setText( options.get(which) );
							onOptionSelected( which, options.get(which) );
							dialog.dismiss();
						}
					}).show();
				}
			};
			// The parent must be a LinearLayout or null, or the cast throws. When a parent exists,
			// the whole row gets the listener.
			LinearLayout p = (LinearLayout) view.getParent();
			if( p != null )
			{
				p.setOnClickListener( l );
			}
			else
			{
				view.setOnClickListener( l );
			}
			// optionCount records only the initial size. getOptionCount reads the live list, which
			// grows with custom ranges.
			this.optionCount = this.options.size();
			this.textView = view;
		}
		
		abstract void onOptionSelected(int which, Object obj);
		
		protected int getOptionCount()
		{
			return this.options.size();
		}
		// minIndex holds the unit chosen on the max button, maxIndex the unit chosen on the min button
		private int minIndex,maxIndex;
		
		protected BaseDialog.DialogBuilder buildScopeDialog( final String[] units, String title, int minV, int maxV)
		{
			View view = ThemedLayoutInflater.wrap(context).inflate( R.layout.search_advance_field_scope_input, null);

			final Button minUnitButton = (Button) view.findViewById(R.id.search_scope_unit_min );
			final Button maxUnitButton = (Button) view.findViewById(R.id.search_scope_unit_max );
			
			if( units.length > 0 )
			{
				// Both unit pickers start on the last unit, for example MB for the size field.
				this.minIndex = units.length - 1;
				this.maxIndex = units.length - 1;
			}
			
			maxUnitButton.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					new BaseDialog.DialogBuilder( context )
					.setTitle(R.string.unit)
					.setSingleChoiceItems( units, minIndex, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which){
							minIndex = which;
							maxUnitButton.setText( units[minIndex] );
							dialog.dismiss();
						}
					}).show();
				}
			} );
			maxUnitButton.setText( units[this.minIndex] );
			
			minUnitButton.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					new BaseDialog.DialogBuilder( context )
					.setTitle(R.string.unit)
					.setSingleChoiceItems( units, maxIndex, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which){
							maxIndex = which;
							minUnitButton.setText( units[maxIndex] );
							dialog.dismiss();
						}
					}).show();
				}
			} );
			
			minUnitButton.setText( units[this.maxIndex] );
			
			final EditText minInput = (EditText) view.findViewById(R.id.search_scope_min );
			final EditText maxInput = (EditText) view.findViewById(R.id.search_scope_max );
			
			// A value of -1 or lower leaves that input empty.
			if( minV > -1 )
			{
				minInput.setText( ""+minV);
			}
			if( maxV > -1 )
			{
				maxInput.setText( ""+maxV );
			}
			
			BaseDialog.DialogBuilder d = new BaseDialog.DialogBuilder( context );
			d.setTitle(title);
			d.setView(view);
			d.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener()	{
				public void onClick(DialogInterface dialog, int which)
				{
					// Empty or non-numeric input becomes 0, which addRangeOption treats as no
					// bound.
					int min = 0;
					int max = 0;
					try
					{
						min = Integer.parseInt( minInput.getText().toString() );
					}
					catch(Exception e){}
					try
					{
						max = Integer.parseInt( maxInput.getText().toString() );
					}
					catch(Exception e){}
					
					// units[maxIndex] is the min button's unit and units[minIndex] the max
					// button's, matching the order addRangeOption expects.
					addRangeOption( min, units[maxIndex], max, units[minIndex] );
					dialog.dismiss();
				}
			} ).setNegativeButton(R.string.confirm_cancel, 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel and back both restore the selection from before the custom entry was
					// picked. They re-run onOptionSelected so the owner's bounds match the
					// restored label again.
					textView.setText( options.get(selectedIndex) );
					onOptionSelected( selectedIndex, textView.getText() );
					dialog.dismiss();
				}
			} ).setCancelable(true)
			.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					textView.setText( options.get(selectedIndex) );
					onOptionSelected( selectedIndex, textView.getText() );
				}
			});
			return d;
		}
		
		protected void addRangeOption(int min, String minu, int max, String maxu)
		{

			String minst = "";
			if( min > 0 )
			{
				minst = min + " " + minu;
			}
			String maxst = "";
			if( max > 0 )
			{
				maxst = max + " " + maxu;
			}
			// For example, min 128 KB and max 512 MB give "128 KB - 512 MB". A side that is zero
			// or negative stays empty, as in " - 512 MB".
			String v = minst + " - " + maxst;
			
			// Inserting at size()-1 keeps the custom-input entry last. The new label then sits at
			// size()-2, which becomes the selection.
			this.options.add( this.options.size() - 1, v );
			this.selectedIndex = this.getOptionCount() - 2;
			this.textView.setText( this.options.get(this.selectedIndex) );
		}
		
	}
	private Intent getIntent()
	{
		return this.intent;
	}
	public void show()
	{
		this.dialog.show();
	}
	public void deliverResult( Intent pars )
	{
		// The listener is optional and receives only non-null results; the dialog is dismissed in
		// every case.
		if( pars != null &&  this.listener != null )
		{
			this.listener.onResult( pars );
		}
		this.dialog.dismiss();
	}
	public SearchConditionDialog setListener(SearchListener l)
	{
		this.listener=l;
		return this;
	}

	/**
	 * The condition fields write these and the OK handler reads them; -1 in a bound means no
	 * limit.
	 */
	SearchConditions.RangeValue sizeRange = new SearchConditions.RangeValue();
	SearchConditions.RangeValue dateRange = new SearchConditions.RangeValue();
	
}
