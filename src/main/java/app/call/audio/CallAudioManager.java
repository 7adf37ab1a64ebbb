/*
 * Routes call audio between a Bluetooth headset, the earpiece and the speakerphone, and plays the
 * ringtone, looping sound effects and the call-ended tone. start() saves the current mode,
 * speakerphone and mute settings, requests transient audio focus, brings up the headset proxy held
 * in BluetoothManager and then runs updateAudioDeviceState2(). stop() tears the proxy down and
 * restores the saved settings, so the two calls are meant to be paired. updateAudioDeviceState2()
 * rebuilds the device list, starts or stops SCO audio, picks the active device and broadcasts the
 * result. Focus changes flow through focusChangeListener into setPlaybackEnabled(), which shares
 * hasAudioFocus with the playback methods.
 */
package app.call.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldavio.android_app.R;
import com.beldavio.android_app.calls.CallService;

import app.call.audio.BluetoothManager.BluetoothState;
import app.util.AppLog;
import app.util.MediaPlayerFactory;
import app.util.PermissionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Audio manager for 1:1 calls. Manages switching between available audio devices and
 * supported output modes:
 * - BLUETOOTH:  Bluetooth headset if available
 * - PHONE:      Handset
 * - SPEAKER:    Speakerphone
 *
 * When started (see {@link CallAudioManager#start()}), requests audio focus and
 * connects the SCO channel of an available bluetooth headset.
 *
 * By default, a bluetooth headset is used if connected, otherwise the phone earpiece
 * (or the speakerphone on devices without telephony).
 */
public class CallAudioManager
{
	/** Device change listener */
	public interface DeviceChangeListener
	{
	}

	public final AudioManager audioManager;
	public final Context appContext;
	public final DeviceChangeListener listener;

	/**
	 * Created lazily by playRingtone() and dropped by stopRingtone(); a non-null ringtone that is
	 * not playing is started later by setPlaybackEnabled(true).
	 */
	@Nullable
	public Ringtone ringtone;				// ring tone
	@Nullable
	public MediaPlayer ringbackPlayer;		// ringback tone
	/**
	 * Resource id of the looping sound held in ringbackPlayer; 0 means no sound, and
	 * playSoundEffect() compares against it to avoid restarting the same sound.
	 */
	public int currentSoundResId;

	/**
	 * Guards start() and stop() so each runs its body only once per pairing.
	 */
	public boolean started;
	/**
	 * Set by start() from the focus request result and by setPlaybackEnabled() on focus changes;
	 * every method that starts sound checks it first.
	 */
	public boolean hasAudioFocus;

	/**
	 * Captured in start() and written back in stop(), so the call leaves mode, speakerphone and
	 * microphone mute as it found them.
	 */
	public int savedAudioMode;
	public boolean savedSpeakerphoneOn;
	public boolean savedMicMute;

	/**
	 * selectedDevice is what updateAudioDeviceState2() last applied; userSelectedDevice is the
	 * preference it tries to honour, where NONE and BLUETOOTH both let the code fall back to its
	 * default.
	 */
	public AudioDevice selectedDevice;		// Selected audio device
	public AudioDevice userSelectedDevice; // User-selected audio device

	/**
	 * Maps each usable device to its display name; updateAudioDeviceState2() replaces it with a
	 * new map each run, so compare it with equals().
	 */
	public Map<AudioDevice, String> availableDevices = new HashMap<>();

	public final BluetoothManager bluetoothManager;

	/**
	 * An {@link AudioManager.OnAudioFocusChangeListener} implementation to respond to audio focus change events.
	 * <p>
	 * Chooses an appropriate action based on the amount of audio focus gained or lost.
	 */
	public final AudioManager.OnAudioFocusChangeListener focusChangeListener =
		new AudioManager.OnAudioFocusChangeListener()
		{

			// Only full and transient gains and losses change playback; the ducking variants are
			// logged and leave playback as it is.
			@Override
			public void onAudioFocusChange(int focusChange)
			{
				// Update audio playback to reflect current focus.
				switch (focusChange)
				{
					case AudioManager.AUDIOFOCUS_GAIN:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus gained");
						setPlaybackEnabled(true);
						break;
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus gained transient");
						// Start playback.
						setPlaybackEnabled(true);
						break;
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus gained transient may duck");
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus lost");
						// Stop playback.
						setPlaybackEnabled(false);
						break;
					// A transient loss is handled like a full loss: the ringtone is stopped
					// outright and only the ringback player is paused, see setPlaybackEnabled().
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus lost transient");
						// Pause playback
						setPlaybackEnabled(false);
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): Audiofocus lost transient can duck");
						break;
					default:
						AppLog.log(Log.DEBUG, TAG, "onAudioFocusChange(): focusChange=" + focusChange);
				}
			}
		};

	// Audio focus request (API 26+)
	public AudioFocusRequest focusRequest;

	/** Constructor */
	public CallAudioManager(@NonNull Context context, DeviceChangeListener listener)
	{
		// Keeps the application context, so the manager does not hold on to the caller's context
		// beyond this call.
		this.appContext = context.getApplicationContext();
		this.listener = listener;
		this.audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		// BluetoothManager gets this instance too; its fields are driven directly from start(),
		// stop() and updateAudioDeviceState2().
		bluetoothManager = new BluetoothManager(context, this);
	}

	/** Starts CallAudioManager */
	public void start()
	{
		// A second start() without stop() would overwrite the saved audio state with in-call
		// values, so it returns early.
		if (started)
		{
			AppLog.log(Log.WARN, TAG, "start(): Already running!");
			return;
		}

		started = true;

		// Save current audio state
		savedAudioMode = audioManager.getMode();
		savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		savedMicMute = audioManager.isMicrophoneMute();

		// Request audio focus for playback
		int focusResult;
		// API 26+ needs an AudioFocusRequest, kept in focusRequest so stop() can abandon the same
		// request; older versions key focus by the listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			AudioAttributes audioAttributes =
				new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();
			// Delayed gain is accepted, so the request may return AUDIOFOCUS_REQUEST_DELAYED and
			// focus then arrives later through focusChangeListener.
			focusRequest =
				new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
					.setAudioAttributes(audioAttributes)
					.setAcceptsDelayedFocusGain(true)
					.setOnAudioFocusChangeListener(focusChangeListener)
					.build();
			focusResult = audioManager.requestAudioFocus(focusRequest);
		}
		else
		{
			focusResult = audioManager.requestAudioFocus(
				focusChangeListener,
				AudioManager.STREAM_VOICE_CALL,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
		{
			hasAudioFocus = true;
			AppLog.log(Log.DEBUG, TAG, "start(): AudioFocus request granted");
		}
		else
		{
			// Playback stays silent until a gain callback sets hasAudioFocus again through
			// setPlaybackEnabled(true).
			hasAudioFocus = false;
			AppLog.log(Log.WARN, TAG, "start(): AudioFocus request not immediately granted");
		}

		// Initialize sound device preference: BT headset preferred.
		userSelectedDevice = AudioDevice.BLUETOOTH;
		// NONE never equals the device the update picks, so the first update always applies the
		// speakerphone setting and broadcasts once.
		selectedDevice = AudioDevice.NONE;
		availableDevices.clear();

		// Start bluetooth proxy
		AppLog.log(Log.DEBUG, "BluetoothManager", "start()");
		// Each failed check below only logs and leaves Bluetooth out; the device update at the end
		// still runs.
		if (!PermissionUtils.hasPermissions(bluetoothManager.context, "android.permission.BLUETOOTH"))
		{
			AppLog.log(Log.ERROR, "BluetoothManager", "start(): BLUETOOTH permission not granted");
		}
		else if (bluetoothManager.state != BluetoothState.UNINITIALIZED)
		{
			AppLog.log(Log.WARN, "BluetoothManager", "start(): BluetoothManager already started");
		}
		else
		{
			// Clears leftovers from an earlier session; connectionAttempts restarts at 0 so
			// updateAudioDeviceState2() allows two fresh SCO attempts.
			bluetoothManager.headsetProxy = null;
			bluetoothManager.headsetDevice = null;
			bluetoothManager.connectionAttempts = 0;
			bluetoothManager.adapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothManager.adapter == null)
			{
				AppLog.log(Log.WARN, "BluetoothManager", "start(): Device does not support Bluetooth");
			}
			else if (!bluetoothManager.audioManager.isBluetoothScoAvailableOffCall())
			{
				AppLog.log(Log.WARN, "BluetoothManager", "start(): Bluetooth SCO audio is not available off call");
			}
			else
			{
				BluetoothAdapter adapter = bluetoothManager.adapter;
				AppLog.log(Log.DEBUG, "BluetoothManager", "BluetoothAdapter:  enabled=" + adapter.isEnabled()
					+ ", state=" + bluetoothManager.stateToString(adapter.getState())
					+ ", name=" + adapter.getName() + ", address=" + adapter.getAddress());

				// Log paired devices
				Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
				if (!bondedDevices.isEmpty())
				{
					AppLog.log(Log.DEBUG, "BluetoothManager", "paired devices:");
					for (BluetoothDevice device : bondedDevices)
					{
						AppLog.log(Log.DEBUG, "BluetoothManager", " name=" + device.getName() + ", address=" + device.getAddress());
					}
				}

				// The proxy itself arrives asynchronously through profileListener; on a false
				// return the receiver is not registered and the state is left unchanged.
				if (!bluetoothManager.adapter.getProfileProxy(bluetoothManager.context, bluetoothManager.profileListener, BluetoothProfile.HEADSET))
				{
					AppLog.log(Log.ERROR, "BluetoothManager", "start(): Failed to get Bluetooth Headset profile proxy");
				}
				else
				{
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
					filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
					bluetoothManager.context.registerReceiver(bluetoothManager.receiver, filter);
					AppLog.log(Log.DEBUG, "BluetoothManager", "start(): HEADSET profileState="
						+ bluetoothManager.stateToString(bluetoothManager.adapter.getProfileConnectionState(BluetoothProfile.HEADSET)));
					// Leaving UNINITIALIZED marks the proxy as running: a repeated start skips
					// setup, and stop() checks it before unregistering the receiver and closing
					// the proxy.
					bluetoothManager.state = BluetoothState.HEADSET_UNAVAILABLE;
					AppLog.log(Log.DEBUG, "BluetoothManager", "start(): Bluetooth proxy started");
				}
			}
		}
		// Runs even when Bluetooth setup failed, so the earpiece or speaker is still chosen and
		// broadcast at start.
		updateAudioDeviceState2();

		AppLog.log(Log.DEBUG, TAG, "start(): AudioManager started");
	}

	/**
	 * Undoes start(): restores the saved mute, speakerphone and mode, and releases focus. This
	 * only runs when started is true, so a second stop only logs.
	 */
	public void stop()
	{
		if (!started) {
			AppLog.log(android.util.Log.INFO, "CallAudioManager", "stop(): Cannot stop, not started!");
		} else {
			started = false;
			stopRingtone();
			stopSoundEffect();
			AppLog.log(android.util.Log.DEBUG, "BluetoothManager",
					"stop(): bluetoothState=" + bluetoothManager.state);
			// stopScoAudio() runs whenever an adapter exists, even if setup never left
			// UNINITIALIZED, for example when the profile proxy request failed.
			if (bluetoothManager.adapter != null) {
				bluetoothManager.stopScoAudio();
				// The receiver is only unregistered when start() registered it, since
				// unregistering an unknown receiver throws IllegalArgumentException.
				if (bluetoothManager.state != BluetoothState.UNINITIALIZED) {
					bluetoothManager.context.unregisterReceiver(bluetoothManager.receiver);
					bluetoothManager.cancelTimer();
					BluetoothHeadset bluetoothHeadset = bluetoothManager.headsetProxy;
					if (bluetoothHeadset != null) {
						bluetoothManager.adapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
						bluetoothManager.headsetProxy = null;
					}
					bluetoothManager.adapter = null;
					bluetoothManager.headsetDevice = null;
					bluetoothManager.state = BluetoothState.UNINITIALIZED;
					AppLog.log(android.util.Log.DEBUG, "BluetoothManager", "stop(): Bluetooth proxy stopped");
				}
			}
			audioManager.setMicrophoneMute(savedMicMute);
			audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
			audioManager.setMode(savedAudioMode);
			// Branches the same way as start(); focusRequest is cleared so the next start() builds
			// a fresh request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				audioManager.abandonAudioFocusRequest(focusRequest);
				focusRequest = null;
			} else {
				audioManager.abandonAudioFocus(focusChangeListener);
			}
			AppLog.log(android.util.Log.DEBUG, "CallAudioManager", "stop(): AudioManager stopped");
		}
	}

	/** Updates available devices and the selected audio device */
	public void updateAudioDeviceState2()
	{
		AppLog.log(Log.DEBUG, TAG, "--- updateAudioDeviceState(): bluetoothState="+bluetoothManager.state);
		AppLog.log(Log.DEBUG, TAG, "Device status:  available="+availableDevices+", selected="+selectedDevice+", userSelected="+userSelectedDevice);
		// Check for user selected bt device (and dialog pairing disconnected)
		if (userSelectedDevice == AudioDevice.BLUETOOTH && bluetoothManager.state == BluetoothState.SCO_DISCONNECTING)
		{
			AppLog.log(Log.DEBUG, TAG, "updateAudioDeviceState(): BT disconnecting, resetting user selection");
			userSelectedDevice = AudioDevice.NONE;
		}

		// Reset headset state
		if (bluetoothManager.state == BluetoothState.HEADSET_AVAILABLE ||
			bluetoothManager.state == BluetoothState.HEADSET_UNAVAILABLE ||
			bluetoothManager.state == BluetoothState.SCO_DISCONNECTING)
		{
			bluetoothManager.resetHeadset();
		}

		Map<AudioDevice, String> newAudioDevices = new HashMap<>();

		// Bluetooth headset
		if (bluetoothManager.isHeadsetConnected())
		{
			BluetoothDevice headsetDevice = bluetoothManager.headsetDevice;
			// Uses the headset's own name when the device is known, otherwise a generic label.
			newAudioDevices.put(AudioDevice.BLUETOOTH, headsetDevice != null ? headsetDevice.getName() :
				bluetoothManager.context.getString(R.string.audio_device_bluetooth_headset));
		}

		// Speakerphone
		newAudioDevices.put(AudioDevice.SPEAKER, appContext.getString(R.string.audio_device_speaker));

		// Phone (earpiece)
		if (appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
		{
			// The speaker is always listed, the earpiece only with telephony; a device without
			// telephony ends up with SPEAKER and possibly BLUETOOTH.
			newAudioDevices.put(AudioDevice.PHONE, appContext.getString(R.string.audio_device_phone));
		}

		// Check if device set has changed
		boolean audioDeviceSetUpdated = !availableDevices.equals(newAudioDevices);
		availableDevices = newAudioDevices;

		// Change active audio device if needed
		boolean startBluetooth = bluetoothManager.state == BluetoothState.HEADSET_AVAILABLE &&
			userSelectedDevice == AudioDevice.BLUETOOTH;
		// startBluetooth needs an idle headset and a Bluetooth preference; stopBluetooth needs a
		// live or pending SCO link while the user picked another device. They need different
		// states, so at most one holds.
		boolean stopBluetooth =
			(bluetoothManager.state == BluetoothState.SCO_CONNECTED || bluetoothManager.state == BluetoothState.SCO_CONNECTING)
				&& userSelectedDevice != AudioDevice.NONE && userSelectedDevice != AudioDevice.BLUETOOTH;

		if (bluetoothManager.isHeadsetConnected())
			AppLog.log(Log.DEBUG, TAG, "updateAudioDeviceState(): BT audio - start="+startBluetooth+", stop="+stopBluetooth+", bluetoothState="+bluetoothManager.state);

		// Stop bluetooth SCO audio
		if (stopBluetooth)
		{
			bluetoothManager.stopScoAudio();
			bluetoothManager.resetHeadset();
		}
		// Start bluetooth SCO audio
		else if (startBluetooth)
		{
			AppLog.log(Log.DEBUG, "BluetoothManager", "startScoAudio(): bluetoothState=" + bluetoothManager.state
				+ ", connectionAttempts=" + bluetoothManager.connectionAttempts + ", isScoOn=: " + bluetoothManager.isScoOn());
			boolean scoStarted;
			// Two attempts per start(): from 0 the first attempt sets SCO_CONNECTING and counts 1,
			// a retry counts 2, and a third request lands here.
			if (bluetoothManager.connectionAttempts >= 2)
			{
				AppLog.log(Log.ERROR, "BluetoothManager", "startScoAudio(): BT SCO connection fail - no more attempts");
				scoStarted = false;
			}
			else if (bluetoothManager.state == BluetoothState.HEADSET_AVAILABLE)
			{
				AppLog.log(Log.DEBUG, "BluetoothManager", "startScoAudio(): Starting BT SCO, waiting for ACTION_AUDIO_STATE_CHANGED...");
				// Setting SCO_CONNECTING first makes later updates compute startBluetooth as false
				// while the link is pending, so no second attempt overlaps.
				bluetoothManager.state = BluetoothState.SCO_CONNECTING;
				bluetoothManager.audioManager.startBluetoothSco();
				bluetoothManager.audioManager.setBluetoothScoOn(true);
				bluetoothManager.connectionAttempts++;
				// Time out the SCO connection attempt after 4 seconds
				bluetoothManager.handler.postDelayed(bluetoothManager.scoTimeout, 4000L);
				AppLog.log(Log.DEBUG, "BluetoothManager", "startScoAudio(): Done - bluetoothState=" + bluetoothManager.state
					+ ", SCO is on: " + bluetoothManager.isScoOn());
				scoStarted = true;
			}
			else
			{
				AppLog.log(Log.ERROR, "BluetoothManager", "startScoAudio(): BT SCO connection fail - no headset available");
				scoStarted = false;
			}

			// A failed start hides Bluetooth from the list and forces a broadcast even if the
			// selected device stays the same.
			if (!scoStarted)
			{
				// Remove BT device from list, wait for it to become available
				availableDevices.remove(AudioDevice.BLUETOOTH);
				audioDeviceSetUpdated = true;
			}
		}

		// BLUETOOTH is kept only when the SCO link is connected, and in that state it wins over
		// any user choice.
		AudioDevice newAudioDevice = AudioDevice.BLUETOOTH;

		// Current user selection, unless BT SCO is connected
		if (bluetoothManager.state != BluetoothState.SCO_CONNECTED)
		{
			// NONE and BLUETOOTH both take the default: for example, while SCO is still connecting
			// with Bluetooth preferred, the earpiece is used, or the speaker without telephony.
			if (userSelectedDevice != AudioDevice.BLUETOOTH && userSelectedDevice != AudioDevice.NONE)
				newAudioDevice = userSelectedDevice;
			else
				newAudioDevice = appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
					? AudioDevice.PHONE : AudioDevice.SPEAKER;
		}

		// A change in the device set alone also re-applies the speakerphone setting and
		// re-broadcasts.
		boolean audioDeviceChanged = (newAudioDevice != selectedDevice || audioDeviceSetUpdated);

		// Change selected audio device
		if (audioDeviceChanged)
		{
			AppLog.log(Log.DEBUG,TAG, "setAudioDevice(): device=" + newAudioDevice);
			// Only the speakerphone flag is switched here; Bluetooth routing comes from the SCO
			// calls above.
			switch (newAudioDevice)
			{
				// Speakerphone
				case SPEAKER:
					audioManager.setSpeakerphoneOn(true);
					break;

				// Earpiece and bluetooth headset
				case PHONE:
				case BLUETOOTH:
					audioManager.setSpeakerphoneOn(false);
					break;

				default:
					break;
			}

			selectedDevice = newAudioDevice;
			AppLog.log(Log.DEBUG, TAG, "updateAudioDeviceState(): New device status - available="+availableDevices+", selected="+newAudioDevice);
			// The listener has to be a CallService, since it is cast to one to get the context for
			// the local broadcast; the map is copied into the intent.
			if (listener != null)
			{
				// Broadcast the new device state
				CallService service = (CallService) listener;
				AppLog.log(Log.DEBUG, "CallService", "onAudioDeviceChange(): " + selectedDevice);
				Intent intent = new Intent("com.beldavio.action.AUDIO_STATE_CHANGE");
				intent.putExtra("com.beldavio.extra.AUDIO_DEVICE", selectedDevice);
				intent.putExtra("com.beldavio.extra.AUDIO_DEVICES", new HashMap<>(availableDevices));
				LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
			}
		}

		AppLog.log(Log.DEBUG, TAG, "--- updateAudioDeviceState(): Done");
	}

	/** Starts call ringtone playback */
	public synchronized boolean playRingtone()
	{
		// The ringtone is created once and reused; it is kept even without focus, so
		// setPlaybackEnabled(true) can start it later.
		if (ringtone == null)
		{
			Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
			// Falls back to RingtoneManager's default ringtone URI if the settings constant is
			// null.
			if (uri == null)
			{
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			ringtone = RingtoneManager.getRingtone(appContext, uri);

			if (ringtone == null)
			{
				AppLog.log(Log.WARN, TAG, "playRingtone(): No ringtone found");
				return false;
			}
		}

		if (hasAudioFocus && !ringtone.isPlaying())
		{
			ringtone.play();
		}

		// Returns whether sound is allowed now, not whether a ringtone exists: false both for a
		// missing ringtone and for missing focus.
		return hasAudioFocus;
	}

	/**  Stops ring tone playback if running */
	public synchronized void stopRingtone()
	{
		if (ringtone != null)
		{
			if (ringtone.isPlaying())
			{
				ringtone.stop();
			}
			// Dropping the reference makes the next playRingtone() look the ringtone up again.
			ringtone = null;
		}
	}

	/** Plays call ended tone */
	public void playCallEndedTone()
	{
		// Without focus the tone is skipped, not deferred.
		if (!hasAudioFocus)
			return;

		try
		{
			// Play on STREAM_VOICE_CALL
			final MediaPlayer mp = MediaPlayerFactory.createPlayer(appContext, R.raw.call_ended, 0);
			// Each call creates its own player, which releases itself when the tone ends; it is
			// not kept in a field, so stopSoundEffect() cannot cut it short.
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
		}
		catch (IOException e)
		{
			AppLog.log(Log.ERROR, TAG, "playCallEnded(): Failed to play call ended tone");
			AppLog.logException(e);
		}
	}

	/**
	 * Starts a looping sound in ringbackPlayer, replacing any other one; asking for the sound
	 * already set does nothing. Without focus the player is created but left idle until
	 * setPlaybackEnabled(true) starts it. Because 0 marks no sound, resId 0 returns at once while
	 * nothing plays. On failure both fields are reset, so the same id can be tried again.
	 */
	public final synchronized void playSoundEffect(int resId, int streamType)
	{
		if (resId == currentSoundResId)
			return;				// Same audio already playing

		stopSoundEffect();

		try
		{
			ringbackPlayer = MediaPlayerFactory.createPlayer(appContext, resId, streamType);
			ringbackPlayer.setLooping(true);
			if (hasAudioFocus)
				ringbackPlayer.start();
			currentSoundResId = resId;
		}
		catch (IOException e)
		{
			AppLog.log(Log.ERROR, TAG, "playSoundEffect(): Failed to play ringback tone");
			AppLog.logException(e);
			ringbackPlayer = null;
			currentSoundResId = 0;
		}
	}

	public synchronized void stopSoundEffect()
	{
		// Cleared even when no player exists, so the next playSoundEffect() call starts whatever
		// resource it is given.
		currentSoundResId = 0;
		if (ringbackPlayer != null)
		{
			if (ringbackPlayer.isPlaying())
				ringbackPlayer.stop();
			// After release() the player can't be reused, so the field is nulled to keep
			// setPlaybackEnabled() from touching it.
			ringbackPlayer.release();
			ringbackPlayer = null;
		}
	}

	/** Sets playback state ({@link MediaPlayer#isPlaying()}) according to the given state */
	public final synchronized void setPlaybackEnabled(boolean enabled)
	{
		// Also called from the focus listener, so this is where the focus state checked by the
		// play methods is kept current.
		hasAudioFocus = enabled;

		if (enabled)
		{
			if (ringtone != null  &&  !ringtone.isPlaying())
			{
				// A ringtone stopped on focus loss restarts from the beginning here, while the
				// ringback player below resumes where pause() left it.
				ringtone.play();
			}

			if (ringbackPlayer != null  &&  !ringbackPlayer.isPlaying())
			{
				ringbackPlayer.start();
			}
		}
		else
		{
			if (ringtone != null  &&  ringtone.isPlaying())
			{
				ringtone.stop();
			}

			if (ringbackPlayer != null  &&  ringbackPlayer.isPlaying())
			{
				ringbackPlayer.pause();
			}
		}
	}


	/**
	 * Log tag for this class's own messages; the Bluetooth steps in start() and stop() log under a
	 * separate literal tag.
	 */
	private static final String TAG = CallAudioManager.class.getSimpleName();
}
