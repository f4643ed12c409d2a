/*
 * Update prompt built from arguments holding the version, name and install URL. Tapping update
 * queues the APK with the system DownloadManager into the app's external downloads folder and
 * closes the dialog. A receiver on the application context outlives the dialog, waits for that
 * download's completion, unregisters itself and opens the installer on the file.
 */
package com.obreno.xiyangyang.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obreno.xiyangyang.R;

/**
 * 版本更新，下载完成后打开安装界面
 */
public class UpdateDialog extends DialogFragment {
    public static final String ARG_STR_VERSION = "version";
    public static final String ARG_STR_NAME = "name";
    public static final String ARG_STR_INSTALL_URL = "installUrl";

    /**
     * The values travel in the arguments bundle, so they survive the fragment being recreated.
     */
    public static UpdateDialog getInstance(String version, String name, String installUrl) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STR_VERSION, version);
        bundle.putString(ARG_STR_NAME, name);
        bundle.putString(ARG_STR_INSTALL_URL, installUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        ((TextView) view.findViewById(R.id.version)).setText(getArguments().getString(ARG_STR_VERSION));
        ((TextView) view.findViewById(R.id.name)).setText(getArguments().getString(ARG_STR_NAME));
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the click dismiss the dialog even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queued before dismissing, while the fragment's context and arguments are still
                // available.
                download();
                dismissAllowingStateLoss();
            }
        });
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    private void download() {
        // The application context is used because the receiver must keep working after the dialog
        // and its activity are gone.
        final Context context = getContext().getApplicationContext();
        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getArguments().getString(ARG_STR_INSTALL_URL)))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        final long downloadId = dm.enqueue(request);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for each finished download, so only the one
                // queued here is handled.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                // Unregistered on the first matching broadcast, so the installer opens at most
                // once per download.
                context.unregisterReceiver(this);
                // NEW_TASK is required when starting from a non-activity context; the read grant
                // lets the installer open the downloaded file's URI.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(dm.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
