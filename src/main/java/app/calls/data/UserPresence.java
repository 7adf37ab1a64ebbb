/*
 * Gson-mapped presence for one uuid, built from a status string plus optional app, chat, details
 * and time values. The status picks a drawable in getPresenceIconRes, which falls back to
 * getPresenceIcon, where app data can override the connected state. toPresenceModel turns the
 * record into a ParkingSlot whose slot number comes from the uuid.
 */
package app.calls.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.beldavio.android_app.R;
import com.beldavio.android_app.data.PresenceDetails;
import com.beldavio.android_app.data.UserPresenceApp;
import com.beldavio.android_app.data.UserPresenceChat;

import java.util.Date;

public class UserPresence {

  @SerializedName("uuid")
  private String uuid;

  @SerializedName("status")
  private String status;

  @SerializedName("details")
  private PresenceDetails details;

  @SerializedName("time")
  private Long time;

  @SerializedName("chat")
  private UserPresenceChat chat;

  @SerializedName("app")
  private UserPresenceApp app;

  public UserPresence(String uuid, String status) {
    this.uuid = uuid;
    this.status = status;
  }

  /**
   * isConfirmed, isCallConfirmed and isConfirmedCall are true only for a status of exactly
   * "confirmed"; unlike getPresenceIconRes they are case-sensitive, and a null status gives false.
   */
  public boolean isConfirmed() {
    return "confirmed".equals(status);
  }

  public boolean isCallConfirmed() {
    return "confirmed".equals(status);
  }

  public boolean isEarly() {
    return "early".equals(status);
  }

  public boolean isConfirmedCall() {
    return "confirmed".equals(status);
  }

  /**
   * App data wins when present: with DND on, the dnd icon shows only while disconnected and the
   * available icon while connected; an app status of available gives the animated icon whatever
   * isConnected is; any other app state falls through to the plain connected or disconnected icon.
   */
  public final int getPresenceIcon(boolean isConnected) {
    if (app != null) {
      if (app.getDnd()) {
        if (!isConnected) {
          return R.drawable.ic_presence_app_dnd;
        } else {
          return R.drawable.ic_presence_available;
        }
      } else if ("available".equals(app.getStatus())) {
        return R.drawable.anim_presence_app_available;
      }
    }

    if (!isConnected) {
      return R.drawable.ic_presence_disconnected;
    } else {
      return R.drawable.ic_presence_available;
    }
  }

  public UserPresenceChat getChat() {
    return chat;
  }

  public int getPresenceIconRes() {
    if (TextUtils.isEmpty(status)) return getPresenceIcon(false);

    // Status is lowercased first, so "Early" matches early; null or empty status, unavailable,
    // closed and any unknown value use getPresenceIcon(false), while available and open use
    // getPresenceIcon(true).
    switch (status.toLowerCase()) {
      case "early":
        return R.drawable.anim_presence_ringing;
      case "confirmed":
        return R.drawable.ic_presence_busy;
      case "reject_wait":
      case "no_answer_wait":
      case "answer_wait":
        return R.drawable.ic_presence_waiting;
      case "available":
      case "open":
        return getPresenceIcon(true);
      case "unavailable":
      case "closed":
      default:
        return getPresenceIcon(false);
    }
  }

  public void setApp(UserPresenceApp app) {
    this.app = app;
  }

  public void setChat(UserPresenceChat chat) {
    this.chat = chat;
  }

  public void setDetails(PresenceDetails details) {
    this.details = details;
  }

  public void setTime(Long time) {
    this.time = time;
  }

  public ParkingSlot toPresenceModel() {
    ParkingSlot waitingSlot = new ParkingSlot();
    try {
      // The slot number is the part of uuid before the first '@', e.g. "701@host" gives 701; a
      // uuid without '@' is parsed whole.
      String spuId = uuid.split("@")[0];
      waitingSlot.setSlotNumber(Integer.parseInt(spuId));
    } catch (NumberFormatException e) {
      // the part before '@' is not numeric; the slot number stays unset
    }

    // time is read as milliseconds since the epoch.
    if (time != null) waitingSlot.setTime(new Date(time));
    if (details != null) {
      waitingSlot.setDirection(details.getDirection());
      waitingSlot.setFromNumber(details.getFromNumber());
      waitingSlot.setToNumber(details.getToNumber());
    } else {
      // Without details, only the direction is set, to "open".
      waitingSlot.setDirection("open");
    }
    return waitingSlot;
  }
}
