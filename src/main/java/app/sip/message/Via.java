/*
 * Gson-mapped SIP Via header holding protocol name and version, transport, host, port and branch.
 * It has no accessors, so Gson fills and writes its fields by reflection.
 */
package app.sip.message;

import com.google.gson.annotations.SerializedName;

public class Via {
    @SerializedName("protocol_name")
    private String protocolName;

    @SerializedName("protocol_version")
    private String protocolVersion;

    @SerializedName("transport")
    private String transport;

    @SerializedName("host")
    private String host;

    @SerializedName("port")
    private Integer port;

    @SerializedName("branch")
    private String branch;
}
