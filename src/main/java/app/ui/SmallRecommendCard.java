/*
 * Shows one recommended item as an icon, a localized title, a localized summary and a button
 * label. The whole card is the tap target: a tap opens the item's url through the system and
 * reports a click. setData stores the item and binds it; each bind increments the persisted show
 * counter for the item's placement and reports a show event. This card reads item.icon, while the
 * button and text cards read item.image.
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

public class SmallRecommendCard extends FrameLayout{
    
    private ImageView icon;
    
    private TextView name;
    
    private TextView summary;
    
    private Button button;
    
    private RecommendItem item;
    
    public SmallRecommendCard(Context context) {
        super(context);
        
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the size comes from the params passed to addView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_small, null);
        
        icon = (ImageView) root.findViewById(R.id.app_detail_img_icon_small);//app图标
        name = (TextView) root.findViewById(R.id.app_detail_txt_name_small);//app名称
        summary = (TextView) root.findViewById(R.id.app_detail_txt_summary_small);
        button = (Button) root.findViewById(R.id.app_detail_btn);//app按钮
        
        // A non-clickable button does not consume touches, so taps on it reach the card's own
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
                        // NEW_TASK is required when starting an activity from the application
                        // context. An empty url skips the launch, but the click is still reported.
                        FexApplication.getInstance().startActivity(intent);
                    }
                    RecommendStats.reportClick(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    public void setData(RecommendItem item){
        this.item = item;
        
        bindData();
    }

    private void bindData() {
        ImageLoaderHelper.showImageView(icon, item.icon, R.drawable.card_functionimg_default, null);
        
        // Each getter falls back to English and may return null, which leaves the text view empty.
        name.setText(item.getTitle());
        
        summary.setText(item.getSummary());
        
        button.setText(item.getButtonText());
        
        //显示次数 +1
        final int showCount = AppSettings2.getInstance().getInt("apk_property_recommend_" + item.placement, 0) + 1;
        // Stored under the placement key; after four binds RecommendLoader no longer returns this
        // item.
        AppSettings2.getInstance().putInt("apk_property_recommend_" + item.placement, showCount);
        
        RecommendStats.reportShow(item);
    }
}
