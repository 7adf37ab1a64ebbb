package app.ui.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Exposes a ScrollView form's two text inputs and a material switch. The constructor stores
 * editTextFirst, editTextSecond and switchView from the parameters of the same names, in the order
 * they appear after the two layouts.
 */
public final class SettingsFormBinding {
  public final ScrollView root;

  public final TextInputEditText editTextFirst;

  public final TextInputEditText editTextSecond;

  public final SwitchMaterial switchView;

  public SettingsFormBinding(ScrollView root, TextInputLayout layout1, TextInputLayout layout2,
      TextInputEditText editTextFirst, TextInputEditText editTextSecond, SwitchMaterial switchView,
      TextView text) {
    this.root = root;
    this.editTextFirst = editTextFirst;
    this.editTextSecond = editTextSecond;
    this.switchView = switchView;
  }
}
