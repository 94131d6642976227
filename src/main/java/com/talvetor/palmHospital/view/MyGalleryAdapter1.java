/*
 * Builds the same pages as MyGalleryAdapter through a copy of its getView. The one difference is
 * that each page with a non-null entry also gets a fixed light background colour behind its
 * bitmap.
 */
package com.talvetor.palmHospital.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvetor.palmHospital.navigation.entry.Image;

import java.util.List;

public class MyGalleryAdapter1 extends MyGalleryAdapter{

    public MyGalleryAdapter1(Context context, List<Image> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            MyImageView iv = new MyImageView(mContext,mScreenWidth,mScreenHeight-mBarHeight);
            holder.imageview = iv;
            holder.imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            convertView = holder.imageview;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mImageList is read directly, so this must not run after cleanAdapterData has set it to
        // null.
        Image image = mImageList.get(position);
        if(image != null){
            holder.imageview.setImageBitmap(getImageFromAssetsFile(mContext,image.getBigImagePath()));
            holder.imageview.setBackgroundColor(Color.rgb(237, 241, 227));
        }
        return convertView;
    }
    
    /**
     * Hides the parent's holder; tags read here are only ever the ones this getView stored, so the
     * cast matches.
     */
    static class ViewHolder {
        public ImageView imageview;
    }

}
