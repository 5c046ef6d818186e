/*
 * Shows one recommended item as an icon, a localized summary and a localized button label, and
 * opens the item's url when the button, icon or name is tapped. setData stores the item and binds
 * it; every bind adds one to a persisted show counter keyed by the item's placement and reports a
 * show event. A tap hands the url to the system and reports a click event through RecommendStats.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;

public class ApkRecommendButtonCard extends FrameLayout{
    
    private ImageView icon;
    
    private TextView name;
    
    private Button button;//按钮
    
    private RecommendItem item;
    
    public ApkRecommendButtonCard(Context context) {
        super(context);
        
        initViews();
    }

    private void initViews() {
        // With a null parent the root's own layout_ attributes are ignored, so its size comes from
        // the params given to addView below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_03, null);
        
        icon = (ImageView) root.findViewById(R.id.app_detail_img_icon_03);//app图标
        name = (TextView) root.findViewById(R.id.app_detail_txt_name_03);//app名称
        button = (Button) root.findViewById(R.id.app_detail_btn_03);//app按钮
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the card is tapped before setData, item is null, the dereference throws, and
                // the catch only prints it.
                try {
                    // 直接把url相应的内容传给手机各app,让手机再确定打开app还是浏览器
                    if (!TextUtils.isEmpty(item.url)) {
                        Uri uri = Uri.parse(item.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The activity is started from the application context rather than an
                        // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FexApplication.getInstance().startActivity(intent);
                    }
                    // The click is reported even when the url is empty, but not when startActivity
                    // throws, for example when no app handles the uri.
                    RecommendStats.reportClick(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icon and name forward their taps to the button, so all three share the one
                // handler above.
                button.performClick();
            }
        });
        
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.performClick();
            }
        });
        
        addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(RecommendItem item) {
        this.item = item;
        
        bindData();
    }

    private void bindData() {
        ImageLoaderHelper.showImageView(icon, item.image, R.drawable.card_functionimg_default, null);
        
        name.setText(item.getSummary());
        
        button.setText(item.getButtonText());
        
        //显示次数 +1
        final int showCount = AppSettings2.getInstance().getInt("apk_property_recommend_" + item.placement, 0) + 1;
        // The count is read, incremented and written back. For example, a stored 2 for placement
        // "12_7" becomes 3. RecommendLoader stops offering the item once the count reaches 4, and
        // each rebind of the same item counts again.
        AppSettings2.getInstance().putInt("apk_property_recommend_" + item.placement, showCount);
        
        RecommendStats.reportShow(item);
    }

}
