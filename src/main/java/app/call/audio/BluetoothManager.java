/*
 * Keeps the headset's state in one BluetoothState field that the profile listener, the broadcast
 * receiver and the scoTimeout runnable all read and change. Each of them ignores events while
 * state is UNINITIALIZED, so callbacks that arrive before a start or after a stop change nothing.
 * headsetProxy is set only by the profile listener, and every query of the connected devices goes
 * through it. SCO is switched off through AudioManager, and handler is used to remove pending SCO
 * timeouts.
 */
package app.call.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.AppLog;

import java.util.List;

/**
 * Tracks the Bluetooth headset (HFP) and its SCO audio link for {@link CallAudioManager}, which
 * starts it and drives SCO. Every change is passed on through
 * {@link CallAudioManager#updateAudioDeviceState2()}.
 */
public class BluetoothManager
{
	public enum BluetoothState
	{
		UNINITIALIZED,			// not started, or stopped
		HEADSET_UNAVAILABLE,	// proxy started, no headset connected
		HEADSET_AVAILABLE,		// headset connected, SCO off
		SCO_CONNECTING,			// SCO start requested
		SCO_CONNECTED,			// SCO audio on
		SCO_DISCONNECTING		// SCO stop requested
	}

	public final Context context;
	public final CallAudioManager callAudioManager;
	public final AudioManager audioManager;
	/**
	 * Bound to the main looper; cancelTimer() removes scoTimeout from it.
	 */
	public final Handler handler;

	public BluetoothAdapter adapter;
	public BluetoothHeadset headsetProxy;
	/**
	 * Always the first device in the proxy's connected list, or null.
	 */
	public BluetoothDevice headsetDevice;
	public BluetoothState state = BluetoothState.UNINITIALIZED;
	/**
	 * Reset to 0 whenever a headset connection or SCO audio is confirmed.
	 */
	public int connectionAttempts;

	/** Ends an SCO start that got no AUDIO_STATE_CHANGED answer in time. */
	public final Runnable scoTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			// A timeout that fires after SCO has connected, been stopped or been torn down does
			// nothing.
			if (state == BluetoothState.UNINITIALIZED || headsetProxy == null || state != BluetoothState.SCO_CONNECTING)
				return;
			boolean scoConnected = false;
			List<BluetoothDevice> devices = headsetProxy.getConnectedDevices();
			if (!devices.isEmpty())
			{
				// When several devices are connected, only the first is checked for SCO audio.
				headsetDevice = devices.get(0);
				scoConnected = headsetProxy.isAudioConnected(headsetDevice);
			}
			AppLog.log(Log.DEBUG, TAG, "scoTimeout: scoConnected=" + scoConnected);
			if (scoConnected)
			{
				state = BluetoothState.SCO_CONNECTED;
				connectionAttempts = 0;
			}
			else
			{
				// This moves state to SCO_DISCONNECTING and cancels the timer, so the failed start
				// is not left waiting.
				stopScoAudio();
			}
			// Runs in both branches so CallAudioManager can pick a route after the outcome.
			callAudioManager.updateAudioDeviceState2();
		}
	};

	public final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener()
	{
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy)
		{
			// Other profiles, and proxies that arrive after the manager has stopped, are dropped.
			if (profile != BluetoothProfile.HEADSET || state == BluetoothState.UNINITIALIZED)
				return;
			// state is left as it is; the update call that follows decides what happens next.
			headsetProxy = (BluetoothHeadset) proxy;
			callAudioManager.updateAudioDeviceState2();
		}

		@Override
		public void onServiceDisconnected(int profile)
		{
			if (profile != BluetoothProfile.HEADSET || state == BluetoothState.UNINITIALIZED)
				return;
			// This must run before state is overwritten, because stopScoAudio() does nothing
			// unless state is SCO_CONNECTING or SCO_CONNECTED.
			stopScoAudio();
			headsetProxy = null;
			headsetDevice = null;
			// This overrides the SCO_DISCONNECTING that stopScoAudio() may have set.
			state = BluetoothState.HEADSET_UNAVAILABLE;
			callAudioManager.updateAudioDeviceState2();
		}
	};

	/** Headset connection and SCO audio state changes. */
	public final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (state == BluetoothState.UNINITIALIZED)
				return;
			String action = intent.getAction();
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
			{
				// A missing extra reads as STATE_DISCONNECTED, so it is treated as a disconnect.
				int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
				AppLog.log(Log.DEBUG, TAG, "onReceive(): CONNECTION_STATE_CHANGED " + stateToString(connectionState));
				// CONNECTING and DISCONNECTING are only logged; they do not change state and
				// trigger no update.
				if (connectionState == BluetoothProfile.STATE_CONNECTED)
				{
					connectionAttempts = 0;
					callAudioManager.updateAudioDeviceState2();
				}
				else if (connectionState == BluetoothProfile.STATE_DISCONNECTED)
				{
					// Does nothing unless SCO was connecting or connected.
					stopScoAudio();
					callAudioManager.updateAudioDeviceState2();
				}
			}
			else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action))
			{
				// A missing extra reads as audio disconnected.
				int audioState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
				AppLog.log(Log.DEBUG, TAG, "onReceive(): AUDIO_STATE_CHANGED " + stateToString(audioState));
				if (audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED)
				{
					// The pending timeout is removed on any audio connect, even when state is not
					// SCO_CONNECTING.
					cancelTimer();
					// An audio connect that arrives in any other state changes no state and
					// triggers no update.
					if (state == BluetoothState.SCO_CONNECTING)
					{
						state = BluetoothState.SCO_CONNECTED;
						connectionAttempts = 0;
						callAudioManager.updateAudioDeviceState2();
					}
				}
				else if (audioState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && !isInitialStickyBroadcast())
				{
					// isInitialStickyBroadcast() is true for the cached broadcast delivered at
					// registration, so that stale disconnect triggers no update.
					callAudioManager.updateAudioDeviceState2();
				}
			}
		}
	};

	public BluetoothManager(Context context, CallAudioManager callAudioManager)
	{
		this.context = context;
		this.callAudioManager = callAudioManager;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.handler = new Handler(Looper.getMainLooper());
	}

	/** True while a headset is connected, whether or not SCO audio is on. */
	public boolean isHeadsetConnected()
	{
		// SCO_DISCONNECTING does not count, so a headset reads as disconnected while SCO is being
		// stopped.
		return state == BluetoothState.HEADSET_AVAILABLE || state == BluetoothState.SCO_CONNECTING
			|| state == BluetoothState.SCO_CONNECTED;
	}

	/** Re-reads the connected headset: HEADSET_AVAILABLE with one, HEADSET_UNAVAILABLE without. */
	public void resetHeadset()
	{
		// Nothing can be read before the proxy has arrived.
		if (state == BluetoothState.UNINITIALIZED || headsetProxy == null)
			return;
		List<BluetoothDevice> devices = headsetProxy.getConnectedDevices();
		if (devices.isEmpty())
		{
			headsetDevice = null;
			state = BluetoothState.HEADSET_UNAVAILABLE;
		}
		else
		{
			headsetDevice = devices.get(0);
			state = BluetoothState.HEADSET_AVAILABLE;
		}
		AppLog.log(Log.DEBUG, TAG, "resetHeadset(): state=" + state);
	}

	public boolean isScoOn()
	{
		return audioManager.isBluetoothScoOn();
	}

	/** Stops a connecting or connected SCO link. */
	public void stopScoAudio()
	{
		// In any other state this returns at once, so a second call does nothing.
		if (state != BluetoothState.SCO_CONNECTING && state != BluetoothState.SCO_CONNECTED)
			return;
		cancelTimer();
		audioManager.stopBluetoothSco();
		audioManager.setBluetoothScoOn(false);
		// Within this class, only resetHeadset() and onServiceDisconnected() move state on from
		// here.
		state = BluetoothState.SCO_DISCONNECTING;
		AppLog.log(Log.DEBUG, TAG, "stopScoAudio(): state=" + state);
	}

	public void cancelTimer()
	{
		handler.removeCallbacks(scoTimeout);
	}

	public String stateToString(int state)
	{
		// Labels an int extra for logging only; any value not listed logs as INVALID.
		switch (state)
		{
			case BluetoothAdapter.STATE_DISCONNECTED:
				return "DISCONNECTED";
			case BluetoothAdapter.STATE_CONNECTED:
				return "CONNECTED";
			case BluetoothAdapter.STATE_CONNECTING:
				return "CONNECTING";
			case BluetoothAdapter.STATE_DISCONNECTING:
				return "DISCONNECTING";
			case BluetoothAdapter.STATE_OFF:
				return "OFF";
			case BluetoothAdapter.STATE_ON:
				return "ON";
			case BluetoothAdapter.STATE_TURNING_OFF:
				return "TURNING_OFF";
			case BluetoothAdapter.STATE_TURNING_ON:
				return "TURNING_ON";
			default:
				return "INVALID";
		}
	}

	private static final String TAG = "BluetoothManager";
}
