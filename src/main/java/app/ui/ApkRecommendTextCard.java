/*
 * A recommendation card like the button variant, but the whole card is the tap target and the
 * label is a plain TextView. setData stores the item and binds the icon, the localized summary and
 * the button text, increments the persisted show counter for the item's placement and reports a
 * show. A tap anywhere opens the item's url through the system and reports a click.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;

public class ApkRecommendTextCard extends FrameLayout{

    private ImageView icon;
    
    private TextView name;
    
    private TextView button;//按钮
    
    private RecommendItem item;
    
    public ApkRecommendTextCard(Context context) {
        super(context);
        
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_04, null);
        
        icon = (ImageView) root.findViewById(R.id.app_detail_img_icon_04);//app图标
        name = (TextView) root.findViewById(R.id.app_detail_txt_name_04);//app名称
        button = (TextView) root.findViewById(R.id.app_detail_btn_04);//app按钮
        
        // With the label not clickable it does not consume touches, so taps on it reach the card's
        // listener.
        button.setClickable(false);
        
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 直接把url相应的内容传给手机各app,让手机再确定打开app还是浏览器
                    if (!TextUtils.isEmpty(item.url)) {
                        Uri uri = Uri.parse(item.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK is needed because the activity is started from the application
                        // context; an empty url skips the launch but still reports the click.
                        FexApplication.getInstance().startActivity(intent);
                    }
                    RecommendStats.reportClick(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // Full width, height wrapped to the inflated layout, whose own root params are ignored
        // because it was inflated without a parent.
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
        // Persisted per placement key; RecommendLoader drops the item once this count reaches 4,
        // so the fourth bind is the last one the loader allows.
        AppSettings2.getInstance().putInt("apk_property_recommend_" + item.placement, showCount);
        
        RecommendStats.reportShow(item);
    }

}
