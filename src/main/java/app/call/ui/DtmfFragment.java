/*
 * In-call keypad that sends DTMF digits. Each key press appends the digit to the displayed number,
 * plays a local tone when a ToneGenerator exists and reports the digit to the host's Listener. The
 * tone generator and binding live only from onCreateView to onDestroyView, and the touch handlers
 * read both. onAttach must succeed first, because the handlers call the listener without a null
 * check.
 */
package app.call.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldavio.android_app.R;

import app.ui.binding.CardBinding;
import app.ui.binding.KeypadBinding;
import app.util.AppLog;

public class DtmfFragment extends Fragment {
  public CardBinding binding;
  public ToneGenerator toneGenerator;
  public Listener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails at attach time if the host does not implement the callback.
    if (!(context instanceof Listener)) {
      throw new ClassCastException(context.toString() + "must implement DtmfFragment.Listener");
    }
    listener = (Listener) context;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try
    {
      // Volume 50 on ToneGenerator's 0 to 100 scale, played on the DTMF stream.
      toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, /* volume */ 50);
    }
    catch (RuntimeException e) {
      AppLog.log(5, "DtmfFragment", "ToneGenerator init failed: " + e.toString());
      AppLog.logException(e);
    }

    View view = inflater.inflate(R.layout.fragment_dtmf, container, false);
    FloatingActionButton actionButton = view.findViewById(R.id.btn_end_call);
    // Each required view is checked, and a missing one throws with its resource name, so a layout
    // change fails at inflation instead of later.
    if (actionButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.btn_end_call)));
    }
    View divider = view.findViewById(R.id.divider);
    if (divider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.divider)));
    }
    ConstraintLayout constraintLayout = (ConstraintLayout) view;
    View keypadView = view.findViewById(R.id.keypad);
    if (keypadView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.keypad)));
    }
    KeypadBinding keypadBinding = KeypadBinding.bind(keypadView);
    TextView numberDisplay = view.findViewById(R.id.number_display);
    if (numberDisplay == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.number_display)));
    }
    // Bundles the checked views; the code below reaches the keys through binding.contentView and
    // the end-call button through binding.actionButton.
    this.binding = new CardBinding(constraintLayout, actionButton, divider, constraintLayout, keypadBinding, numberDisplay);

    // Each key gets the digit string to append and send, plus the matching ToneGenerator tone; "*"
    // plays TONE_DTMF_S and "#" plays TONE_DTMF_P.
    keypadBinding.key2.setOnTouchListener(new DigitTouchListener("1", ToneGenerator.TONE_DTMF_1));
    binding.contentView.key3.setOnTouchListener(new DigitTouchListener("2", ToneGenerator.TONE_DTMF_2));
    binding.contentView.key4.setOnTouchListener(new DigitTouchListener("3", ToneGenerator.TONE_DTMF_3));
    binding.contentView.key5.setOnTouchListener(new DigitTouchListener("4", ToneGenerator.TONE_DTMF_4));
    binding.contentView.key6.setOnTouchListener(new DigitTouchListener("5", ToneGenerator.TONE_DTMF_5));
    binding.contentView.key7.setOnTouchListener(new DigitTouchListener("6", ToneGenerator.TONE_DTMF_6));
    binding.contentView.key8.setOnTouchListener(new DigitTouchListener("7", ToneGenerator.TONE_DTMF_7));
    binding.contentView.key9.setOnTouchListener(new DigitTouchListener("8", ToneGenerator.TONE_DTMF_8));
    binding.contentView.key0.setOnTouchListener(new DigitTouchListener("9", ToneGenerator.TONE_DTMF_9));
    binding.contentView.key1.setOnTouchListener(new DigitTouchListener("0", ToneGenerator.TONE_DTMF_0));
    binding.contentView.keyStar.setOnTouchListener(new DigitTouchListener("*", ToneGenerator.TONE_DTMF_S));
    binding.contentView.keyHash.setOnTouchListener(new DigitTouchListener("#", ToneGenerator.TONE_DTMF_P));
    // The action button is wired to CallActionClickListener for this fragment.
    binding.actionButton.setOnClickListener(new CallActionClickListener(this));

    return binding.rootLayout;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();

    // Clearing the binding lets the old view hierarchy be collected, and releasing the generator
    // frees its audio resources; a new one is created on the next onCreateView.
    binding = null;
    if (toneGenerator != null) {
      toneGenerator.release();
      toneGenerator = null;
    }
  }

  /**
   * Callback the host implements to end the call and to receive each dialed digit.
   */
  public interface Listener {
    void onEndCall();

    void onDigitDialed(String str);
  }

  /**
   * Touch handler for one keypad key, bound to a digit string and a tone code.
   */
  public class DigitTouchListener implements View.OnTouchListener {
    public final String digit;

    public final int toneCode;

    public DigitTouchListener(String digit, int toneCode) {
      this.digit = digit;
      this.toneCode = toneCode;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // Acts only on the initial press, so holding or releasing a key does not repeat the digit.
      // For example, a key bound to "5" appends "5", plays TONE_DTMF_5 for 200 ms and sends "5"
      // once.
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
      {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        binding.titleText.append(digit);
        if (toneGenerator != null) {
          toneGenerator.startTone(toneCode, 200);
        }
        listener.onDigitDialed(digit);
      }
      // Returning false leaves the event unconsumed, so the view's own press and click handling
      // still runs.
      return false;
    }
  }
}
