/*
 * Screen shown while a call is dialling, with a single cancel button. onAttach requires the host
 * context to implement Listener. onCreateView inflates the layout, checks that the button exists
 * and wires it to CallAddClickListener for this fragment.
 */
package app.call.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldavio.android_app.R;

public class DiallingFragment extends Fragment {
  public Listener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails fast if the host lacks the callback interface.
    if (!(context instanceof Listener)) {
      throw new ClassCastException(context.toString() + "must implement DiallingFragment.Listener");
    }
    listener = (Listener) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_call_dialling, container, false);
    FloatingActionButton button = view.findViewById(R.id.btn_cancel_call);
    if (button == null) {
      // Names the missing view by its resource name, so the layout mismatch is easy to find.
      String resourceName = view.getResources().getResourceName(R.id.btn_cancel_call);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    // The layout's root must be a CoordinatorLayout, or this cast throws.
    CoordinatorLayout layout = (CoordinatorLayout) view;
    button.setOnClickListener(new CallAddClickListener(this));
    return layout;
  }

  /**
   * Callback the host implements to learn that dialling was cancelled.
   */
  public interface Listener {
    void onDialCancelled();
  }
}
