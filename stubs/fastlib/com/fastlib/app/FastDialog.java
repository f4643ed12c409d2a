// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog; the listener runs on its positive button.
 */
public class FastDialog extends DialogFragment {
    private DialogInterface.OnClickListener mListener;

    public static FastDialog showMessageDialog(String message, boolean hasCancel) {
        FastDialog dialog = new FastDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("cancel", hasCancel);
        dialog.setArguments(args);
        return dialog;
    }

    public FastDialog setTitle(String title) {
        getArguments().putString("title", title);
        return this;
    }

    public void show(FragmentManager fm, DialogInterface.OnClickListener listener) {
        mListener = listener;
        show(fm, "fastDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", mListener);
        if (getArguments().getBoolean("cancel")) builder.setNegativeButton("取消", null);
        return builder.create();
    }
}
