package app.api.dto;

import e.d.d.q.b;

/**
 * Sends use_direct; a null Boolean is passed through unchanged.
 */
public class DirectCallSetting {
    @b("use_direct")
    private Boolean useDirect;

    public DirectCallSetting(Boolean useDirect) {
        this.useDirect = useDirect;
    }
}
