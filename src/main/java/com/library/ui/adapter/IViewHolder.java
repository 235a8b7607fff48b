/*
 * Item holder contract: clear it, or fetch its ViewHelper.
 */
package com.library.ui.adapter;

public interface IViewHolder {

    void clear();

    ViewHelper getHelper();

}
