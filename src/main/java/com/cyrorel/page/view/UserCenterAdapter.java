package com.cyrorel.page.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the user center and service lists, built in code: an icon, a label and a value on the
 * right.
 */
public class UserCenterAdapter extends BaseAdapter {

    /**
     * One row's values; each row reads them on every getView.
     */
    public static class AdapterData {
        /** Drawable of the icon. */
        public int imageId;
        /** String of the label; 0 shows no label. */
        public int textId;
        /** Value shown on the right; may be null. */
        public String text2;
    }

    /**
     * Kept by reference, so changes to the list show only after notifyDataSetChanged.
     */
    private List<AdapterData> data;

    public UserCenterAdapter(List<AdapterData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are built once and then reused, so everything set below must be set again for every
        // position.
        if (convertView == null) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.image = new ImageView(context);
            int size = dp(context, 32);
            row.addView(holder.image, new LinearLayout.LayoutParams(size, size));

            holder.text = new TextView(context);
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = padding;
            row.addView(holder.text, textParams);

            holder.text2 = new TextView(context);
            holder.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.text2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            holder.text2.setSingleLine(true);
            LinearLayout.LayoutParams text2Params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            text2Params.leftMargin = padding;
            row.addView(holder.text2, text2Params);

            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdapterData item = data.get(position);
        holder.image.setImageResource(item.imageId);
        // Visibility is set both ways because a reused row may have hidden the label earlier.
        if (item.textId == 0) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(item.textId);
        }
        // A null text2 also clears the value left by a reused row.
        holder.text2.setText(item.text2);
        return convertView;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        ImageView image;
        TextView text;
        TextView text2;
    }

}
