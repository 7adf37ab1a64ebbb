// Stands in for com.vanniktech:emoji-twitter (TwitterEmojiProvider), which is not served here: hands on to
// the served com.vanniktech:emoji-google provider of the same release (0.7.0).
package com.vanniktech.emoji.twitter;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public final class TwitterEmojiProvider implements EmojiProvider {
  private final GoogleEmojiProvider provider = new GoogleEmojiProvider();

  @Override public EmojiCategory[] getCategories() {
    return provider.getCategories();
  }
}
