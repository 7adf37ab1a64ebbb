// Stands in for org.webrtc (google-webrtc), which is not served here: the log sink interface that
// PeerConnectionFactory.InitializationOptions.Builder.setInjectableLogger takes.
package org.webrtc;

public interface Loggable {
  void onLogMessage(String message, Logging.Severity severity, String tag);
}
