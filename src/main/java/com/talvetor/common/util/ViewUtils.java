/*
 * Visibility helpers and height-collapse and height-expand animations built on nineoldandroids.
 * animateToHide and animateToShow play a height animator from getHideAnimator or getShowAnimator
 * together with an alpha fade, all run at 200 ms. The height animators rewrite LayoutParams.height
 * every frame. When an animator ends, it restores the original height parameter, resets alpha and
 * translationX, and sets the final GONE or VISIBLE state.
 */
package com.talvetor.common.util;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * View工具类，目前有如下功能： (1)设置view隐藏状态(2)判断EditText文本是否为空(3)设置view的显示与隐藏动画(4)获取宽、高数动画
 * 
 * 
 */
public class ViewUtils
{

  /**
   * gone表示View在布局中不占位隐式,flag为true表示view设置为隐式状态(View.GONE),为false表示view设置为显式状态
   */
  public static void setGone(View view, boolean flag)
  {
    // A null view is ignored; INVISIBLE becomes GONE when flag is true and VISIBLE when flag is
    // false.
    if (view != null)
    {
      int visibility = view.getVisibility();
      if (flag && visibility != View.GONE)
      {
        view.setVisibility(View.GONE);
      }
      else if (!flag && visibility != View.VISIBLE)
      {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  public static boolean isEditTextEmpty(EditText editText)
  {
    // Whitespace-only text counts as empty; "  " trims to "" and returns true.
    return editText.getText().toString().trim().length() > 0 ? false : true;
  }

  public static void animateToHide(final View view)
  {
    // Only a visible view is animated; a GONE or INVISIBLE one is left as it is.
    if (view.getVisibility() == View.VISIBLE)
    {
      AnimatorSet as = new AnimatorSet();
      as.playTogether(ViewUtils.getHideAnimator(view),
          ObjectAnimator.ofFloat(view, "alpha", 1, 0));
      // An AnimatorSet duration applies to every child, so both the height and the alpha
      // animations run 200 ms whatever getHideAnimator set.
      as.setDuration(200);
      as.start();
    }
  }

  public static void animateToShow(final View view)
  {
    // Runs for both GONE and INVISIBLE views.
    if (view.getVisibility() != View.VISIBLE)
    {
      AnimatorSet as = new AnimatorSet();
      as.playTogether(ViewUtils.getShowAnimator(view),
          ObjectAnimator.ofFloat(view, "alpha", 0, 1));
      as.setDuration(200);
      as.start();
    }
  }

  /**
   * Builds, without starting, an animator that shrinks the view's layout height from its current
   * height to 0 and then sets the view GONE.
   */
  public static Animator getHideAnimator(final View view)
  {
    final ViewGroup.LayoutParams lp = view.getLayoutParams();
    // Uses the laid-out height; a view that has not been laid out yet reports 0, so nothing
    // shrinks.
    final int originalHeight = view.getHeight();
    // Saved so the original parameter, such as WRAP_CONTENT, can be put back after the height is
    // driven to 0.
    final int originalLpHeight = lp.height;
    ValueAnimator heightAnim = ValueAnimator.ofInt(originalHeight, 0);

    if (view.getVisibility() == View.VISIBLE)
    {
      heightAnim.setDuration(200);
    }
    else
    {
      // An already hidden view only needs the end-of-animation cleanup, so the animator finishes
      // almost at once.
      heightAnim.setDuration(1);
    }

    heightAnim.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        // Alpha is reset because the fade leaves it at 0; the height parameter is restored so the
        // next show can measure the view's natural size, and GONE stops the restored height from
        // taking space.
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setTranslationX(view, 0);
        lp.height = originalLpHeight;
        view.setLayoutParams(lp);

        ViewUtils.setGone(view, true);
      }
    });

    heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator)
      {
        // Each frame writes the interpolated pixel height and reapplies the params so the parent
        // lays the view out again.
        lp.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(lp);
      }
    });
    return heightAnim;
  }

  public static Animator getShowAnimator(final View view)
  {
    final ViewGroup.LayoutParams lp = view.getLayoutParams();
    final int originalLpHeight = lp.height;
    // The parent's inner width is its width minus its horizontal padding; for example, 400 wide
    // with 16 of padding on each side gives 368. It is 0 when the parent is not a View or has no
    // width yet.
    final int parentWidth = view.getParent() instanceof View ? ((View) view.getParent())
        .getWidth() - ((View) view.getParent()).getPaddingLeft()
        - ((View) view.getParent()).getPaddingRight() : 0;
    // An UNSPECIFIED height spec ignores the size, so the view reports its natural height even
    // while GONE; the width is bounded by the parent when it is known.
    view.measure(parentWidth > 0 ? MeasureSpec.makeMeasureSpec(parentWidth,
        MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(10000,
        MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(10000,
        MeasureSpec.UNSPECIFIED));
    // This measured height, wrapped to the parent's width when that is known, is the height the
    // expansion ends at.
    final int originalHeight = view.getMeasuredHeight();
    ValueAnimator heightAnim = ValueAnimator.ofInt(0, originalHeight);

    // Hidden views expand over 200 ms; for a view that is already visible, the animator just runs
    // the cleanup almost at once.
    if (view.getVisibility() != View.VISIBLE)
    {
      heightAnim.setDuration(200);
    }
    else
    {
      heightAnim.setDuration(1);
    }

    heightAnim.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animator)
      {
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setTranslationX(view, 0);
        // The original height parameter, such as WRAP_CONTENT, is restored so the view keeps
        // resizing with its content afterwards.
        lp.height = originalLpHeight;
        view.setLayoutParams(lp);
        ViewUtils.setGone(view, false);
      }

      @Override
      public void onAnimationStart(Animator animation)
      {
        // The view is made visible as the animation starts, because a GONE view is not drawn and
        // the growth from 0 would not be seen.
        ViewUtils.setGone(view, false);
      }
    });

    heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator)
      {
        // Same per-frame height update as the hide animator, counting up from 0 to the measured
        // height.
        lp.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(lp);
      }
    });
    return heightAnim;
  }

}
