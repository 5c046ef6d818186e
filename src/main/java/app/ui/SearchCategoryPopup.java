/*
 * A dropdown PopupWindow for picking one search category (all, image, music, video, apk, document)
 * or an advanced-search entry. buildContent inflates the layout, sizes the window from the parent
 * view's rect and measured content, and registers each category container in maps that link each
 * view to its key and each key to its icon view and its normal, selected and pressed drawables. A
 * click swaps the old icon back to normal and the new one to selected, dismisses the window and
 * calls onCategoryChanged; subclasses override that and onAdvancedClick to react. The constructor
 * stores the parent before buildContent needs it, and showAtAnchor places the window under the
 * anchor.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;

import java.util.HashMap;
import java.util.Map;

public class SearchCategoryPopup extends PopupWindow implements View.OnKeyListener {
	private Context context;
	private Rect anchorRect;
	private View parentView;
	private View contentView;
	private View anchorView;
	
	private LinearLayout advancedLayout;
	
	//The category has been selected
	private String selectedCategory = "all";
	
	/**
	 * Maps each clickable container to its category key, which the shared click listener reads.
	 */
	private Map<View, String> viewToCategory = new HashMap<View, String>();
	private Map<String, ImageView> categoryIcons = new HashMap<String, ImageView>();
	/**
	 * Normal, selected and pressed drawable ids per key; the pressed id equals the selected one
	 * for every category.
	 */
	private Map<String, Integer> categoryIconRes = new HashMap<String, Integer>();
	private Map<String, Integer> categoryIconSelectedRes = new HashMap<String, Integer>();
	private Map<String, Integer> categoryIconPressedRes = new HashMap<String, Integer>();
	
	private View separatorView;

	/**
	 * Gap in pixels: taken off the window width, and half of it is used in the offsets of
	 * showAtAnchor.
	 */
	private int margin = 6;

	/**
	 * Anchor and parent are stored before buildContent, which sizes the window from parentView;
	 * the initial selection is applied after the icon maps are filled.
	 */
	public SearchCategoryPopup(Context context, View parentView, View anchorView, String selectedCategory) {
		super(context);
		this.context = context;
		
		setAnchor(anchorView);
		setParentView(parentView);
		
		buildContent();
		
		if (selectedCategory != null) {
			setCategory(selectedCategory);
		}
	}

	/**
	 * null selects "all", and a key with no registered drawable leaves its icon unchanged.
	 * Example: setCategory("music") resets the previous icon to normal, then shows
	 * search_category_music_click.
	 */
	public void setCategory(String category) {
		//Restore the old selected item
		if (selectedCategory != null) {
			Integer iconRes = categoryIconRes.get(selectedCategory);
			if (iconRes != null) {
				categoryIcons.get(selectedCategory).setImageDrawable(ThemeManager.getInstance().getDrawable2(iconRes));				
			}
		}
		//Set it to a new position
		selectedCategory = category == null ? "all" : category;
		//Set the new selected icon
		Integer iconRes = categoryIconSelectedRes.get(selectedCategory);
		if (iconRes != null) {
			categoryIcons.get(selectedCategory).setImageDrawable(ThemeManager.getInstance().getDrawable2(iconRes));
		}
	}

	private void buildContent() {
		// A layout mode of 0 keeps the explicit setWidth and setHeight values in force.
		setWindowLayoutMode(0, 0);

		// Width comes from the parent view's rect: a parent 720 px wide gives 720 - 6 = 714.
		getAnchorRect(parentView);
		
		setWidth(anchorRect.right - anchorRect.left - margin);
		setAnimationStyle(R.style.Animation_longclick_menu);

		View contentView = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.search_category, null);

		this.contentView = contentView.findViewById(R.id.content_mutiwindow);
		// measure(0, 0) uses UNSPECIFIED specs, so the height is the content's natural height.
		this.contentView.measure(0, 0);
		setHeight(this.contentView.getMeasuredHeight());
		
		// The whole inflated view becomes the window content, while this.contentView points at the
		// inner group that is used for measuring and lookups.
		setContentView(contentView);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blank));

		ImageView leftBg = (ImageView) this.contentView.findViewById(R.id.muti_window_bg_left);
		ImageView middleBg = (ImageView) this.contentView.findViewById(R.id.muti_window_bg_middle);
		ImageView rightBg = (ImageView) this.contentView.findViewById(R.id.muti_window_bg_right);
		
		leftBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_left));
		middleBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_middle));
		rightBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_right));
		
		RelativeLayout.LayoutParams muti_groupParamsLeft = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
		// -1 is RelativeLayout.TRUE, which pins the content group to the top of its parent.
		muti_groupParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

		// Shared by all six category containers; the clicked view identifies its category through
		// viewToCategory.
		View.OnClickListener onCategoryClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Restore the old selected item
				Integer oldIconRes = categoryIconRes.get(selectedCategory);
				if (oldIconRes != null) {
					categoryIcons.get(selectedCategory).setImageDrawable(ThemeManager.getInstance().getDrawable2(oldIconRes));
				}
				//Set and load the new selected icon
				selectedCategory = viewToCategory.get(v);
				// All six containers have a selected drawable registered, so this lookup finds one
				// for every click.
				categoryIcons.get(selectedCategory).setImageDrawable(ThemeManager.getInstance().getDrawable2(categoryIconSelectedRes.get(selectedCategory)));
				
				// Dismisses before the callback, so onCategoryChanged runs with the window already
				// closed.
				dismiss();
				onCategoryChanged(selectedCategory);
			}
		};

		LinearLayout categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_all_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "all");
		categoryIcons.put("all", (ImageView) categoryContainer.findViewById(R.id.search_category_all));
		//Normal icon
		categoryIconRes.put("all", R.drawable.search_category_all);
		//Selected icon
		categoryIconSelectedRes.put("all", R.drawable.search_category_all_click);
		//Pressed icon
		categoryIconPressedRes.put("all", R.drawable.search_category_all_click);

		categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_image_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "image");
		categoryIcons.put("image", (ImageView) categoryContainer.findViewById(R.id.search_category_image));
		categoryIconRes.put("image", R.drawable.search_category_image);
		categoryIconSelectedRes.put("image", R.drawable.search_category_image_click);
		categoryIconPressedRes.put("image", R.drawable.search_category_image_click);

		categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_music_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "music");
		categoryIcons.put("music", (ImageView) categoryContainer.findViewById(R.id.search_category_music));
		categoryIconRes.put("music", R.drawable.search_category_music);
		categoryIconSelectedRes.put("music", R.drawable.search_category_music_click);
		categoryIconPressedRes.put("music", R.drawable.search_category_music_click);

		categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_video_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "video");
		categoryIcons.put("video", (ImageView) categoryContainer.findViewById(R.id.search_category_video));
		categoryIconRes.put("video", R.drawable.search_category_video);
		categoryIconSelectedRes.put("video", R.drawable.search_category_video_click);
		categoryIconPressedRes.put("video", R.drawable.search_category_video_click);

		categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_apk_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "apk");
		categoryIcons.put("apk", (ImageView) categoryContainer.findViewById(R.id.search_category_apk));
		categoryIconRes.put("apk", R.drawable.search_category_apk);
		categoryIconSelectedRes.put("apk", R.drawable.search_category_apk_click);
		categoryIconPressedRes.put("apk", R.drawable.search_category_apk_click);

		categoryContainer = (LinearLayout) this.contentView.findViewById(R.id.search_category_book_container);
		categoryContainer.setOnClickListener(onCategoryClick);
		viewToCategory.put(categoryContainer, "document");
		categoryIcons.put("document", (ImageView) categoryContainer.findViewById(R.id.search_category_book));
		categoryIconRes.put("document", R.drawable.search_category_book);
		categoryIconSelectedRes.put("document", R.drawable.search_category_book_click);
		categoryIconPressedRes.put("document", R.drawable.search_category_book_click);

		separatorView = this.contentView.findViewById(R.id.search_separator);
		
		advancedLayout = (LinearLayout) this.contentView.findViewById(R.id.search_advanced);
		// The advanced row also dismisses first and then calls the onAdvancedClick hook.
		advancedLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onAdvancedClick();
			}
		});

		// Focusable, so the window takes input focus while it is shown.
		setFocusable(true);
	}

	private void setAnchor(View anchorView) {
		this.anchorView = anchorView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	/**
	 * Receives parentView. The rect is computed once from the view's window position and measured
	 * size and then cached, so later calls return it unchanged.
	 */
	private Rect getAnchorRect(View anchorView) {
		if (anchorRect == null) {
			anchorRect = new Rect();
			int[] lc = new int[2];
			anchorView.getLocationInWindow(lc);
			anchorRect = new Rect(lc[0],
					lc[1], lc[0] + anchorView.getMeasuredWidth(),
					lc[1] + anchorView.getMeasuredHeight());
		}
		return anchorRect;
	}

	/**
	 * Example: anchor at x=300 and parent at x=20 give paddingLeft 280, so the window is shifted
	 * by -(280 - 3) = -277 to line up with the parent, and drops 12 px below the anchor.
	 */
	public void showAtAnchor() {
		int[] lc = new int[2];
		anchorView.getLocationInWindow(lc);
		int xAnchor = lc[0];
		
		parentView.getLocationInWindow(lc);
		int paddingLeft = xAnchor - lc[0];
		
		int paddingRight = paddingLeft + anchorView.getWidth() * 2 / 3;
		// Continuing the example with an anchor 90 wide and a middle image 40 wide: paddingRight =
		// 280 + 60 = 340, so the left image becomes 340 - 20 - 3 = 317 wide and the middle image
		// starts about two thirds across the anchor.
		int width = context.getResources().getDrawable(R.drawable.search_category_bg_middle).getIntrinsicWidth() / 2;
		
		ViewGroup.LayoutParams paramsLeft = contentView.findViewById(R.id.muti_window_bg_left).getLayoutParams();
		paramsLeft.width = paddingRight - width - margin / 2;

		showAsDropDown(anchorView, -(paddingLeft - margin / 2), 12);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back closes the window and consumes the key; every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return false;
	}
	
	/**
	 * Empty hook called after a category click; subclasses override it.
	 */
	protected void onCategoryChanged(String category) {
		
	}
	
	public Drawable getCategoryDrawable(String category) {
		// Returns the pressed drawable tinted white; null maps to "all".
		return ThemeManager.getInstance().getTintedDrawable(categoryIconPressedRes.get(category != null ? category : "all"), R.color.white);
	}
	
	/**
	 * The height is re-measured after showing or hiding the row, so the window shrinks or grows to
	 * fit.
	 */
	public void setAdvancedVisibility(int visibility) {
		advancedLayout.setVisibility(visibility);
		contentView.measure(0, 0);
		setHeight(contentView.getMeasuredHeight());
	}
	
	protected void onAdvancedClick() {
		
	}
	
	/**
	 * Hides or shows both the title and the category row, then re-measures the height to fit.
	 */
	public void setTitleVisibility(int visibility) {
		contentView.findViewById(com.file.explorer.es.cleaner.manager.R.id.title).setVisibility(visibility);
		contentView.findViewById(R.id.search_category).setVisibility(visibility);
		contentView.measure(0, 0);
		setHeight(contentView.getMeasuredHeight());
	}
	
	/**
	 * Only the visibility changes here; the height is not re-measured.
	 */
	public void setSeparatorVisibility(int visibility) {
		separatorView.setVisibility(visibility);
	}
}
