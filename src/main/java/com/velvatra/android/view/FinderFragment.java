/*
 * Shows a folder grid whose file filter is driven by the shared FinderManager singleton. initView
 * registers this view as the manager's change listener and wires the floating button to open or
 * close the finder popup. Each change rebuilds the filter and reloads the grid, and onDestroy
 * resets the manager.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.BrowserConfig;
import app.ui.FinderManager;

public class FinderFragment extends BaseFolderGridView implements FinderManager.OnChangedListener
{

	public FinderFragment(Activity context2, BrowserConfig config, FileViewCallback cb)
	{
		super(context2, config, cb);
	}

	private ImageView floatingButton;

	@Override
	public String getPath()
	{
		return super.getPath();
	}

	@Override
	protected void initView()
	{
		super.initView();

		// Registered before any popup can open, so every filter edit made through the popup
		// arrives in onChanged.
		FinderManager.getInstance().setListener(this);

		floatingButton = (ImageView)findView(R.id.finder_floating_button);
		floatingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!FinderManager.getInstance().isShowing())
				{
					FinderManager.getInstance().showPopup(getActivity());
				}
				else
				{
					FinderManager.getInstance().hide();
				}
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Called after the base teardown, so the singleton's finder state is reset once this view
		// is gone.
		FinderManager.getInstance().reset();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onChanged()
	{
		// The filter is stored in the shared config before refresh(true), so the reload already
		// uses the new filter.
		config.fileFilter = FinderManager.getInstance().buildFilter();
		refresh(true);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.finder_gridview_wrapper_layout;
	}

}
