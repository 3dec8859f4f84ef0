package com.galvivo.views;

import android.view.View;

/**
 * Click listener of this package's views, the same as View.OnClickListener.
 */
public interface OnClickListener extends View.OnClickListener {
}
