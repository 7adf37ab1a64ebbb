/*
 * Runs the in-call screen for the call named by an intent extra and connects it to CallService.
 * onCreate checks microphone permission and the call id, binds the views into a
 * ProfileHeaderBinding and builds CallUi. It then observes the view model, registers a local
 * broadcast receiver and binds to the service. Once the service connects, CallUi.showCall reads
 * the service's calls, picks the action fragment for the call's state and pushes hold, mute and
 * audio device values into CallViewModel. Fragment callbacks act on callService for the current
 * callId, and CallReceiver applies state, foreground and audio broadcasts. A proximity wake lock
 * is held from onStart to onStop.
 */
package com.beldavio.android_app.ui.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldavio.android_app.R;
import com.beldavio.android_app.calls.CallService;
import com.beldavio.android_app.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.call.CallSession;
import app.call.CallState;
import app.call.audio.AudioDevice;
import app.call.audio.CallAudioManager;
import app.call.ui.CallConnectedFragment;
import app.call.ui.CallIncomingFragment;
import app.call.ui.CallListAdapter;
import app.call.ui.CallUiObserver;
import app.call.ui.CallViewModel;
import app.call.ui.DelayedCallRunnable;
import app.call.ui.DiallingFragment;
import app.call.ui.DtmfFragment;
import app.call.ui.ParkingConsumer;
import app.call.ui.ParkingErrorConsumer;
import app.prefs.YayPreferences;
import app.api2.ApiService;
import app.util.AppLog;
import app.ui.binding.ProfileHeaderBinding;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the listener interfaces of the four call fragments and the call list adapter, so
 * every button on those screens ends up here and is turned into a call on callService for the
 * current callId.
 */
public class CallActivity extends DaggerAppCompatActivity
		implements CallIncomingFragment.CallIncomingListener, DiallingFragment.Listener,
		CallConnectedFragment.Listener, DtmfFragment.Listener,
		CallListAdapter.CallSelectListener {
	public static final int NONE = 0x0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// From API 27 (O_MR1) the activity methods replace the lock-screen window flags; older
		// releases get the same effect through flags, including FLAG_DISMISS_KEYGUARD. Both
		// branches keep the screen on while the call screen is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
			setTurnScreenOn(true);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED    |
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD    |
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			);
		}
		
		// Without microphone permission the screen closes at once with a toast. The return skips
		// all later setup, so onDestroy finds callReceiver null and serviceBound false and has
		// nothing to undo.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, R.string.permission_required_microphone, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The call id extra is required; when it is absent the problem is logged as an exception
		// and the activity finishes before any views or services are touched.
		callId = getIntent().getStringExtra("com.beldavio.extra.CALL_ID");
		if (callId == null) {
			AppLog.logException(new RuntimeException("No CallID provided to CallActivity"));
			finish();
			return;
		}
		
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		
		// Volume keys control the ring stream
		setVolumeControlStream(AudioManager.STREAM_RING);
		
		// Inflate and bind the call layout
		View view = getLayoutInflater().inflate(R.layout.activity_call, null, false);
		// Each nested lookup first sets missingId to the view it is about to check, so when a
		// lookup returns null the chain falls through to the exception with that id. For example,
		// if tv_cli is absent, the exception names tv_cli.
		ConstraintLayout rootLayout = (ConstraintLayout) view;
		int missingId = R.id.call_fragment_container;
		FrameLayout container = view.findViewById(R.id.call_fragment_container);
		if (container != null) {
			missingId = R.id.group_call_info;
			Group group = view.findViewById(R.id.group_call_info);
			if (group != null) {
				missingId = R.id.iv_contact;
				CircleImageView avatar = view.findViewById(R.id.iv_contact);
				if (avatar != null) {
					missingId = R.id.rv_calls;
					RecyclerView list = view.findViewById(R.id.rv_calls);
					if (list != null) {
						missingId = R.id.tv_call_state;
						TextView title = view.findViewById(R.id.tv_call_state);
						if (title != null) {
							missingId = R.id.tv_cli;
							TextView subtitle = view.findViewById(R.id.tv_cli);
							if (subtitle != null) {
								missingId = R.id.tv_cli_extra;
								TextView badge = view.findViewById(R.id.tv_cli_extra);
								if (badge != null) {
									ProfileHeaderBinding binding = new ProfileHeaderBinding(rootLayout, rootLayout,
											container, group, avatar, list, title, subtitle, badge);
									setContentView(rootLayout);
									// CallUi must exist before the service binds, because
									// onServiceConnected calls callUi.showCall. As a lifecycle
									// observer it also receives ON_START and ON_STOP to toggle its
									// started flag.
									callUi = new CallUi(binding);
									// Let the call UI follow this activity's lifecycle
									getLifecycle().addObserver(callUi);
									
									// showCall and the receiver's AUDIO_STATE_CHANGE branch write
									// holdState, muteState, selectedDevice and deviceMap; only
									// holdState is observed here.
									viewModel = new ViewModelProvider(this).get(CallViewModel.class);
									viewModel.holdState.observe(this, new CallUiObserver(this));
									
									// The receiver is registered once for the three actions that
									// CallReceiver.onReceive handles, and it is unregistered in
									// onDestroy.
									if (callReceiver == null) {
										callReceiver = new CallReceiver();
										IntentFilter filter = new IntentFilter();
										filter.addAction("com.beldavio.action.CALL_STATE_CHANGE");
										filter.addAction("com.beldavio.action.NEW_FOREGROUND");
										filter.addAction("com.beldavio.action.AUDIO_STATE_CHANGE");
										LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, filter);
									}
									
									// Bind to service
									Intent intent = new Intent(this, CallService.class);
									// The bind result is kept so that onDestroy unbinds only after
									// a successful bind. After a failed bind callService stays
									// null, and refreshCurrentCall then finishes the activity.
									serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
									if (!serviceBound) {
										AppLog.logException(new RuntimeException("CallActivity could not bind to CallService"));
									}
									return;
								}
							}
						}
					}
				}
			}
		}
		// Reached only when one of the lookups above returned null; the message carries the
		// resource name of missingId.
		throw new NullPointerException(
				"Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Both checks let onDestroy run safely after an early finish in onCreate. callService is
		// cleared explicitly because unbindService does not trigger onServiceDisconnected.
		if (callReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
			callReceiver = null;
		}
		
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		callService = null;
	}
	
	@SuppressLint("WakelockTimeout")
	@Override
	public void onStart() {
		super.onStart();
		
		// A proximity wake lock blanks the screen while something covers the sensor. It is created
		// once and reused, and the isHeld check stops a second acquire of this reference-counted
		// lock. No timeout is given, so it is held until onStop.
		if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
			if (wakeLock == null) {
				wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
						"com.example:CallActivity");
			}
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				// RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the sensor is
				// clear. The field is then nulled, so the next onStart creates a fresh lock.
				wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
			}
			wakeLock = null;
		}
	}
	
	/**
	 * Shows the service's foreground call, or finishes the activity when there is none.
	 */
	public final void refreshCurrentCall() {
		if (callService == null) {
			finish();
			return;
		}
		
		CallSession call;
		// activeCall is read while holding the service monitor, the same lock that setMuted,
		// setOnHold and the DTMF and transfer callbacks hold.
		synchronized (callService) {
			call = callService.activeCall;
		}
		
		if (call == null) {
			finish();
			return;
		}
		
		// Switching callId here makes every later listener action and broadcast match target this
		// call.
		callId = call.callId;
		callUi.showCall(call);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
//                                  Listeners and Callbacks                                      //
///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onRejectCall() {
		callService.rejectCall(callId);
		// After the reject, refreshCurrentCall moves the screen to the service's active call, or
		// closes it when no call remains.
		refreshCurrentCall();
	}
	
	@Override
	public void onAcceptCall() {
		callService.acceptCall(callId);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
//                                  Listeners and Callbacks                                      //
///////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void setMuted(boolean muted) {
		// All active calls are muted using a single switch
		synchronized (callService) {
			// Mute is set on the platform AudioManager wrapped by CallAudioManager, so it covers
			// the device microphone for all calls. When a listener is set it is cast to
			// CallService, and the MUTE_STATE broadcast returns to this activity's CallReceiver,
			// which updates muteState.
			CallAudioManager audioManager = callService.audioManager;
			audioManager.audioManager.setMicrophoneMute(muted);
			CallAudioManager.DeviceChangeListener listener = audioManager.listener;
			if (listener != null) {
				// Update notification and broadcast to all bound clients
				CallService service = (CallService) listener;
				Intent intent = new Intent("com.beldavio.action.AUDIO_STATE_CHANGE");
				intent.putExtra("com.beldavio.extra.MUTE_STATE", muted);
				LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
				service.updateNotification();
			}
		}
	}
	
	@Override
	public void setOnHold(boolean hold) {
		synchronized (callService) {
			CallSession call = callService.getCall(callId);
			if (call == null) {
				AppLog.log(Log.ERROR, "CallService", "setHold(): Call not found; callId=" + callId);
				// An unknown callId only triggers stopSelfIfIdle; no hold state is changed or
				// broadcast.
				callService.stopSelfIfIdle();
			} else {
				// Taking a call off hold makes it the foreground call and clears pendingCall, the
				// call that onTransferCall set aside, before the hold itself changes.
				if (!hold) {
					callService.setForegroundCall(call);
					synchronized (callService) {
						callService.pendingCall = null;
					}
				}
				call.setHold(hold);
				// The HOLD_STATE broadcast returns to CallReceiver, which sets viewModel.holdState
				// and so drives the hold button.
				Intent intent = new Intent("com.beldavio.action.AUDIO_STATE_CHANGE");
				intent.putExtra("com.beldavio.extra.HOLD_STATE", hold);
				LocalBroadcastManager.getInstance(callService).sendBroadcast(intent);
				callService.updateNotification();
			}
		}
	}
	
	@Override
	@SuppressLint("CheckResult")
	public boolean onHoldLongPressed() {
		String key = preferences.getString(R.string.pref_longpress_parking_key);
		// The preference defaults to true, so parking on long press is on unless the user turned
		// it off. The return value tells the caller whether a parking request was started.
		boolean longPress = preferences.prefs.getBoolean(key, true);
		if (longPress) {
			// The free-parking request runs on the io scheduler and delivers to ParkingConsumer on
			// the main thread, together with the callId current at press time.
			apiService.getFreeParking().subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ParkingConsumer(this, callId),
					    new ParkingErrorConsumer(this));
			return true;
		}
		return false;
	}
	
	@Override
	public void onDialCancelled() {
		callService.endCall(callId);
		// As with reject, the screen then follows the service's remaining active call or finishes.
		refreshCurrentCall();
	}
	
	@Override
	public void onKeypadClick() {
		// The keypad goes onto the back stack, so Back returns to the previous fragment;
		// showFragment ignores the request while CallUi is not started.
		callUi.showFragment(callUi.ongoingFragment, true);
	}
	
	@Override
	public void onDigitDialed(String digits) {
		// Digits go to the call for the current callId; an unknown id is only logged and the
		// digits are dropped.
		synchronized (callService) {
			CallSession call = callService.getCall(callId);
			if (call != null) {
				call.sendDtmf(digits);
			} else {
				AppLog.log(Log.WARN, "CallService", "sendDtmf(): Call not found; callId=" + callId);
			}
		}
	}
	
	@Override
	public void onEndCall() {
		callService.endCall(callId);
		// Unlike reject and cancel, ending does not refresh right away; postUiUpdate runs a
		// DelayedCallRunnable on the UI thread.
		postUiUpdate(this);
	}
	
	@Override
	public void onAddCall() {
		Toast.makeText(this, "Conference Not Implemented", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onTransferCall() {
		// The call to transfer becomes the foreground call, is put on hold and is stored as
		// pendingCall, and its current state is broadcast through notifyCallState. MainActivity
		// then opens on its contacts view; CLEAR_TOP finishes any activities above an existing
		// MainActivity instance.
		synchronized (callService) {
			CallSession call = callService.getCall(callId);
			if (call == null) {
				AppLog.log(Log.ERROR, "CallService", "setTransferring(): Call not found; callId=" + callId);
				callService.stopSelfIfIdle();
			} else {
				callService.setForegroundCall(call);
				call.setHold(true);
				callService.pendingCall = call;
				callService.notifyCallState(call.callId, call.stateHolder.state);
			}
		}
		
		// Bring existing activity to the top of the stack
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.beldavio.extra.VIEW", "contacts");
		startActivity(intent);
	}
	
	@Override
	public boolean isMuted() {
		// Reads the same platform mute flag that setMuted writes, so it also reflects mute changes
		// made elsewhere on the device.
		return callService.audioManager.audioManager.isMicrophoneMute();
	}

	@Override
	public void onCallSelected(AudioDevice device) {
		CallAudioManager audioManager = callService.audioManager;
		AppLog.log(Log.DEBUG, "CallAudioManager", "selectAudioDevice(): device=" + device);
		// Only devices present as keys in availableDevices can be chosen; any other choice is
		// logged and changes nothing. A valid choice is stored as the user's selection and applied
		// by updateAudioDeviceState2.
		if (!audioManager.availableDevices.containsKey(device)) {
			AppLog.log(Log.ERROR, "CallAudioManager", "selectAudioDevice(): " + device + " unavailable");
		} else {
			audioManager.userSelectedDevice = device;
			audioManager.updateAudioDeviceState2();
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
//                                              Other Stuff                                      //
///////////////////////////////////////////////////////////////////////////////////////////////////

	public static void postUiUpdate(CallActivity activity) {
		// runOnUiThread runs the runnable at once when called on the UI thread and posts it
		// otherwise, so this works from binder and broadcast threads alike.
		activity.runOnUiThread(new DelayedCallRunnable(activity));
	}
	
	public final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast accepts only CallService's local binder. The call for the intent's callId
			// is shown at once; if the service does not know it, showCall displays it as
			// disconnected.
			CallService.CallBinder b = (CallService.CallBinder) binder;
			callService = b.getService();
			callUi.showCall(callService.getCall(callId));
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			AppLog.log(Log.INFO, "CallActivity", "Service Disconnected");
			// After this, refreshCurrentCall, updateCallInfo, showCall and lcStartListener find
			// callService null and stop early.
			callService = null;
		}
	};
	
	public CallActivity.CallUi callUi;
	public ApiService apiService;
	
	public YayPreferences preferences;
	public CallService callService;
	/**
	 * True only while a successful bindService is waiting to be unbound in onDestroy.
	 */
	private boolean serviceBound;
	public CallReceiver callReceiver;
	public PowerManager.WakeLock wakeLock;
	public PowerManager powerManager;
	public CallViewModel viewModel;
	
	/**
	 * Id of the call the screen acts on. It starts from the intent and is replaced by
	 * refreshCurrentCall and by NEW_FOREGROUND broadcasts; every listener callback passes it to
	 * the service.
	 */
	public String callId;
	
	/**
	 * started is true between ON_START and ON_STOP. Fragment transactions, status text and contact
	 * updates are skipped while it is false, and the elapsed-time tick runs only while it is true.
	 */
	public class CallUi implements LifecycleObserver {
		public CallSession currentCall;

		/**
		 * The tick reschedules itself 1000 ms ahead before refreshing, so the elapsed timer keeps
		 * counting every second until lcStopListener removes it.
		 */
		public final Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(this, 1000L);
				updateCallInfo();
			}
		};
		
		private CallActivity getActivity() {
			return CallActivity.this;
		}
		
		// Active fragments
		public final CallIncomingFragment incomingFragment;
		public final DiallingFragment     diallingFragment;
		public final CallConnectedFragment    holdFragment;
		public final DtmfFragment       ongoingFragment;
		
		public final CallListAdapter adapter;
		public final FragmentManager fragmentManager;
		public final ProfileHeaderBinding binding;
		public boolean started;
		
		public final Handler handler = new Handler(Looper.getMainLooper());
		
		public CallUi(ProfileHeaderBinding binding) {
			this.binding = binding;
			fragmentManager = getSupportFragmentManager();
			
			// Initialize fragments
			incomingFragment = new CallIncomingFragment();
			diallingFragment = new DiallingFragment();
			holdFragment = new CallConnectedFragment();
			ongoingFragment = new DtmfFragment();
			// Change animations are turned off, so the list, rebound each second by
			// updateCallInfo, does not animate every item.
			binding.list.getItemAnimator().setChangeDuration(0L);
			adapter = new CallListAdapter(getActivity(), CallActivity.this);
			binding.list.setAdapter(adapter);
			LinearLayoutManager layoutManager = new LinearLayoutManager(CallActivity.this, LinearLayoutManager.VERTICAL, false);
			binding.list.setLayoutManager(layoutManager);
		}
		
		public void updateCallInfo() {
			CallService service = getActivity().callService;
			if (service == null) {
				return;
			}
			
			List<CallSession> calls = service.getCalls();
			// The call list replaces the contact header only when there are two or more calls.
			setListVisible(calls.size() > 1);
			adapter.updateCalls(calls, getActivity().callId);
			if (currentCall != null) {
				// DIALLING and RINGING share one text, and other states leave the text unchanged.
				// CONNECTED shows either the hold text or the elapsed mm:ss; for example, 125
				// seconds gives 125/60=2 and 125%60=5, shown as "02:05". Locale.US keeps the
				// digits ASCII.
				switch (currentCall.stateHolder.state) {
					case DIALLING:
					case RINGING:
						setStatusText(
								getActivity().getString(R.string.call_state_dialling));
						break;
					
					case INCOMING:
						setStatusText(
								getActivity().getString(R.string.call_state_incoming));
						break;
					
					case CONNECTED:
						updateContact();
						if (currentCall.isOnHold()) {
							setStatusText(getActivity().getString(R.string.call_state_on_hold));
						} else {
							// Elapsed time as mm:ss
							int seconds = currentCall.getElapsedSeconds();
							setStatusText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
						}
						break;
				}
			}
		}
		
		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		private void lcStartListener() {
			// started is set before showCall, so the fragment, contact and tick steps inside
			// showCall are not skipped after a restart.
			started = true;
			// After being started, update to the latest call in case anything changed
			CallService service = getActivity().callService;
			if (service != null) {
				showCall(service.getCall(getActivity().callId));
			}
		}
		
		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		private void lcStopListener() {
			started = false;
			// Removing the tick stops the per-second refresh while the screen is stopped;
			// lcStartListener re-posts it through showCall.
			handler.removeCallbacks(tickRunnable);
		}
		
		public final void showCall(CallSession call) {
			CallService service = getActivity().callService;
			if (service == null) {
				return;
			}
			
			List<CallSession> calls = service.getCalls();
			setListVisible(calls.size() > 1);
			adapter.updateCalls(calls, getActivity().callId);
			
			// A missing or ended call is shown as disconnected
			if (call == null || CallState.ENDED.equals(call.stateHolder.state)) {
				getActivity().callUi.setStatusText(getActivity().getString(R.string.call_state_disconnected));
				postUiUpdate(getActivity());
			} else {
				currentCall = call;
				
				// Update the header and action view fragments
				updateContact();
				showFragmentForState(call.stateHolder.state);
				if (started) {
					handler.post(tickRunnable);
				}
				
				// Trigger updates to drive button state
				getActivity().viewModel.holdState.setValue(call.isOnHold());
				boolean muted;
				synchronized (getActivity().callService) {
					muted = getActivity().callService.audioManager.audioManager.isMicrophoneMute();
				}
				getActivity().viewModel.muteState.setValue(muted);
				getActivity().viewModel.selectedDevice.setValue(getActivity().callService.audioManager.selectedDevice);
				// An unmodifiable view of availableDevices is passed, so observers cannot change
				// the audio manager's map through it.
				getActivity().viewModel.deviceMap.setValue(Collections.unmodifiableMap(getActivity().callService.audioManager.availableDevices));
			}
		}
		
		public final void showFragment(Fragment fragment, boolean addToBackstack) {
			if (!started) {
				return;
			}
			
			// A replace is committed only when the container holds a different fragment, so
			// repeated state updates add no extra transactions or back stack entries.
			Fragment current = fragmentManager.findFragmentById(binding.container.getId());
			if (current == null || fragment != current) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(binding.container.getId(), fragment);
				if (addToBackstack) {
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}
		}
		
		
		/**
		 * Shows the call list instead of the call information when there is more than one call.
		 *
		 * @param visible True shows the list, false shows the call information
		 */
		public final void setListVisible(boolean visible) {
			// INVISIBLE rather than GONE keeps the hidden views' layout space; the Group applies
			// its visibility to every view it references.
			binding.list.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			binding.group.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
			binding.group.requestLayout();
		}
		
		/**
		 * Updates the call state text.
		 *
		 * @param text String to show as the call state
		 */
		public final void setStatusText(String text) {
			if (!started) {
				return;
			}
			binding.title.setText(text);
		}
		
		/**
		 * Shows the correct fragment for the current call state
		 */
		public final void showFragmentForState(CallState state) {
			// ENDED, FAILED and any other unlisted states leave the current fragment in place.
			switch (state) {
				case INCOMING:
					showFragment(incomingFragment, false);
					break;
				case DIALLING:
				case RINGING:
					showFragment(diallingFragment, false);
					break;
				case CONNECTED:
					showFragment(holdFragment, false);
					break;
			}
		}
		
		/**
		 * Updates the UI to show the correct contact information, including the photo
		 */
		public final void updateContact() {
			if (!started) {
				return;
			}
			// currentCall must be set first; both callers call this only after currentCall is
			// non-null.
			String name = currentCall.getDisplayName();
			String number = currentCall.getRemoteUser();
			
			// Show CLI vs DisplayName format
			binding.subtitle.setText(name);
			// The number is shown separately only when it differs from the display name, ignoring
			// case. A name of "Alice" with number "1001" shows both, while a name equal to the
			// number clears the badge.
			if (!name.equalsIgnoreCase(number)) {
				binding.badge.setText(number);
			} else {
				binding.badge.setText("");
			}
			
			if (currentCall.photoUri != null) {
				binding.avatar.setImageURI(Uri.parse(currentCall.photoUri));
			} else {
				binding.avatar.setImageResource(R.drawable.ic_contact);
			}
		}
	}
	
	public class CallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			
			// callId is switched even when the service is not bound, so the next showCall or
			// refresh uses the new foreground call.
			if ("com.beldavio.action.NEW_FOREGROUND".equals(intent.getAction())) {
				// Update the active call identifier
				callId = intent.getStringExtra("com.beldavio.extra.CALL_ID");
				CallService service = callService;
				if (service != null) {
					callUi.showCall(service.getCall(callId));
				}
			} else if ("com.beldavio.action.CALL_STATE_CHANGE".equals(intent.getAction())) {
				String broadcastCallId = intent.getStringExtra("com.beldavio.extra.CALL_ID");
				
				// Updates of other calls only refresh the call list and status
				if (broadcastCallId == null || !broadcastCallId.equals(callId)) {
					callUi.updateCallInfo();
					return;
				}
				
				CallState state = (CallState) intent.getSerializableExtra("com.beldavio.extra.CALL_STATE");
				String reason = intent.getStringExtra("com.beldavio.extra.REASON");
				AppLog.log(Log.DEBUG, "CallActivity", String.format("Call State Update: %s - %s", broadcastCallId, state));
				
				// ENDED and FAILED both post a delayed UI update; the failure text includes the
				// reason extra, which may be null.
				if (CallState.ENDED.equals(state)) {
					// The ongoing call has ended, update the status and post disconnected
					callUi.setStatusText(getString(R.string.call_state_disconnected));
					postUiUpdate(CallActivity.this);
				} else if (CallState.FAILED.equals(state)) {
					callUi.setStatusText(getString(R.string.call_state_failed, reason));
					postUiUpdate(CallActivity.this);
				} else {
					// Every other state switches the action fragment and refreshes the status text
					// for the focused call.
					callUi.showFragmentForState(state);
					callUi.updateCallInfo();
				}
			} else if ("com.beldavio.action.AUDIO_STATE_CHANGE".equals(intent.getAction())) {
				// Parse the intent and update state
				if (intent.hasExtra("com.beldavio.extra.MUTE_STATE")) {
					boolean muted = intent.getBooleanExtra("com.beldavio.extra.MUTE_STATE", false);
					viewModel.muteState.setValue(muted);
				}
				if (intent.hasExtra("com.beldavio.extra.HOLD_STATE")) {
					boolean hold = intent.getBooleanExtra("com.beldavio.extra.HOLD_STATE", false);
					viewModel.holdState.setValue(hold);
				}
				if (intent.hasExtra("com.beldavio.extra.AUDIO_DEVICES")) {
					Map devices = (Map) intent.getSerializableExtra("com.beldavio.extra.AUDIO_DEVICES");
					viewModel.deviceMap.setValue(devices);
				}
				if (intent.hasExtra("com.beldavio.extra.AUDIO_DEVICE")) {
					AudioDevice selected = (AudioDevice) intent.getSerializableExtra("com.beldavio.extra.AUDIO_DEVICE");
					viewModel.selectedDevice.setValue(selected);
				}
			}
		}
	}
}
