// Stands in for androidx.emoji:emoji-bundled (BundledEmojiCompatConfig), which is not served here.
package androidx.emoji.bundled;

import android.content.Context;
import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
  public BundledEmojiCompatConfig(Context context) {
  }
}
