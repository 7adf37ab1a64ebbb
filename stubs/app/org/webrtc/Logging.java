// Stands in for org.webrtc (google-webrtc), which is not served here: only the severity levels the
// app names.
package org.webrtc;

public class Logging {
  public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}
