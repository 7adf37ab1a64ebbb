/*
 * Wraps a parking slot row. bind takes a card view that is already inflated, looks up five
 * children by id in a fixed order, and passes them with the root to the constructor. The
 * constructor only assigns; the null checks live in bind, so a binding obtained through bind has
 * no null field. When a lookup fails, bind stops there and throws with the resource name of that
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavio.android_app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for R.layout.list_item_parking_slot. Keeps every argument: the card root, the chronometer,
 * one image and three text views, each set once.
 */
public final class ListItemParkingSlotBinding {
  public final MaterialCardView root;

  /**
   * The binding only holds this Chronometer; starting it, stopping it and setting its base are
   * left to the caller.
   */
  public final Chronometer chronometerParkedTime;

  public final ImageView ivCallType;

  public final TextView tvParkedDescription;

  public final TextView tvParkedName;

  public final TextView tvSlotNumber;

  /**
   * Accepts null arguments; only bind checks them.
   */
  public ListItemParkingSlotBinding(MaterialCardView root, Chronometer chronometerParkedTime,
      ImageView ivCallType, TextView tvParkedDescription, TextView tvParkedName, TextView tvSlotNumber) {
    this.root = root;
    this.chronometerParkedTime = chronometerParkedTime;
    this.ivCallType = ivCallType;
    this.tvParkedDescription = tvParkedDescription;
    this.tvParkedName = tvParkedName;
    this.tvSlotNumber = tvSlotNumber;
  }

  public static ListItemParkingSlotBinding bind(View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    // Only the break statements leave this block without returning, so the code after the block
    // runs only when a view is missing.
    missingId: {
      id = R.id.chronometer_parked_time;
      Chronometer chronometerParkedTime = rootView.findViewById(id);
      if (chronometerParkedTime == null) {
        break missingId;
      }

      id = R.id.iv_call_type;
      ImageView ivCallType = rootView.findViewById(id);
      if (ivCallType == null) {
        break missingId;
      }

      id = R.id.tv_parked_description;
      TextView tvParkedDescription = rootView.findViewById(id);
      if (tvParkedDescription == null) {
        break missingId;
      }

      id = R.id.tv_parked_name;
      TextView tvParkedName = rootView.findViewById(id);
      if (tvParkedName == null) {
        break missingId;
      }

      id = R.id.tv_slot_number;
      TextView tvSlotNumber = rootView.findViewById(id);
      if (tvSlotNumber == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView.
      return new ListItemParkingSlotBinding((MaterialCardView) rootView, chronometerParkedTime,
          ivCallType, tvParkedDescription, tvParkedName, tvSlotNumber);
    }
    // For example, if the chronometer and call type are found but tv_parked_description is absent,
    // the message ends with that id's resource name, and tv_parked_name and tv_slot_number are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
