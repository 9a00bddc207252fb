/*
 * Binds each image Uri to a square grid cell, loading it through Glide as a bitmap with a
 * placeholder shown until it arrives. AlbumActivity supplies the list and the cell edge in pixels.
 */
package com.snail.mobilesdk.pickicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.snail.mobilesdk.core.log.LogUtil;
import com.pelverel.libapplicationkit.R;

import java.util.List;

public class AlbumGridAdapter extends ArrayAdapter<Uri> {

    private static final String TAG = "AlbumGridAdapter";

    private int mImageSize;

    AlbumGridAdapter(Context context, int resource, List<Uri> list, int imageSize) {
        super(context, resource, list);
        this.mImageSize = imageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Uri uri = getItem(position);
        LogUtil.d(TAG, "position is " + position + " , uri is " + uri);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.mobilesdk_album_image_item, parent, false);
        }
        ImageView imageView = view.findViewById(R.id.album_image);

        // The view is 2dp smaller than the cell on each axis: with a 360-pixel cell and density
        // 2.75 that is 360 - 6 = 354 pixels.
        imageView.getLayoutParams().width = mImageSize - dp2px(getContext(), 2);
        imageView.getLayoutParams().height = mImageSize - dp2px(getContext(), 2);
        BitmapRequestBuilder<Uri, Bitmap> builder = Glide.with(getContext()).load(uri).asBitmap()
                .placeholder(R.drawable.mobilesdk_album_loading_bg);
        // The bitmap is decoded at the full cell size, not the reduced view size.
        builder.override(mImageSize, mImageSize).into(imageView);
        return view;
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 2dp at density 2.75 is 5.5, which
        // becomes 6.
        return (int) (dpValue * scale + 0.5f);
    }
}
