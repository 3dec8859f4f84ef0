package com.galvivo.base;

import androidx.fragment.app.Fragment;

/**
 * The AndroidX fragment every fragment of the app builds on.
 */
public abstract class BaseLifecycleFragment extends Fragment {
}
