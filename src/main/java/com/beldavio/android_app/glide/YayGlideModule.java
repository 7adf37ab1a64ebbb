/*
 * Glide application module: the annotation lets Glide's annotation processor generate the app's
 * API from it, manifest module parsing is turned off, and registerComponents adds nothing, so
 * Glide's defaults apply.
 */
package com.beldavio.android_app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class YayGlideModule extends AppGlideModule {
	@Override
	public boolean isManifestParsingEnabled() {
		return false;
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {}
}
