package app.api.dto;

import e.d.d.q.b;

import java.util.List;

/**
 * Wraps the devices list; each entry is one DeviceSettings.
 */
public class DeviceListResponse {
    @b("devices")
    private List<DeviceSettings> devices;
}
