package app.ui

import dagger.android.support.DaggerFragment

/**
 * Fragment injected by Dagger when it attaches; its child fragments are injected through the
 * dispatcher DaggerFragment holds.
 */
abstract class BaseFragment : DaggerFragment()
