/*
 * Builds WebRTC media constraints holding optional OfferToReceiveAudio and OfferToReceiveVideo
 * entries, set from the two flags as the strings true or false. Each call returns a new object.
 */
package app.call;

import org.webrtc.MediaConstraints;

public class MediaConstraintsFactory {
    public static boolean webRtcInitialized = false;

    public static MediaConstraints createConstraints(boolean enableAudio, boolean enableVideo) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", enableAudio ? "true" : "false"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", enableVideo ? "true" : "false"));

        return constraints;
    }
}
