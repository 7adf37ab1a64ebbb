/*
 * Builds the in-call screen. onAttach stores the host context as listener. onCreateView inflates
 * the layout, checks every required view and keeps them in a ToolbarButtonsBinding. It then gives
 * each button a click handler, gives hold a long-click handler too, and subscribes four observers
 * to the activity-scoped CallViewModel. Every handler and observer is built with this fragment.
 * binding exists only between onCreateView and onDestroyView, while listener is assigned in
 * onAttach and nothing here resets it.
 */
package app.call.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldavio.android_app.R;
import com.beldavio.android_app.widgets.TintableImageButton;

import app.ui.binding.ToolbarButtonsBinding;
import app.call.audio.AudioDevice;

import java.util.HashMap;
import java.util.Map;

import androidx.lifecycle.ViewModelProvider;

/**
 * In-call screen with mute, hold, keypad, audio device, add, transfer and end buttons. The host
 * context must implement CallConnectedFragment.Listener.
 */
public class CallConnectedFragment extends Fragment
{
    /**
     * Host callback taken from the context in onAttach; it is null until the fragment is attached.
     */
    public CallConnectedFragment.Listener listener;
    /**
     * Non-null only from a successful onCreateView until onDestroyView clears it, so any code that
     * reads it after the view is gone must handle null.
     */
    public ToolbarButtonsBinding binding;
    public AudioDevice activeDevice;
    /**
     * Display text per audio device. It starts as an empty HashMap, so lookups return null until
     * entries are added.
     */
    public Map<AudioDevice, String> devices = new HashMap<>();
    
    @Override
    public void onResume() {
        // Adds nothing to the base class; it only delegates to Fragment.
        super.onResume();
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement Listener throws
        // ClassCastException rather than leaving listener null.
        if (context instanceof Listener) {
            // The cast cannot fail because of the instanceof check, and the early return skips the
            // exception below.
            this.listener = (Listener)context;
            return;
        }
        // The message is the host's toString() followed directly by the requirement text.
        final StringBuilder sb = new StringBuilder();
        sb.append(context.toString());
        sb.append("must implement CallConnectedFragment.Listener");
        throw new ClassCastException(sb.toString());
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Takes nothing from the saved-state bundle beyond what Fragment itself restores.
        super.onCreate(bundle);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to viewGroup
        // itself.
        final View inflate = layoutInflater.inflate(R.layout.fragment_call_connected, viewGroup, false);
        // tracks the view being looked up, for the error message below
        int id = R.id.btn_add_call;
        // Each lookup runs only if the previous one succeeded, so the first missing view ends the
        // chain with its ID left in id. For example, if btn_hold is absent, id was just set to
        // R.id.btn_hold and the error names that view.
        final TintableImageButton btnAddCall = (TintableImageButton)inflate.findViewById(R.id.btn_add_call);
        if (btnAddCall != null) {
            id = R.id.btn_audio_device;
            final TintableImageButton btnAudioDevice = (TintableImageButton)inflate.findViewById(R.id.btn_audio_device);
            if (btnAudioDevice != null) {
                id = R.id.btn_end_call;
                final FloatingActionButton btnEndCall = (FloatingActionButton)inflate.findViewById(R.id.btn_end_call);
                if (btnEndCall != null) {
                    id = R.id.btn_hold;
                    final TintableImageButton btnHold = (TintableImageButton)inflate.findViewById(R.id.btn_hold);
                    if (btnHold != null) {
                        id = R.id.btn_keypad;
                        final TintableImageButton btnKeypad = (TintableImageButton)inflate.findViewById(R.id.btn_keypad);
                        if (btnKeypad != null) {
                            id = R.id.btn_mute;
                            final TintableImageButton btnMute = (TintableImageButton)inflate.findViewById(R.id.btn_mute);
                            if (btnMute != null) {
                                id = R.id.btn_transfer;
                                final TintableImageButton btnTransfer = (TintableImageButton)inflate.findViewById(R.id.btn_transfer);
                                if (btnTransfer != null) {
                                    // Reached only after all seven buttons are found. The layout
                                    // root must be a CoordinatorLayout, or this cast throws
                                    // ClassCastException.
                                    final CoordinatorLayout coordinatorLayout = (CoordinatorLayout)inflate;
                                    id = R.id.tv_add_call;
                                    final TextView tvAddCall = (TextView)inflate.findViewById(R.id.tv_add_call);
                                    if (tvAddCall != null) {
                                        id = R.id.tv_audio_device;
                                        final TextView tvAudioDevice = (TextView)inflate.findViewById(R.id.tv_audio_device);
                                        if (tvAudioDevice != null) {
                                            id = R.id.tv_hold;
                                            final TextView tvHold = (TextView)inflate.findViewById(R.id.tv_hold);
                                            if (tvHold != null) {
                                                id = R.id.tv_keypad;
                                                final TextView tvKeypad = (TextView)inflate.findViewById(R.id.tv_keypad);
                                                if (tvKeypad != null) {
                                                    id = R.id.tv_mute;
                                                    final TextView tvMute = (TextView)inflate.findViewById(R.id.tv_mute);
                                                    if (tvMute != null) {
                                                        id = R.id.tv_transfer;
                                                        final TextView tvTransfer = (TextView)inflate.findViewById(R.id.tv_transfer);
                                                        if (tvTransfer != null) {
                                                            // The coordinator layout is passed twice, as root
                                                            // and again among the views. The argument order must
                                                            // match ToolbarButtonsBinding's constructor.
                                                            this.binding = new ToolbarButtonsBinding(coordinatorLayout, btnAddCall, btnAudioDevice, btnEndCall,
                                                                    btnHold, btnKeypad, btnMute, btnTransfer, coordinatorLayout, tvAddCall,
                                                                    tvAudioDevice, tvHold, tvKeypad, tvMute, tvTransfer);
                                                            // Each button gets its own handler instance built
                                                            // with this fragment. Hold also gets a long-click
                                                            // handler, so it reacts to both a tap and a long
                                                            // press.
                                                            btnEndCall.setOnClickListener(new CancelClickListener(this));
                                                            btnMute.setOnClickListener(new SpeakerClickListener(this));
                                                            btnKeypad.setOnClickListener(new BackClickListener(this));
                                                            btnAudioDevice.setOnClickListener(new DeviceClickListener(this));
                                                            btnAddCall.setOnClickListener(new AnswerClickListener(this));
                                                            btnTransfer.setOnClickListener(new ReturnClickListener(this));
                                                            btnHold.setOnClickListener(new HoldClickListener(this));
                                                            btnHold.setOnLongClickListener(new LongClickListener(this));
                                                            // The four observers below are registered on every
                                                            // onCreateView call. Each takes the view lifecycle owner as its first
                                                            // argument and holds this fragment.
                                                            final CallViewModel viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
                                                            viewModel.muteState.observe(getViewLifecycleOwner(), new SpeakerStateObserver(this));
                                                            viewModel.holdState.observe(getViewLifecycleOwner(), new MuteStateObserver(this));
                                                            viewModel.selectedDevice.observe(getViewLifecycleOwner(), new ActiveDeviceObserver(this));
                                                            viewModel.deviceMap.observe(getViewLifecycleOwner(), new DeviceMapObserver(this));
                                                            // Returns the same inflated view through the
                                                            // binding, for the fragment manager to host.
                                                            return this.binding.root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Failure path for any missing view. getResourceName gives a full name of the form
        // package:id/entry, and the method throws instead of returning a partly wired view.
        final String resourceName = inflate.getResources().getResourceName(id);
        final StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(resourceName);
        throw new NullPointerException(sb.toString());
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment, which can outlive its view, does not hold
        // them.
        this.binding = null;
    }
    
    /**
     * Contract the host must implement, checked with instanceof in onAttach.
     */
    public interface Listener
    {
        void onAddCall();
        
        /**
         * Receives the device picked in the device dialog. That dialog's click handler calls this
         * before dismissing itself.
         */
        void onCallSelected(final AudioDevice audioDevice);
        
        void onEndCall();
        
        void onTransferCall();
        
        void onKeypadClick();
        
        /**
         * setMuted and setOnHold receive the requested state, and isMuted lets callers read the
         * current mute state back.
         */
        void setMuted(final boolean muted);
        
        void setOnHold(final boolean onHold);
        
        boolean isMuted();

        boolean onHoldLongPressed();
    }
}
