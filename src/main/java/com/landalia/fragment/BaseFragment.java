package com.landalia.fragment;

import android.support.v4.app.Fragment;

import com.landalia.widget.NormalDialog;

/** The base of the app's fragments. */
public class BaseFragment extends Fragment {
    /** A fragment's loading dialog (as BaseActivity's). */
    protected NormalDialog dialog;
}
