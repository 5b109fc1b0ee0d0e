/*
 * Builds plain centred text cells, one for each entry of LABELS, and a cell's position is also its
 * item id.
 */
package com.zenmeza.neihan.ui.widget.share;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmeza.neihan.R;

/**
 * The cells of SharePopupWindow's grid, in the order its click handler reads them: 0 Facebook,
 * 1 the system share chooser.
 */
public class ShareAdapter extends BaseAdapter {
    private static final int[] LABELS = {R.string.share_facebook, R.string.share_other};

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id, boxed, rather than the text.
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the grid passes one, so only new cells get styled, while every
        // call sets the text again.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            // 48 dp converted to pixels, for example 96 at density 2.
            cell.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cell.setText(LABELS[position]);
        return cell;
    }
}
