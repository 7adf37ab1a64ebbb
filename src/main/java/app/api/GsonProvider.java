/*
 * Hands out the shared Gson held in the static field ExtraUtils.gson. It throws
 * NullPointerException if that field is null.
 */
package app.api;

import app.util.ExtraUtils;

import com.google.gson.Gson;

import java.util.Objects;

import javax.inject.Provider;

public final class GsonProvider implements Provider {
  @Override
  public Object get() {
    Gson gson = ExtraUtils.gson;
    Objects.requireNonNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }

  /**
   * The provider holds no state, so this one instance serves every caller.
   */
  public static final class InstanceHolder {
    public static final GsonProvider INSTANCE = new GsonProvider();
  }
}
