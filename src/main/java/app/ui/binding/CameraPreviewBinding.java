/*
 * Exposes a ConstraintLayout root and its CameraX PreviewView. Of the constructor's arguments,
 * only these two become fields, so the preview is the one child callers reach through this
 * binding.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class CameraPreviewBinding {
  public final ConstraintLayout root;

  public final PreviewView previewView;

  public CameraPreviewBinding(ConstraintLayout root, ImageView image, TextView text1,
      TextView text2, PreviewView previewView) {
    this.root = root;
    this.previewView = previewView;
  }
}
