/*
 * Shows a small screen naming the file being shared, opened from the sharing notification. The
 * file name comes from the "file_name" intent extra when present. OK stops sharing and removes the
 * notification, while Cancel just closes the screen and leaves sharing running.
 */
package com.velvatra.android.pop.app;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

import app.ui.NotificationHelper;

public class FileSharingNotificationActivity extends BaseActivity {
  private NotificationManager notificationManager;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(R.drawable.blank);
    notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    View v = ThemedLayoutInflater.wrap(this).inflate(R.layout.file_sharing_notification, null);
    TextView text = (TextView)v.findViewById(R.id.file_name);
    Bundle bundle = getIntent().getExtras();
    if(bundle != null && bundle.getString("file_name") != null){
      text.setText(bundle.getString("file_name"));
    }
    setContentView(v);

    Button ok = (Button)findViewById(R.id.filename_ok);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NotificationHelper.stopSharing();
        // Notification id 1 is removed, so it must match the id used when the sharing notification
        // was posted.
        notificationManager.cancel(1);
        finish();        
      }
    });
    Button cancel = (Button)findViewById(R.id.filename_cancel);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();        
      }
    });
  }
  
  @Override
  public void finish() {
    super.finish();
    // Zero resources turn off the exit animation, and this applies to both buttons since each
    // calls finish.
    overridePendingTransition(0, 0);// no closing animation
  }
}
