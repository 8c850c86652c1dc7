package com.jd.android.sdk.coreinfo.device;

import com.weltetia.sdk.uuid.UUID;

/**
 * The device's own id. Device ids are no longer read, so this is empty, as UUID.readDeviceIdOnly.
 */
public final class DeviceIdProvider {
    public static String getId() {
        // Whatever UUID.readDeviceIdOnly gives when it is passed no context.
        return UUID.readDeviceIdOnly(null);
    }
}
