/*
 * Holds references to the widgets of one device row; subclasses in this package read and configure
 * these fields directly.
 */
package com.eltera.deprecated.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
    LinearLayout relItem;
    ImageView ivThum;
    ImageView ivSignal;
    ImageView ivOffLine;
    ImageView ivArrow;
    TextView tvNull;
    TextView tvName;
    TextView tvZone;
    TextView tvTime;

    /**
     * Copies the references, not the views, so a subclass built from an existing holder configures
     * the same widgets on screen.
     */
    public ViewHolder(ViewHolder viewHolder) {
        this.relItem = viewHolder.relItem;
        this.ivThum = viewHolder.ivThum;
        this.ivSignal = viewHolder.ivSignal;
        this.ivOffLine = viewHolder.ivOffLine;
        this.ivArrow = viewHolder.ivArrow;
        this.tvNull = viewHolder.tvNull;
        this.tvName = viewHolder.tvName;
        this.tvZone = viewHolder.tvZone;
        this.tvTime = viewHolder.tvTime;
    }

    /**
     * Leaves every field null for the caller to fill.
     */
    public ViewHolder() {
    }
}
