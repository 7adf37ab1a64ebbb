package app.call.ui;

import android.view.View;

public final class AnswerClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public AnswerClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      // Speaker is switched on before the answer is forwarded, so the call starts on speaker.
      listener.setSpeakerEnabled(true);
      fragment.listener.onAnswerClicked();
    }
  }
}
