package com.quatalix.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableScrollView extends NestedScrollView {

   // keep track of scroll able state
   private boolean mScrollable = true;
   /**
    * Default constructor
    *
    * @param context context
    * @param attrs   attrs
    * @param defStyle defStyle
    */
   public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * Default constructor
    * @param context context
    * @param attrs   attrs
    */
   public LockableScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Default constructor
    * @param context context
    */
   public LockableScrollView(Context context) {
      super(context);
   }

   /**
    * Set Enable/Disable scrollable state
    * @param defStyle whether scrolling is enabled
    */
   public void setScrollingEnabled(boolean defStyle){
      mScrollable = defStyle;
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      // if we can scroll pass the event to the superclass
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         return mScrollable ? super.onTouchEvent(ev) : mScrollable;
      }
      return super.onTouchEvent(ev);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Don't do anything with intercepted touch events if
      // we are not scrollable
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         return mScrollable ? super.onInterceptTouchEvent(ev) : mScrollable;
      }
      return super.onInterceptTouchEvent(ev);

   }
}
