/*
 * Wraps one item view and looks up its children by id once, keeping them in a SparseArray so
 * repeated binds skip findViewById. Each setter runs over its varargs ids, skips ids with no
 * matching view (and, for the text setters, views that are not TextViews) and returns this for
 * chaining; passing no ids does nothing.
 */
package com.library.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds and caches the child views of one item view, and sets them in chains: every setter takes the
 * value first and then the ids of all the views it applies to.
 */
public class ViewHelper {

    /**
     * Cache of found children keyed by id; ids that are not found are not stored, so they are
     * searched for again on each call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mRootView;

    public ViewHelper(View rootView) {
        this.mRootView = rootView;
    }

    /** The view with this id in the root, cached after the first look-up; null when there is none. */
    public View getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            // findViewById searches the root and its whole subtree, not only direct children.
            view = mRootView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return view;
    }

    public ViewHelper setText(CharSequence text, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            // Subclasses of TextView such as Button also match; other views are skipped.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
        return this;
    }

    public ViewHelper setTextColor(int color, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
        return this;
    }

    public ViewHelper visible(@IdRes int... ids) {
        return setVisibility(View.VISIBLE, ids);
    }

    public ViewHelper invisible(@IdRes int... ids) {
        return setVisibility(View.INVISIBLE, ids);
    }

    public ViewHelper gone(@IdRes int... ids) {
        return setVisibility(View.GONE, ids);
    }

    /**
     * Shared by visible, invisible and gone; GONE also frees the view's space in the layout,
     * INVISIBLE keeps it.
     */
    private ViewHelper setVisibility(int visibility, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }

    public ViewHelper setTag(Object tag, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setTag(tag);
            }
        }
        return this;
    }

    /** Sets (or with null clears) the click listener of the views. */
    public ViewHelper setOnClickLister(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        return this;
    }

    public ViewHelper setSelected(boolean selected, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setSelected(selected);
            }
        }
        return this;
    }

    public ViewHelper setEnable(boolean enable, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setEnabled(enable);
            }
        }
        return this;
    }

    public ViewHelper setBackgroundColor(int color, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    public ViewHelper setBackgroundDrawable(Drawable drawable, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
        return this;
    }

    /** Sets the left margin in px of views whose layout params have margins. */
    public ViewHelper setMarginLeft(int marginLeft, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            // Views whose layout params carry no margins are skipped.
            if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // setLayoutParams, which requests a new layout, is called only when the margin
                // changes; setting 16 on a view already at 16 does nothing.
                if (lp.leftMargin != marginLeft) {
                    lp.leftMargin = marginLeft;
                    view.setLayoutParams(lp);
                }
            }
        }
        return this;
    }

    /** Forgets the cached views. */
    public void clear() {
        // After this, each getView searches the root again.
        mViews.clear();
    }
}
