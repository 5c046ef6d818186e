/*
 * Holds per-row UI state on top of BaseHolder: the entity shown, an integer mode and a Listing
 * view mode, each kept in a field set through plain accessors.
 */
package app.ui;

public class EntityHolder extends BaseHolder {
    private BaseEntity entity;
    private int mode = 0;
    private Listing.ViewMode viewMode;

    public EntityHolder() {
    }

    public EntityHolder(int position, int top, String value) {
        super(position, top, value);
    }

    public final BaseEntity getEntity() {
        return this.entity;
    }

    public final void setEntity(BaseEntity value) {
        this.entity = value;
    }

    /**
     * Mode has a setter but no getter here, and it starts at 0.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }


    public final Listing.ViewMode getViewMode() {
        return this.viewMode;
    }

    public final void setViewMode(Listing.ViewMode viewMode) {
        this.viewMode = viewMode;
    }
}
