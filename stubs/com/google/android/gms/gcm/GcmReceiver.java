// Stand-in for play-services-gcm's GcmReceiver (com.google.android.gms:play-services-gcm): the receiver
// of the message broadcasts (com.google.android.c2dm.intent.RECEIVE) that hands each message to the
// app's GcmListenerService, found by that action in the app's manifest.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(GcmListenerService.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(service, 0);
        if (services.isEmpty()) {
            return;
        }
        service.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
