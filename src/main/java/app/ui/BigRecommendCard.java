/*
 * Shows one recommended item as a large banner image with rounded corners, a small icon and a
 * localized title. Tapping anywhere on the card opens the item's url through the system and
 * reports a click. setData stores the item and binds it; each bind loads both images, increments
 * the persisted show counter for the item's placement and reports a show event. Unlike the smaller
 * cards, the banner reads item.image and the icon reads item.icon.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.velvatra.android.pop.app.unlock.RoundedImageView;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigRecommendCard extends FrameLayout{

    private RoundedImageView image;
    
    private ImageView icon;
    
    private TextView name;
    
    private RecommendItem item;
    
    public BigRecommendCard(Context context) {
        super(context);
        
        initViews();
    }

    /**
     * The root is added with MATCH_PARENT in both directions, so the banner fills whatever size
     * the parent gives this card.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_big, null);
        
        image = (RoundedImageView)root.findViewById(R.id.property_apk_recommend_img_big);
        icon = (ImageView)root.findViewById(R.id.property_apk_recommend_img_icon_big);
        name = (TextView)root.findViewById(R.id.property_apk_recommend_txt_name_big);
        
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 直接把url相应的内容传给手机各app,让手机再确定打开app还是浏览器
                    if (!TextUtils.isEmpty(item.url)) {
                        Uri uri = Uri.parse(item.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FexApplication.getInstance().startActivity(intent);
                    }
                    RecommendStats.reportClick(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(RecommendItem item) {
        this.item = item;
        
        bindData();
    }

    private void bindData() {
        // The banner shows the ad_default_content drawable while loading, and only the completion
        // callback acts.
        ImageLoaderHelper.showImageView(image, item.image, R.drawable.ad_default_content, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sets the loaded bitmap again as a rounded bitmap, with a corner size taken from
                // the dp_5 dimension converted to pixels and a second argument of 15.
                image.setRoundedBitmap(loadedImage, DeviceUtils.getDimensionPx(getContext(), R.dimen.dp_5), 15);
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        
        // The icon gets no listener, so it just shows the loaded image or the default function
        // drawable.
        ImageLoaderHelper.showImageView(icon, item.icon, R.drawable.card_functionimg_default, null);
        
        name.setText(item.getTitle());
        
        //显示次数 +1
        final int showCount = AppSettings2.getInstance().getInt("apk_property_recommend_" + item.placement, 0) + 1;
        // The key is the item's placement, for example "apk_property_recommend_12_7".
        // RecommendLoader skips the item once the stored count reaches 4.
        AppSettings2.getInstance().putInt("apk_property_recommend_" + item.placement, showCount);
        
        RecommendStats.reportShow(item);
    }
}
