/*
 * Decides whether a path-based unlock prompt may appear, adding checks to the ones UnlockAction
 * makes. checkExtraConditions runs the parent's checks first and then checkPathGroup.
 * checkPathGroup reads path, group name, category and log flag from params, filters the path
 * against the display config, and turns the category and group into display strings, keeping them
 * only when every check passes.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.fs.util.SizeFormatter;

public class PathUnlockAction extends UnlockAction {

    private String categoryName;

    /**
     * A fixed string for known folder names; otherwise the label of the installed app whose
     * package name equals the group name.
     */
    private String groupLabel;

    public PathUnlockAction(int sceneType, int actionType){
        super(sceneType, actionType);
    }

    @Override
    public boolean checkExtraConditions() {
        if(!super.checkExtraConditions())
            return false;
        return checkPathGroup();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private boolean checkPathGroup(){
        String path = params.getString("path","");
        String groupName = params.getString("groupName","");
        // The int is widened to long. -1 is the default for a missing key, and both -1 and 100
        // reject the prompt.
        long categoryValue = params.getInt("category", -1);
        boolean isLogPath = params.getBoolean("isLogPath",false);
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(groupName) || categoryValue == -1 || categoryValue == 100){
            return false;
        }
        // displayConfig must be an ActionTarget here, or the cast throws ClassCastException.
        ActionTarget actionTarget = (ActionTarget) displayConfig;
        if(actionTarget.checksAndroidDataPath()){
            String fullPath = SizeFormatter.getRelativePath(path);
            if(TextUtils.isEmpty(fullPath)){
                return false;
            }
            // The path is lowercased first, so "/Android/Data/x" passes too; a log path passes
            // wherever it is.
            if(!fullPath.toLowerCase().startsWith("/android/data/") && !isLogPath){
                return false;
            }
        } else{
            if(!isLogPath){
                return false;
            }
        }
        Context context = FexApplication.getInstance();
        String categoryName, groupLabel;
        String[] categories = context.getResources().getStringArray(R.array.pcs_category);
        // Values map to array entries out of order: 1→[1], 2→[3], 3→[4], 4→[2], 6→[5], while 5
        // uses a separate string. Value 4 also needs allowsFileCategory, and any other value
        // rejects.
        switch ((int)categoryValue){
            case 1:
                categoryName = categories[1];
                break;
            case 2:
                categoryName = categories[3];
                break;
            case 3:
                categoryName = categories[4];
                break;
            case 4:
                if(actionTarget.allowsFileCategory()){
                    categoryName = categories[2];
                    break;
                }
                return false;
            case 5:
                categoryName = context.getResources().getString(R.string.action_compress);
                break;
            case 6:
                categoryName = categories[5];
                break;
            default:
                return false;
        }
        if("DCIM".equals(groupName)){
            groupLabel = context.getResources().getString(R.string.log_txt_dcim);
        } else if("Screenshots".equals(groupName)){
            groupLabel = context.getResources().getString(R.string.log_txt_screenhot);
        } else if("Download".equals(groupName)){
            groupLabel = context.getResources().getString(R.string.log_txt_download);
        } else if("Backups".equals(groupName)){
            groupLabel = context.getResources().getString(R.string.log_txt_backup);
        } else if("SDCards".equals(groupName)){
            groupLabel = context.getResources().getString(R.string.log_txt_root);
        } else{
            // Any other group name is taken as a package name; if it is not installed,
            // getPackageInfo throws and the check fails.
            try {
                groupLabel = context.getPackageManager().getPackageInfo(groupName, 0)
                        .applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Fields are written only here, so a failed check leaves earlier values in place.
        this.categoryName = categoryName;
        this.groupLabel = groupLabel;
        return true;
    }

}
