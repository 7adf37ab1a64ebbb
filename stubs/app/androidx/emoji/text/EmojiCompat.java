// Stands in for androidx.emoji:emoji (EmojiCompat), which is not served here: only the members the app
// calls. No emoji font is loaded, so process() hands the text back unchanged.
package androidx.emoji.text;

public class EmojiCompat {
  private static volatile EmojiCompat instance;
  private final Config config;

  private EmojiCompat(Config config) {
    this.config = config;
  }

  public static EmojiCompat init(Config config) {
    if (instance == null) {
      synchronized (EmojiCompat.class) {
        if (instance == null) instance = new EmojiCompat(config);
      }
    }
    return instance;
  }

  /** Like the library: throws IllegalStateException when init() has not been called. */
  public static EmojiCompat get() {
    EmojiCompat result = instance;
    if (result == null) throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
    return result;
  }

  public CharSequence process(CharSequence charSequence) {
    return charSequence;
  }

  public abstract static class Config {
    boolean replaceAll;

    public Config setReplaceAll(boolean replaceAll) {
      this.replaceAll = replaceAll;
      return this;
    }
  }
}
