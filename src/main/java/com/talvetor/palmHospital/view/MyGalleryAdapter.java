/*
 * Supplies gallery pages from a list of Image entries, each shown in a MyImageView sized to the
 * screen width and to the screen height minus the status bar. Each page's bitmap is decoded from
 * the app's assets at getBigImagePath(), downsampled toward the screen size. setScreenWidthHeight
 * must be called with nonzero sizes before the first view is built, because both the view size and
 * the sample ratio use them.
 */
package com.talvetor.palmHospital.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvetor.common.baseclass.BaseAsyncImageLoader;
import com.talvetor.palmHospital.navigation.entry.Image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyGalleryAdapter extends BaseAdapter{
    
    protected static final int TYPE_PICTURE = 0;
    protected static final int TYPE_VIDEO = 1;
    protected static final int TYPE_MAX_COUNT = TYPE_VIDEO + 1;
    
    protected List<Image> mImageList = null;
    /**
     * Initialised with the context in the constructor, given the screen size along with the
     * adapter, and emptied by cleanAdapterData.
     */
    protected BaseAsyncImageLoader mImageLoader = new BaseAsyncImageLoader();
    protected Context mContext = null;
    
    protected int mScreenHeight = 0;
    protected int mScreenWidth = 0;
    protected int mBarHeight = 0;

    public MyGalleryAdapter(Context context, List<Image> itemList) {
        mImageList = itemList;
        mContext = context;
        mImageLoader.init(context);
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        mImageLoader.setScreenWidthHeight(width, height);
    }
    
    public void setStatusBarHeight(int height) {
        mBarHeight = height;
    }

    @Override
    public int getCount() {
        // A null list, as after cleanAdapterData, counts as zero pages.
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return mImageList != null && getCount() > position ? mImageList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The MyImageView itself is the row view, with its holder kept as its tag, so a recycled
        // view keeps the size it was built with.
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
        Image image = mImageList.get(position);
        // A null entry leaves whatever bitmap the recycled view already showed.
        if(image != null){
            holder.imageview.setImageBitmap(getImageFromAssetsFile(mContext,image.getBigImagePath()));
        }
        return convertView;
    }
    static class ViewHolder {
        public ImageView imageview;
    }

    public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = decodeFile(context,fileName); 
        return image;

    }
    
    private Bitmap decodeFile(Context context,String fileName){
        Bitmap bitmap = null;
        try {  
            AssetManager am = context.getResources().getAssets();  
            InputStream is = am.open(fileName);
            
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image size. The stream is then closed and the asset
            // reopened, because that pass has consumed it.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();
            
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Both integer ratios are raised to at least 1 and the larger is used. Example: a
            // 2400x1600 image on a 1080x1920 screen gives a width ratio of 2 and a height ratio of
            // 0, which becomes 1, so the image is decoded at 1200x800.
            int scaleHeight = o.outHeight/mScreenHeight;
            int scaleWidth = o.outWidth/mScreenWidth;
            if (scaleHeight <= 1) {
                scaleHeight = 1;
            }
            if (scaleWidth <= 1) {
                scaleWidth = 1;
            }
            o2.inSampleSize = Math.max(scaleHeight, scaleWidth);
            is = am.open(fileName);
            try {
                bitmap = BitmapFactory.decodeStream(is, null, o2);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;  
    }
     
    
    public void cleanAdapterData() {
        // After this, getCount reports 0.
        mImageList = null;
        if(mImageLoader!= null){
            mImageLoader.cleanAllBitmap();
        }
        
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    
}
