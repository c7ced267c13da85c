/*
 * Lazily builds one process-wide pair of device IDs. On first access it loads both IDs from
 * DeviceIdStore, makes a secondary ID from the clock when none was stored, and saves the pair
 * back. Later calls return the cached object without touching storage.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

public final class DeviceIdentity {
    private static DeviceIdentity instance;
    public String primaryId;
    public String secondaryId;

    private DeviceIdentity() {
    }

    /**
     * Synchronized, so concurrent first calls build and persist the IDs only once.
     */
    public static synchronized DeviceIdentity getInstance() {
        if (DeviceIdentity.instance == null) {
            DeviceIdentity.instance = new DeviceIdentity();
            final Context context = AppContextHolder.getInstance().context;
            final DeviceIdStore deviceIdStore = new DeviceIdStore(context);
            // The same key pair is used to load here and to save below.
            final String storeKey = com.alipay.sdk.util.b.a(context).a();
            final String storeSubKey = com.alipay.sdk.util.b.a(context).b();
            DeviceIdentity.instance.primaryId = deviceIdStore.loadPrimaryId(storeKey, storeSubKey);
            DeviceIdentity.instance.secondaryId = deviceIdStore.loadSecondaryId(storeKey, storeSubKey);
            if (TextUtils.isEmpty(DeviceIdentity.instance.secondaryId)) {
                final DeviceIdentity instance = DeviceIdentity.instance;
                // Example: 1700000000000 ms is 18bcfe56800 in hex, eleven digits, so the ID
                // becomes 8bcfe56800.
                final String hexString = Long.toHexString(System.currentTimeMillis());
                String secondaryId;
                // keep at most the last 10 hex digits of the timestamp
                if (hexString.length() > 10) {
                    secondaryId = hexString.substring(hexString.length() - 10);
                } else {
                    secondaryId = hexString;
                }
                instance.secondaryId = secondaryId;
            }
            // Runs on every first creation, even when both IDs were loaded; primaryId is saved as
            // loaded, possibly empty.
            deviceIdStore.saveIds(storeKey, storeSubKey, DeviceIdentity.instance.primaryId, DeviceIdentity.instance.secondaryId);
        }
        return DeviceIdentity.instance;
    }
}
