/*
 * Incoming-call screen. onAttach requires the host context to implement CallIncomingListener and
 * stores it. onCreateView inflates the layout, checks for the accept and reject buttons, and gives
 * each a click handler built with this fragment. No binding object is kept, so the views can be
 * reached only through the returned root.
 */
package app.call.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldavio.android_app.R;

public class CallIncomingFragment extends Fragment
{
    public CallIncomingListener listener;
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof CallIncomingListener) {
            this.listener = (CallIncomingListener)context;
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(context.toString());
        sb.append("must implement CallIncomingFragment.Listener");
        throw new ClassCastException(sb.toString());
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_call_incoming, viewGroup, false);
        // id records the view being looked up, so a missing button (accept is checked first, then
        // reject) is named in the exception.
        int id = R.id.btn_accept_call;
        final FloatingActionButton floatingActionButton = (FloatingActionButton)inflate.findViewById(R.id.btn_accept_call);
        if (floatingActionButton != null) {
            id = R.id.btn_reject_call;
            final FloatingActionButton floatingActionButton2 = (FloatingActionButton)inflate.findViewById(R.id.btn_reject_call);
            if (floatingActionButton2 != null) {
                // The layout root must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                final ConstraintLayout constraintLayout = (ConstraintLayout)inflate;
                floatingActionButton.setOnClickListener(new FirstClickListener(this));
                floatingActionButton2.setOnClickListener(new SecondClickListener(this));
                return constraintLayout;
            }
        }
        // The method throws rather than return a screen that lacks a button.
        final String resourceName = inflate.getResources().getResourceName(id);
        final StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(resourceName);
        throw new NullPointerException(sb.toString());
    }
    
    /**
     * Host contract for accepting or rejecting the call, checked by instanceof in onAttach.
     */
    public interface CallIncomingListener
    {
        void onAcceptCall();
        
        void onRejectCall();
    }
}
