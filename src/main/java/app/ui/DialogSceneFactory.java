/*
 * Process-wide singleton that turns dialog scene data into a SceneDialog by pairing a behaviour
 * object with a style object. The constructor fills two ordered provider lists once. createScene
 * then walks the scene providers by sceneActionType and the style providers by dialogStyle, taking
 * the first match in each. If either lookup finds nothing, or the chosen provider returns null, no
 * dialog is built.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框场景工厂(单例模式，线程安全)
 */
public class DialogSceneFactory {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed factory to other threads.
     */
    private static volatile DialogSceneFactory instance = null;

    /**
     * Order decides which provider wins when more than one matches. Both lists are filled only
     * from the constructor and are only read afterwards.
     */
    private List<DialogSceneProvider> dialogProviders = new ArrayList<>();
    private List<DialogStyleProvider> styleProviders = new ArrayList<>();

    /**
     * 对话框场景工厂构造函数
     */
    private DialogSceneFactory() {
        registerProviders();
        registerStyleProviders();
    }

    /**
     * 获取工厂实例
     */
    public static DialogSceneFactory getInstance() {
        if(instance == null) {
            synchronized (DialogSceneFactory.class) {
                if(instance == null) {
                    instance = new DialogSceneFactory();
                }
            }
        }
        return instance;
    }

    /** 
     * 创建对话框对象
     */
    public synchronized SceneDialog createScene(Context context, InfoShowSceneDialog sceneData) {
        if(context == null || sceneData == null) {
            return null;
        }
        
        // 创建场景数据
        SceneCallback sceneCallback = null;
        for(DialogSceneProvider provider : dialogProviders) {
            // Example: sceneActionType 102 skips AnalysisDialogProvider and stops at
            // FileNotifyDialogProvider, which gives a NewFileGuideDialog.
            if(provider.matchesActionType(sceneData.sceneActionType)) {
                sceneCallback = provider.createScene(context, sceneData);
                break;
            }
        }
        
        if(sceneCallback == null) {
            return null;
        }
        
        // 创建展示数据
        BaseSceneDialogStyle styleData = null;
        for(DialogStyleProvider provider : styleProviders) {
            // The dialogStyle values 1 to 4 each match exactly one style provider. Any other
            // value, e.g. 0 or 5, leaves styleData null, and the method returns null.
            if(provider.matchesStyleType(sceneData.dialogStyle)) {
                styleData = provider.createStyle(context, sceneData);
                break;
            }
        }
        
        if(styleData == null) {
            return null;
        }
        
        return new SceneDialog(context, sceneCallback, styleData);
    }

    /**
     * 注册对话框场景数据构建者
     */
    private void registerProviders() {
        dialogProviders.add(new AnalysisDialogProvider());
        dialogProviders.add(new FileNotifyDialogProvider());
        dialogProviders.add(new UnlockDialogProvider());
    }

    /**
     * 注册展示数据构建者
     */
    private void registerStyleProviders() {
        styleProviders.add(new DialogStyle01Provider());
        styleProviders.add(new DialogStyle02Provider());
        styleProviders.add(new DialogStyle03Provider());
        styleProviders.add(new DialogStyle04Provider());
    }
}
