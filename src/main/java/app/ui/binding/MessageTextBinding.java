package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binds a single message text view inside a ConstraintLayout. Unlike the inflate methods
 * elsewhere, bind works on a view tree that already exists and only looks up the tv_message_text
 * child.
 */
public final class MessageTextBinding {
  public final ConstraintLayout root;

  public final TextView messageText;

  public MessageTextBinding(ConstraintLayout root, TextView messageText) {
    this.root = root;
    this.messageText = messageText;
  }

  /**
   * rootView must be a ConstraintLayout, or the cast below throws a ClassCastException. If
   * tv_message_text is missing, the NullPointerException names that resource instead of returning
   * a partial binding.
   */
  public static MessageTextBinding bind(View rootView) {
    // Leaves the block with the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_message_text;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      return new MessageTextBinding((ConstraintLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
