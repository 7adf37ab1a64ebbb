package app.ui.binding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Holds a ConstraintLayout root with a BottomNavigationView and a FrameLayout. The FrameLayout is
 * stored as fragmentContainer, and all three fields are assigned exactly as passed to the
 * constructor.
 */
public final class MainNavBinding {
  public final ConstraintLayout root;

  public final BottomNavigationView navigation;

  public final FrameLayout fragmentContainer;

  public MainNavBinding(ConstraintLayout root, BottomNavigationView navigation,
      FrameLayout fragmentContainer) {
    this.root = root;
    this.navigation = navigation;
    this.fragmentContainer = fragmentContainer;
  }
}
