/*
 * Base for category pages that hold ClassifyEntry items and lay out their views as a grid of
 * horizontal rows. The constructor calls beforeInit and then initItems, so subclasses create items
 * there. buildRows splits the views from createItemViews into rows of getColumnCount cells and
 * pads the last row with blank cells.
 */
package com.velvatra.android.ui.topclassify;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ClassifyPage {
	protected List<ClassifyEntry> items = null;
	protected Context context;
	protected String url;

	/**
	 * beforeInit and initItems run inside this constructor, before subclass field initializers, so
	 * those subclass fields are not yet set when the hooks run.
	 */
	public ClassifyPage(String url, Context context) {
		super();
		this.context = context;
		this.url = url;
		beforeInit();
		initItems();
	}

	protected void beforeInit() {
	}

	public abstract void initItems();

	public abstract int getColumnCount();

	public abstract List<View> createItemViews();

	public String getTitle() {
		return "";
	}

	/**
	 * Entries are dropped silently until a subclass assigns items.
	 */
	public void addItem(ClassifyEntry entry) {
		if (items != null) {
			items.add(entry);
		}
	}

	public List<View> buildRows() {
		List<View> views = createItemViews();
		int lenght = views == null ? 0 : views.size();
		List<View> result;

		// Returns null, not an empty list, when there are no views.
		if (views == null || lenght <= 0) {
			result = null;
		} else {
			result = new ArrayList<>();
			// For example, 7 views in 3 columns give viewRows = 6/3+1 = 3, spaceNum = 1 and
			// leftSpace = 2, so the third row gets one view and two spacers.
			int viewRows = (lenght - 1) / getColumnCount() + 1;
			int spaceNum = lenght % getColumnCount();
			// empty cells needed to fill up the last row
			int leftSpace = spaceNum == 0 ? 0 : getColumnCount() - spaceNum;
			for (int i = 0; i < viewRows; i++) {
				LinearLayout rowLayout = new LinearLayout(context);
				if (this instanceof PaddedClassifyPage) {
					int pad = context.getResources().getDimensionPixelSize(
							R.dimen.dp_16);
					rowLayout.setPadding(0, pad, 0, 0);
				}
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// With more than one column, each cell gets width 0 and weight 1 so that columns
				// share the width equally; -2 is WRAP_CONTENT.
				if (getColumnCount() > 1) {
					layoutParams = new LayoutParams(0, -2, 1);
				}
				for (int j = i * getColumnCount(); j < lenght; j++) {
					if (j < (i + 1) * getColumnCount()) {
						rowLayout.addView(views.get(j), layoutParams);
					}
				}
				if ((i == viewRows - 1) && (leftSpace != 0)) {
					for (int s = 0; s < leftSpace; ++s) {
						View tmp = new View(this.context);
						// Spacers take width 0, height 1 px and weight 1, so each fills one cell's
						// share.
						rowLayout.addView(tmp, new LayoutParams(0, 1, 1));
					}
				}
				result.add(rowLayout);
			}
		}
		return result;
	}

	/** The page's rows, as the category header shows them. */
	public List<View> getViews() {
		return buildRows();
	}

	protected void addItem(String url, int resId, int titleId, int order) {
		if (items != null) {
			ClassifyEntry item = new ClassifyEntry(url, resId, titleId, order);
			items.add(item);
		}
	}

	protected String getResString(int resId) {
		String result = "";
		if (context != null) {
			result = context.getString(resId);
		}
		return result;
	}

}
