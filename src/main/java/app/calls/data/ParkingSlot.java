/*
 * Gson-mapped parking slot whose direction string drives every derived value. A null direction or
 * "open" means the slot is free, "initiator" means the parked call was placed from the from
 * number, and other values are read as the reverse. The number, label, icon and color getters each
 * test direction in this order, so adding a new direction value means updating each of them.
 */
package app.calls.data;

import com.google.gson.annotations.SerializedName;
import com.beldavio.android_app.R;

import java.util.Date;

public class ParkingSlot {

    @SerializedName("short_code")
    private String shortCode;

    @SerializedName("from")
    private String fromNumber;

    @SerializedName("to")
    private String toNumber;

    @SerializedName("slot_number")
    private int slotNumber;

    @SerializedName("direction")
    private String direction;

    @SerializedName("time")
    private Date time;

    public String getShortCode() {
        return this.shortCode;
    }

    public String getDirection() {
        return this.direction;
    }

    /**
     * For "initiator" the caller is the from number. For any other occupied value, such as
     * "recipient", the roles swap and the to number is returned. A free slot has no caller.
     */
    public String getCallerNumber() {
        String number;
        if (this.direction == null || "open".equals(direction)) {
            number = null;
        } else if ("initiator".equals(direction)) {
            number = this.fromNumber;
        } else {
            number = this.toNumber;
        }
        return number;
    }

    public String getCalleeNumber() {
        String number;
        if (this.direction == null || "open".equals(direction)) {
            number = null;
        } else if ("initiator".equals(direction)) {
            number = this.toNumber;
        } else {
            number = this.fromNumber;
        }
        return number;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public Date getTime() {
        return this.time;
    }

    /**
     * Only this helper tells "recipient" apart. A value such as "queued" gets the unknown label
     * here, while getIconRes shows it as inbound and getColorRes as orange.
     */
    public int getStatusLabelRes() {
        int resId;
        if (direction == null || "open".equals(this.direction)) {
            resId = R.string.parking_slot_free;
        } else if ("initiator".equals(this.direction)) {
            resId = R.string.parking_slot_outbound_parked;
        } else if ("recipient".equals(this.direction)) {
            resId = R.string.parking_slot_inbound_parked;
        } else {
            resId = R.string.call_type_unknown;
        }
        return resId;
    }

    public int getIconRes() {
        int resId;
        if (this.direction == null || "open".equals(this.direction)) {
            resId = R.drawable.ic_presence_available;
        } else if ("initiator".equals(this.direction)) {
            resId = R.drawable.ic_call_type_outbound;
        } else {
            resId = R.drawable.ic_call_type_inbound;
        }
        return resId;
    }

    /**
     * Uses just two colors: green for a free slot and orange for any occupied slot, whatever its
     * direction.
     */
    public int getColorRes() {
        int resId;
        if (this.direction == null || "open".equals(this.direction)) {
            resId = R.color.colorGreen;
        } else {
            resId = R.color.colorOrange;
        }
        return resId;
    }

    /**
     * Like the other helpers, this one treats a null direction as open.
     */
    public boolean isOpen() {
        return this.direction == null || "open".equals(this.direction);
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }
}
