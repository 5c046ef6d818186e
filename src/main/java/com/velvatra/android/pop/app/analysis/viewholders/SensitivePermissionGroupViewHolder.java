/*
 * Fills a group header from the group's icon, title and count, and resets it when unbound.
 */
package com.velvatra.android.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.SensitivePermissionGroups;

/**
 * A sensitive-permission group's header: icon, title, app count and an arrow that turns when
 * the group is open.
 */
public class SensitivePermissionGroupViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView count;
    private final ImageView arrow;

    public SensitivePermissionGroupViewHolder(Context context, View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        count = (TextView) itemView.findViewById(R.id.count);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
    }

    public void bind(SensitivePermissionGroups.SensitivePermissionGroup group, boolean expanded) {
        icon.setImageResource(group.iconRes);
        title.setText(group.title);
        // String.valueOf is needed because setText with an int would look the number up as a
        // string resource id.
        count.setText(String.valueOf(group.count));
        // The arrow turns half a turn when the group is open and not at all when closed. This is
        // set on every bind, so a recycled header never keeps the old angle.
        arrow.setRotation(expanded ? 180f : 0f);
    }

    /**
     * Drops the icon drawable and puts the arrow back to its closed angle.
     */
    public void unbind() {
        icon.setImageDrawable(null);
        arrow.setRotation(0f);
    }
}
