/*
 * Turns the size condition's choices into byte bounds in owner.sizeRange, where -1 means no bound.
 * It offers five fixed presets and custom KB/MB ranges entered through the shared scope dialog.
 * When a custom label is picked again, it is parsed back into bounds.
 */
package app.ui;

import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.StringUtils;

class SizeConditionField extends SearchConditionDialog.ConditionField
{
    final SearchConditionDialog owner;

    SizeConditionField( SearchConditionDialog owner, TextView view, int optArry, int titleId)
	{
    	owner.super( view, optArry, titleId );
    	this.owner = owner;
    } 
    @Override
    void onOptionSelected(int which, Object obj)
	{
		// Index 0 leaves both bounds at -1; the last index opens the input dialog prefilled with
		// 128 and 512.
		if( which < this.getOptionCount() - 1 )
		{
			this.selectedIndex = which;
			owner.sizeRange.min=-1;
			owner.sizeRange.max=-1;
			if( which == 1 )
			{
				owner.sizeRange.min = 0;
				// Presets are in bytes; for example, index 2 spans 102,400 to 1,048,576, and index
				// 5 sets only a lower bound.
				owner.sizeRange.max = 100 * 1024;
			}
			else if( which == 2 )
			{
				owner.sizeRange.min = 100 * 1024;
				owner.sizeRange.max = 1 * 1024 * 1024;
			}
			else if( which == 3 )
			{
				owner.sizeRange.min = 1 * 1024 * 1024;
				owner.sizeRange.max = 16 * 1024 * 1024;
			}
			else if( which == 4 )
			{
				owner.sizeRange.min = 16 * 1024 * 1024;
				owner.sizeRange.max = 128 * 1024 * 1024;
			}
			else if( which == 5 )
			{
				owner.sizeRange.min = 128 * 1024 * 1024;
				owner.sizeRange.max = -1;
			}
			else
			{
				parseSizeRange((String)obj);
			}
		}
		else
		{
			buildScopeDialog( new String[]{"KB","MB"}, owner.context.getString(R.string.search_size_scope_input_title ), 128, 512 )
			.show();
		}
	}
	
	@Override
	protected void addRangeOption(int min, String minu, int max, String maxu)
	{
		if( "KB".equalsIgnoreCase(minu) )
		{
			// Multiplying by 1024L keeps the product a long, so 4096 MB becomes 4,294,967,296
			// without int overflow. Both bounds are set before the label is inserted.
			owner.sizeRange.min = min * 1024L;
		}
		else if( "MB".equalsIgnoreCase(minu) )
		{
			owner.sizeRange.min = min * 1024L * 1024;
		}
		if( "KB".equalsIgnoreCase(maxu) )
		{
			owner.sizeRange.max = max * 1024L;
		}
		else if( "MB".equalsIgnoreCase(maxu) )
		{
			owner.sizeRange.max = max * 1024L * 1024;
		}
		super.addRangeOption(min, minu, max, maxu);
	}
	
	void parseSizeRange(String label)
	{
		String[] v = label.split(" - ");
		if( v != null && v.length == 2 )
		{
			owner.sizeRange.min = this.parseSize(v[0]);
			owner.sizeRange.max = this.parseSize(v[1]);
		}
		else if( label.startsWith(" - ") )
		{
			owner.sizeRange.max = this.parseSize(v[0]);
		}
		else
		{
			owner.sizeRange.min = this.parseSize(v[0]);
		}
	}
	long parseSize(String st)
	{
		
		long size = -1;
		if( st != null && st.trim().length() >= 1 )
		{
			int i = st.indexOf("KB");
			if( i > 0 )
			{
				// The unit must follow at least one character. For "128 KB", the text "128 " goes
				// to StringUtils.parseLong and the result is scaled by 1024. Text without KB or MB
				// returns -1.
				size = 1024 * StringUtils.parseLong(st.substring(0, i));
			}
			else
			{
				i = st.indexOf("MB");
				if( i > 0 )
				{
					size = 1024 * 1024 * StringUtils.parseLong(st.substring(0, i));
				}
			}
		}
		return size;
	}
	
}
