/*
 * Lets the user pick a folder, file name and encoding for saving a file, reusing the chooser
 * dialog set up by FileChooserActivity. The incoming path and encoding come from the launching
 * intent. The encoding label opens a picker that may replace fileEncoding. The Save button joins
 * the current folder with the typed name and refuses names that already exist. Otherwise it
 * returns the full path and the label's encoding as an OK result.
 */
package com.velvatra.android.pop.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.AppConstants;
import com.velvatra.android.util.CharsetPicker;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.local.LocalFileOps;

import java.io.File;

public class FileSaveToActivity extends FileChooserActivity{
	private String filePath;
	private String fileEncoding;
	
	private StatisticsManager statistics = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath"); //文件路径
        fileEncoding = getIntent().getStringExtra("fileEncoding"); //字体编码
        
        // Nothing below can be wired up without the dialog, so creation stops here when the
        // superclass left it unset.
        if(chooserDialog == null)
        	return;
        statistics = StatisticsManager.getInstance();
		statistics.record("act3",
			    "file_save_to");
        
        chooserDialog.setMode(-1);
        
        //默认的退出编辑及保存到操作
         chooserDialog.setPositiveButton(getString(R.string.action_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// The target folder is whatever directory the chooser is showing when Save is
            	// pressed.
            	saveToDirectory(chooserDialog.getCurrentPath());
            }
        });
        
         chooserDialog.setNegativeButton(getString(R.string.confirm_cancel), null);
         
         chooserDialog.saveBar.setVisibility(View.VISIBLE);
         
         // Prefills the name box with the original file's name, so an unchanged save targets the
         // same name in a new folder.
         chooserDialog.saveFileName.setText(PathUtils.getFileName(filePath));
         chooserDialog.saveFileEncoding.setText(fileEncoding);
         chooserDialog.saveFileEncoding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEncodingChooser();
				
			}
		});
         
    }
	private void showEncodingChooser() {
		CharsetPicker chooser = new CharsetPicker(this, fileEncoding,
				new CharsetPicker.EncodingListener() {
					public void onEncodingSelected(String encoding, String locale, int selectType) {
						// Falls back to the app default so the equals checks below never run on a
						// null encoding.
						if(fileEncoding == null)
							fileEncoding = AppConstants.getDefaultEncoding();
						// The first entry in the encoding list means automatic detection, so it
						// leaves the current encoding untouched.
						if (AppConstants.encodings[0].equalsIgnoreCase(encoding)) {
							//由默认编码自动检测。
							return;
						}
						
						// Picking the encoding already in use is treated like no choice; only a
						// different, non-automatic encoding updates the field and the label.
						if(fileEncoding.equals(encoding)){
							encoding = null;
						}
						
						if (encoding == null) {
							return;
						} else if (fileEncoding.equals(encoding)) {

						} else {
							fileEncoding = encoding;
							chooserDialog.saveFileEncoding.setText(fileEncoding);
						}
					}
		});
		chooser.show();		
	}
	
	/**
	 * 保存文件到指定路径
	 * @param path
	 */
	private void saveToDirectory(String path) {
		String fileName = chooserDialog.saveFileName.getText().toString();
		if(fileName != null && !TextUtils.isEmpty(fileName)){
			final String path1;
			// Avoids a doubled separator, e.g. "/sdcard/Download/" plus "a.txt" gives
			// "/sdcard/Download/a.txt", and "/sdcard" gives "/sdcard/a.txt".
			if(path.endsWith(File.separator)){
				path1 = path + fileName;
			}else{
				path1 = path + File.separator + fileName;
			}
			// Existing files are never overwritten; the user must type another name.
			if(fileExists(path1)){
				ToastUtils.show(this, R.string.msg_filename_conflict, Toast.LENGTH_LONG);
			}else{
				LocalFileOps.runIfWritable("", this, path, new Runnable() {
					public void run() {
						//保存输入的编码，然后返回保存的文件路径
						String fileCode = chooserDialog.saveFileEncoding.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("filePath", path1);
						intent.putExtra("fileEncoding", fileCode);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		}else{
			ToastUtils.show(this, R.string.msg_no_filename_input, Toast.LENGTH_LONG);
		}
	}
	private boolean fileExists(String path){
		// A null or empty path counts as not existing.
		if(path == null || TextUtils.isEmpty(path)){
			return false;
		}
		if(new File(path).exists()){
			return true;
		}
		return false;
	}
}
