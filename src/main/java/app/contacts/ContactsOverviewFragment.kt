/*
 * Hosts a two-tab pager of contact list fragments and connects it to a ContactsViewModel shared at
 * activity scope. onCreateView inflates the binding, attaches the pager adapter and tabs, and
 * obtains the view model; onViewCreated and onResume later dereference these with !!. So
 * onCreateView must run before either of them. On each resume the current read-contacts permission
 * is written into the view model. The chats stream is observed only so that failed loads are
 * logged, and the binding is dropped when the view is destroyed.
 */
package app.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.OverviewViewPagerBinding
import app.util.PermissionUtils
import com.beldavio.android_app.R
import javax.inject.Inject
import dagger.android.support.DaggerFragment

class ContactsOverviewFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ContactsViewModelFactory
    /**
     * Null until onCreateView runs; onResume dereferences it with !!, so it depends on the view
     * having been created first.
     */
    private var viewModel: ContactsViewModel? = null
    private var binding: OverviewViewPagerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OverviewViewPagerBinding.inflate(inflater, container, false)
        binding!!.viewPager.adapter = ContactsPagerAdapter(childFragmentManager)
        binding!!.tabs.setupWithViewPager(binding!!.viewPager)
        // Using requireActivity() as the owner scopes the view model to the host activity, so
        // fragments in the same activity that ask for ContactsViewModel get the same instance.
        viewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(ContactsViewModel::class.java)
        // Tied to viewLifecycleOwner, so updates stop when this view is destroyed and the observer
        // is not added twice across view recreations.
        viewModel!!.chats.observe(viewLifecycleOwner, ContactsLoadObserver)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding!!.toolbar)
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, so a permission granted or revoked in system settings while
        // this screen was away is picked up on return.
        viewModel!!.contactsPermissionLiveData.value =
            PermissionUtils.hasReadContactsPermission(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, for example on the back stack; clearing the
        // binding stops it from holding the old view hierarchy.
        binding = null
    }

    /**
     * With this behavior only the visible page is moved to RESUMED; the other page stays at most
     * STARTED.
     */
    inner class ContactsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        /**
         * Each position creates a new ContactsListFragment whose "contact_view_id" argument equals
         * the position (0 or 1). Positions here must match getCount and getPageTitle, because any
         * other position throws.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val contactsListFragment = ContactsListFragment()
                    val bundle = Bundle()
                    bundle.putInt(
                        "contact_view_id",
                        0
                    )
                    contactsListFragment.arguments = bundle
                    contactsListFragment
                }
                1 -> {
                    val contactsListFragment = ContactsListFragment()
                    val mBundle = Bundle()
                    mBundle.putInt(
                        "contact_view_id",
                        1
                    )
                    contactsListFragment.arguments = mBundle
                    contactsListFragment
                }
                else -> throw IllegalStateException("Unexpected position $position")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.contacts_title_all)
                1 -> getString(R.string.contacts_title_internal)
                else -> null
            }
        }

        /**
         * Must equal the number of branches handled in getItem; a larger count would reach the
         * IllegalStateException there.
         */
        override fun getCount(): Int {
            return 2
        }
    }
}
