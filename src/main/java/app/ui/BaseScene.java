package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class BaseScene {
    protected Context context;
    protected InfoShowSceneNotification notification;
    /**
     * The constructor never sets this, so getTypeId returns 1988 unless a subclass assigns another
     * value.
     */
    protected int typeId = 1988;

    public BaseScene(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public boolean hasNotification() {
        return this.notification != null;
    }

    public int getSceneType() {
        if (this.notification == null) {
            return 0;
        }
        return this.notification.sceneType;
    }

    public int getSceneActionType() {
        if (this.notification == null) {
            return 0;
        }
        return this.notification.sceneActionType;
    }

    public int getTypeId() {
        return this.typeId;
    }

    /**
     * Empty lifecycle hooks; subclasses override onStart and onStop to add behavior.
     */
    public void onStart() {
    }

    public void onStop() {
    }
}
