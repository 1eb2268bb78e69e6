/*
 * Registers for package-added broadcasts and, on each one, calls TaskUtils.checkEvent without
 * looking at which package arrived.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ew.sdk.adboost.utils.TaskUtils;

/**
 * Notes each app installed for an install task.
 */
public class PackageReceiver extends BroadcastReceiver {
    private final Context context;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // The added broadcast carries a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // System broadcasts such as this one still arrive with the not-exported flag.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskUtils.checkEvent();
    }
}
