/*
 * Shows one MyImageView per page and splits touch input between changing the current image and
 * paging the gallery. A touch listener from the two-argument constructor zooms on two-finger
 * drags. onScroll pans an image larger than the screen until the edge in the direction of travel
 * is visible, and otherwise lets the gallery scroll. onTouchEvent feeds a gesture detector for
 * taps and, on finger lift, slides the image back vertically. Each handler first re-reads the
 * selected view into the shared imageView field, so it acts on the page selected at that moment.
 */
package com.talvetor.palmHospital.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class MyGallery extends Gallery{
    
    private final static String TAG = MyGallery.class.getSimpleName();
    private final static boolean DEBUG = false;

    /** The gesture detector */
    private GestureDetector gestureScanner = new GestureDetector(new MySimpleGesture());
    private MyImageView imageView;
    
    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor sets up the pinch listener; the gesture detector
        // comes from the field initializer, so every constructor has one.
        this.setOnTouchListener(new OnTouchListener() {
            
            private float baseValue;
            private float originalScale;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(MyGallery.class.getSimpleName() + "-onTouch","event-->" + event.getAction());
                View view = getSelectedView();
                if(view instanceof MyImageView){
                    imageView = (MyImageView) view;
                    // A new touch resets the pinch, so the ratio is measured from this gesture's
                    // own starting distance and scale.
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        baseValue = 0;
                        originalScale = imageView.getScale();    
                    }
                    
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if(event.getPointerCount() ==2){
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离   
                            // The first two-finger move only records the starting distance;
                            // zooming starts on the next one.
                            if(baseValue==0){
                                baseValue = value;
                            }else{
                                // Example: fingers that started 200 px apart and are now 300 px
                                // apart give 1.5, so an image at scale 2 goes to 3. Since x is
                                // getX(0) minus getX(1), the focus getX(1)+x is the first
                                // pointer's position.
                                float scale =  value/baseValue;   
                                imageView.zoomTo(originalScale * scale, event.getX(1) + x,event.getY(1) + y);
                            }
                        } 
                    }
                }
                // Returning false leaves the event unconsumed, so onTouchEvent below still
                // receives it.
                return false;
            }
        });
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
        View view = getSelectedView();
        if (view instanceof MyImageView) {
            imageView = (MyImageView)view;
            float[] v = new float[9];
            Matrix m = imageView.getImageMatrix();
            m.getValues(v);
            float width = imageView.getScale() * imageView.getImageWidth();
            float height = imageView.getScale() * imageView.getImageHeight();
            // When the scaled image fits on screen in both directions there is nothing to pan, so
            // the gallery scrolls.
            if (((int) width <= imageView.getScreenWidth()) && ((int) height <= imageView.getScreenHeight())) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                float right = v[2] + width;
                float left = v[2];
                Rect r = new Rect();
                imageView.getGlobalVisibleRect(r);
                // A positive distanceX is a leftward finger move. The gallery scrolls when this
                // page's visible rect starts right of the screen's left edge, or when the image's
                // right edge is already inside the screen; otherwise the image pans. Example: left
                // at -500 with width 2000 puts right at 1500, past a 1080 screen, so it pans.
                if (distanceX > 0) {
                    if (r.left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (right < imageView.getScreenWidth()) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                } else if (distanceX < 0) {
                    // This mirrors the case above for a rightward move. A drag with distanceX
                    // exactly 0 matches neither branch and moves nothing.
                    if (r.right < imageView.getScreenWidth()) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    else if (left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                }
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    /**
     * Never calls super, so a fling does not carry the gallery on by itself.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG,"event-->" + event.getAction());
        gestureScanner.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                View view = getSelectedView();
                if (view instanceof MyImageView) {
                    imageView = (MyImageView) view;
                    float width = imageView.getScale() * imageView.getImageWidth();
                    float height = imageView.getScale() * imageView.getImageHeight();

                    float[] v = new float[9];
                    Matrix m = imageView.getImageMatrix();
                    m.getValues(v);

                    float top = v[5];
                    float bottom = top + height;

                    // The image is taller than the screen, so any gap above or below is closed.
                    // Example: height 1000 on an 800 screen with top 50 moves by -50; with top
                    // -300 the bottom is 700, so it moves by 100.
                    if ((int) height > imageView.getScreenHeight()) {
                        if (top > 0) {
                            imageView.postTranslateDur(-top, 200f);
                        }

                        if (bottom < imageView.getScreenHeight()) {
                            imageView.postTranslateDur(imageView.getScreenHeight() - bottom, 200.0f);
                        }
                        return super.onTouchEvent(event);
                    }

                    // An image that fits is pulled back inside. Both moves cannot apply at once,
                    // because its height is at most the screen height.
                    if (top < 0) {
                        imageView.postTranslateDur(-top, 200f);
                    }

                    if (bottom > imageView.getScreenHeight()) {
                        imageView.postTranslateDur(imageView.getScreenHeight() - bottom, 200.0f);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    private OnClickListener mClickListener;
    private OnTouchClickListener mTouchListener;
    
    /**
     * Overloads View.setOnClickListener rather than replacing it, since the nested OnClickListener
     * hides View's. The listener gets the selected page and its position from
     * onSingleTapConfirmed.
     */
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
    
    public void setOnTouchClickListener(OnTouchClickListener listener){
        mTouchListener = listener;
    }

    public static interface OnClickListener {
        public void onClick(View v, int position);
    }
    
    public static interface OnTouchClickListener{
        public void onTouchClick(View v,MotionEvent e);
    }
    
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = getSelectedView();
            if(view instanceof MyImageView){
                imageView = (MyImageView) view;
                // Toggles zoom: above the base scale it returns to getScaleRate(), otherwise it
                // goes to getMaxZoom(), centred on the middle of the screen.
                if(imageView.getScale()>imageView.getScaleRate()){
                    imageView.zoomTo(imageView.getScaleRate(), imageView.getScreenWidth()/2, imageView.getScreenHeight()/2, 200.0f);
                }else{
                    imageView.zoomTo(imageView.getMaxZoom(), imageView.getScreenWidth()/2, imageView.getScreenHeight()/2, 200.0f);
                }
            }

            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mClickListener != null){
                mClickListener.onClick(MyGallery.this.getSelectedView(), getSelectedItemPosition());
            }
            return false;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          boolean rval = false;
          if(mTouchListener != null){
              mTouchListener.onTouchClick(MyGallery.this.getSelectedView(), e);
              rval = true;
          }
          else
          {
              rval = super.onSingleTapUp(e);
          }
        
          return rval;
        }  
    }

}
