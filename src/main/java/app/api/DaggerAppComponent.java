/*
 * Builds the app's object graph for one Application and writes dependencies into the fields of
 * each activity, fragment and service that the app registers for injection. The constructor
 * creates every shared binding in dependency order and wraps most of them in a caching
 * DoubleCheck, so each object is built on its first get and then reused for the life of the
 * component. Every injectable class has a pair of types: an injector factory that casts and
 * null-checks the target, and a members injector that writes the shared instances into the
 * target's fields. buildInjector gathers the factory providers into a map keyed by class and
 * returns a fresh DispatchingAndroidInjector. The application and most activities and fragments
 * receive one of these dispatchers, so framework code can find the right injector for a target by
 * its class. inject(YayApplication) is the entry point that starts the chain.
 */
package app.api;

import android.app.Application;
import android.content.Context;

import app.activation.flow.PairingDependencies;
import app.activation.flow.ActivationRepositoryProvider;
import app.api2.ApiService;
import app.common.core.di.AppComponent;
import app.calls.data.CallHistoryDao;
import app.calls.data.CallHistoryRepository;
import app.calls.data.StorageHolder;
import app.calls.data.CallRepositoryProvider;
import app.calls.data.ContactDao;
import app.calls.data.ContactsRepository;
import app.calls.data.ContactsRepositoryProvider;
import app.calls.data.ShortCodeDao;
import app.calls.data.RepositoryHolder;
import app.calls.data.ShortCodeRepositoryProvider;
import app.calls.data.UserDao;
import app.calls.data.UserRepository;
import app.calls.data.UserRepositoryProvider;
import app.chat.dao.ChatDao;
import app.chat.dao.ChatContactDao;
import app.chat.repository.ChatRepository;
import app.chat.repository.ChatRepositoryProvider;
import app.prefs.YayPreferences;
import app.chat.socket.ChatWebsocketService;
import app.chat.socket.ChatWebsocketServiceProvider;
import app.chat.socket.PresenceWebsocketService;
import app.chat.socket.PresenceWebsocketServiceProvider;
import app.chat.socket.BifrostService;
import app.account.activation.AccountConnectViewModelFactory;
import app.account.activation.AccountConnectViewModelFactoryProvider;
import app.calls.ui.CallHistoryFragment;
import app.calls.ui.ParkingFragment;
import app.calls.ui.RecentsOverviewFragment;
import app.calls.ui.RecentsViewModelFactory;
import app.calls.ui.RecentsViewModelFactoryProvider;
import app.chat.list.ChatListFragment;
import app.chat.list.ChatOverviewFragment;
import app.chat.list.ChatShareActivity;
import app.chat.list.ChatViewModelFactory;
import app.chat.list.ChatViewModelFactoryProvider;
import app.chat.adapter.NewChatSelectFragment;
import app.main.core.ui.contacts.ContactInfoFragment;
import app.contacts.ContactsOverviewFragment;
import app.contacts.ContactsViewModelFactory;
import app.contacts.ContactsViewModelFactoryProvider;
import app.main.core.ui.search.SearchFragment;
import app.di.core.KeypadFragment;
import app.di.core.SearchViewModelFactory;
import app.di.core.SearchViewModelFactoryProvider;
import app.settings.dialog.SettingsViewModelFactory;
import app.inject.presenter.ShortCodesViewModelFactory;
import app.work.SyncWorkerFactory;
import app.inject.presenter.ShortCodesViewModelFactoryProvider;

import com.google.gson.Gson;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.activation.AppVerifyService;
import com.beldavio.android_app.calls.CallService;
import com.beldavio.android_app.calls.OutgoingCallHandler;
import com.beldavio.android_app.calls.RegisterIntentService;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.firebase.YayFirebaseMessagingService;
import com.beldavio.android_app.ui.LaunchActivity;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.activation.AccountConfirmEmailFragment;
import com.beldavio.android_app.ui.activation.AccountConnectDetailsFragment;
import com.beldavio.android_app.ui.activation.AccountConnectFragment;
import com.beldavio.android_app.ui.activation.AccountCreateFragment;
import com.beldavio.android_app.ui.activation.AccountLoginFragment;
import com.beldavio.android_app.ui.activation.AccountPendingActivationFragment;
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment;
import com.beldavio.android_app.ui.activation.OnboardingActivity;
import com.beldavio.android_app.ui.activation.WelcomeFragment;
import com.beldavio.android_app.ui.call.CallActivity;
import com.beldavio.android_app.ui.chat.ChatInviteActivity;
import com.beldavio.android_app.ui.chat.ChatOptionsActivity;
import com.beldavio.android_app.ui.chat.create.NewChatActivity;
import com.beldavio.android_app.ui.chat.create.NewChatGroupDetailsActivity;
import com.beldavio.android_app.ui.chat.create.NewChatGroupMembersActivity;
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity;
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity;
import com.beldavio.android_app.ui.contacts.ContactViewActivity;
import com.beldavio.android_app.ui.settings.DeviceResetActivity;
import com.beldavio.android_app.ui.settings.LinkDeviceActivity;
import com.beldavio.android_app.ui.settings.SettingsActivity;
import com.beldavio.android_app.ui.settings.SettingsFragment;
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity;
import com.beldavio.android_app.ui.settings.accounts.PendingInvitesActivity;
import com.beldavio.android_app.ui.settings.accounts.SecondaryConnectCodeActivity;
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity;
import com.beldavio.android_app.ui.short_codes.ShortCodesActivity;

import com.tinder.scarlet.Lifecycle;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Dependency graph of the app: builds the shared providers and one injector per activity, fragment and service.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Each field from here to keypadFragmentInjector is set once in the constructor and read by
     * buildInjector, where it becomes the map value under the matching class. The dispatcher
     * treats what get returns as an AndroidInjector.Factory for that class, so the provider stored
     * here decides which injector a target of that class receives.
     */
    public Provider<Object> launchActivityInjector;
    public Provider<Object> onboardingActivityInjector;
    public Provider<Object> welcomeFragmentInjector;
    public Provider<Object> activationChoiceFragmentInjector;
    public Provider<Object> accountConnectFragmentInjector;
    public Provider<Object> accountConnectDetailsFragmentInjector;
    public Provider<Object> accountPendingActivationFragmentInjector;
    public Provider<Object> accountLoginFragmentInjector;
    public Provider<Object> accountCreateFragmentInjector;
    public Provider<Object> accountConfirmEmailFragmentInjector;
    public Provider<Object> mainActivityInjector;
    public Provider<Object> callActivityInjector;
    public Provider<Object> settingsActivityInjector;
    public Provider<Object> deviceResetActivityInjector;
    public Provider<Object> accountsViewActivityInjector;
    public Provider<Object> secondaryLoginActivityInjector;
    public Provider<Object> secondaryConnectCodeActivityInjector;
    public Provider<Object> pendingInvitesActivityInjector;
    public Provider<Object> linkDeviceActivityInjector;
    public Provider<Object> settingsFragmentInjector;
    public Provider<Object> contactsOverviewFragmentInjector;
    public Provider<Object> contactInfoFragmentInjector;
    public Provider<Object> contactViewActivityInjector;
    public Provider<Object> recentsOverviewFragmentInjector;
    public Provider<Object> callHistoryFragmentInjector;
    public Provider<Object> parkingFragmentInjector;
    public Provider<Object> shortCodesActivityInjector;
    public Provider<Object> searchFragmentInjector;
    public Provider<Object> chatOverviewFragmentInjector;
    public Provider<Object> chatListFragmentInjector;
    public Provider<Object> chatViewActivityInjector;
    public Provider<Object> chatThreadActivityInjector;
    public Provider<Object> chatOptionsActivityInjector;
    public Provider<Object> chatInviteActivityInjector;
    public Provider<Object> newChatActivityInjector;
    public Provider<Object> newChatSelectFragmentInjector;
    public Provider<Object> newChatGroupMembersActivityInjector;
    public Provider<Object> newChatGroupDetailsActivityInjector;
    public Provider<Object> chatShareActivityInjector;
    public Provider<Object> appVerifyServiceInjector;
    public Provider<Object> callServiceInjector;
    public Provider<Object> firebaseMessagingServiceInjector;
    public Provider<Object> registerIntentServiceInjector;
    public Provider<Object> outgoingCallHandlerInjector;
    public Provider<Object> keypadFragmentInjector;
    /**
     * Returns the exact Application passed to the constructor on every get. InstanceFactory only
     * hands back the stored object, so there is nothing to cache and no DoubleCheck wrapper is
     * applied.
     */
    public Provider<Application> applicationProvider;
    /**
     * Cached, so one OkHttpClient is shared by the API service, both socket clients, CallService
     * and RegisterIntentService. The client is built on the first get from any of them.
     */
    public Provider<OkHttpClient> httpClientProvider;
    /**
     * Cached YayPreferences built from the Application. Every injector below that writes a
     * preferences-like field (preferences, prefs) reads this provider, so all of those fields hold
     * the same object.
     */
    public Provider<YayPreferences> sessionProvider;
    public Provider<Gson> gsonProvider;
    public Provider<ApiService> apiServiceProvider;
    public Provider<AppDatabase> databaseProvider;
    public Provider<UserDao> userDaoProvider;
    public Provider<UserRepository> userRepositoryProvider;
    /**
     * Unlike most bindings around it, this one is stored without a DoubleCheck wrapper, so this
     * class adds no caching of its own. Any reuse of the repository depends on
     * ActivationRepositoryProvider itself and on the cached view-model factory that is built from
     * it.
     */
    public Provider<PairingDependencies> activationRepositoryProvider;
    public Provider<AccountConnectViewModelFactory> activationViewModelFactoryProvider;
    /**
     * Exposes the same Application object, typed as Context, for SearchViewModelFactoryProvider.
     * The DoubleCheck wrapper only caches that single instance.
     */
    public Provider<Context> contextProvider;
    public Provider<SearchViewModelFactory> searchViewModelFactoryProvider;
    public Provider<ContactDao> contactDaoProvider;
    public Provider<ContactsRepository> contactsRepositoryProvider;
    public Provider<ChatDao> chatDaoProvider;
    /**
     * Typed ChatContactDao. ChatRepositoryProvider receives it as its last dependency, after
     * chatDaoProvider, and both DAOs come from the one cached database.
     */
    public Provider<ChatContactDao> messageDaoProvider;
    public Provider<ChatRepository> chatRepositoryProvider;
    public Provider<ShortCodeDao> shortCodeDaoProvider;
    /**
     * Yields a RepositoryHolder built from the short-code DAO, the API service and the user
     * repository. In this component it is read by ContactsViewModelFactoryProvider and
     * ShortCodesViewModelFactoryProvider.
     */
    public Provider<RepositoryHolder> shortCodeRepositoryProvider;
    /**
     * Chat and presence each get their own Lifecycle and BifrostService providers, built by
     * different factory classes. Each of these is cached separately, so the chat and presence
     * sockets are distinct objects.
     */
    public Provider<Lifecycle> chatLifecycleProvider;
    public Provider<BifrostService> chatSocketClientProvider;
    public Provider<ChatWebsocketService> chatWebsocketServiceProvider;
    public Provider<Lifecycle> presenceLifecycleProvider;
    public Provider<BifrostService> presenceSocketClientProvider;
    public Provider<PresenceWebsocketService> presenceWebsocketServiceProvider;
    public Provider<ContactsViewModelFactory> contactsViewModelFactoryProvider;
    /**
     * Yields a StorageHolder built from the API service alone. In this component only
     * RecentsViewModelFactoryProvider reads it.
     */
    public Provider<StorageHolder> callRepositoryProvider;
    public Provider<CallHistoryDao> callHistoryDaoProvider;
    /**
     * Built by app.calls.data.CallHistoryDaoProvider, which is a different class from the
     * same-named one in this package that builds callHistoryDaoProvider. CallService receives this
     * repository directly rather than through a view-model factory.
     */
    public Provider<CallHistoryRepository> callHistoryRepositoryProvider;
    public Provider<RecentsViewModelFactory> recentsViewModelFactoryProvider;
    public Provider<ShortCodesViewModelFactory> shortCodesViewModelFactoryProvider;
    /**
     * Cached, so the chat overview, list, view, thread, options, invite, share and new-chat
     * injectors that read it all hold one ChatViewModelFactory.
     */
    public Provider<ChatViewModelFactory> chatViewModelFactoryProvider;

    /**
     * The dispatcher gets this factory through launchActivityInjector and calls create with the
     * activity being injected. The factory keeps no state and needs no arguments.
     */
    public final class LaunchInjectorFactory implements AndroidInjector.Factory {
        // parameter is unused
        public LaunchInjectorFactory() {
        }

        /**
         * In Java, casting null does not throw, so the requireNonNull after the cast is what
         * rejects a null target. A target of another class fails earlier, at the cast, with
         * ClassCastException.
         */
        @Override
        public AndroidInjector create(Object target) {
            LaunchActivity instance = (LaunchActivity) target;
            Objects.requireNonNull(instance);
            return new LaunchMembersInjector(instance);
        }
    }

    /**
     * An inner class, so it reads the provider fields of the component that created it. Its
     * constructor ignores the argument and the class keeps no fields; inject works only on the
     * target passed to it.
     */
    public final class LaunchMembersInjector implements AndroidInjector {
        public LaunchMembersInjector(LaunchActivity instance) {
        }

        @Override
        public void inject(Object target) {
            LaunchActivity instance = (LaunchActivity) target;
            // Gives the activity a fresh dispatcher of its own, built from the same component
            // providers, which its fragments find when they ask for injection. This call comes
            // before the plain field writes.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Both providers are cached, so every LaunchActivity instance receives the same
            // YayPreferences and UserDao objects. Example: after a relaunch, the new activity
            // holds the same two objects as the old one.
            instance.preferences = sessionProvider.get();
            instance.userDao = userDaoProvider.get();
        }
    }

    /**
     * Same cast-and-check pattern, applied to OnboardingActivity. buildInjector registers it under
     * OnboardingActivity.class through onboardingActivityInjector.
     */
    public final class OnboardingInjectorFactory implements AndroidInjector.Factory {
        public OnboardingInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            OnboardingActivity instance = (OnboardingActivity) target;
            Objects.requireNonNull(instance);
            return new OnboardingMembersInjector(instance);
        }
    }

    public final class OnboardingMembersInjector implements AndroidInjector {
        public OnboardingMembersInjector(OnboardingActivity instance) {
        }

        @Override
        public void inject(Object target) {
            OnboardingActivity instance = (OnboardingActivity) target;
            // Apart from its dispatcher, the onboarding activity needs only preferences. It gets
            // the same cached YayPreferences object that LaunchActivity receives.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            instance.preferences = sessionProvider.get();
        }
    }

    /**
     * Pairs with WelcomeMembersInjector for WelcomeFragment, which is registered through
     * welcomeFragmentInjector.
     */
    public final class WelcomeInjectorFactory implements AndroidInjector.Factory {
        public WelcomeInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            WelcomeFragment instance = (WelcomeFragment) target;
            Objects.requireNonNull(instance);
            return new WelcomeMembersInjector(instance);
        }
    }

    public final class WelcomeMembersInjector implements AndroidInjector {
        public WelcomeMembersInjector(WelcomeFragment instance) {
        }

        @Override
        public void inject(Object target) {
            WelcomeFragment instance = (WelcomeFragment) target;
            // Fragments go through DaggerFragment_MembersInjector rather than the activity
            // variant, because the androidInjector field they receive belongs to the support
            // DaggerFragment base. The fragment's own dispatcher lets its child fragments be
            // injected through it.
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            instance.preferences = sessionProvider.get();
        }
    }

    /**
     * Handles ActivationChoiceFragment. Like every create method here, it returns a new members
     * injector on each call.
     */
    public final class ActivationChoiceInjectorFactory implements AndroidInjector.Factory {
        public ActivationChoiceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ActivationChoiceFragment instance = (ActivationChoiceFragment) target;
            Objects.requireNonNull(instance);
            return new ActivationChoiceMembersInjector(instance);
        }
    }

    public final class ActivationChoiceMembersInjector implements AndroidInjector {
        public ActivationChoiceMembersInjector(ActivationChoiceFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ActivationChoiceFragment instance = (ActivationChoiceFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // The view-model factory provider is cached, so this fragment shares one
            // AccountConnectViewModelFactory with AccountConnectDetailsFragment,
            // AccountPendingActivationFragment and SecondaryConnectCodeActivity.
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles AccountConnectFragment, which is registered through accountConnectFragmentInjector.
     */
    public final class AccountConnectInjectorFactory implements AndroidInjector.Factory {
        public AccountConnectInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountConnectFragment instance = (AccountConnectFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConnectMembersInjector(instance);
        }
    }

    public final class AccountConnectMembersInjector implements AndroidInjector {
        public AccountConnectMembersInjector(AccountConnectFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountConnectFragment instance = (AccountConnectFragment) target;
            // Only the dispatcher is written; AccountConnectFragment receives no other binding
            // from this component.
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
        }
    }

    /**
     * Handles AccountConnectDetailsFragment.
     */
    public final class AccountConnectDetailsInjectorFactory implements AndroidInjector.Factory {
        public AccountConnectDetailsInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountConnectDetailsFragment instance = (AccountConnectDetailsFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConnectDetailsMembersInjector(instance);
        }
    }

    public final class AccountConnectDetailsMembersInjector implements AndroidInjector {
        public AccountConnectDetailsMembersInjector(AccountConnectDetailsFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountConnectDetailsFragment instance = (AccountConnectDetailsFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the same cached activation view-model factory that ActivationChoiceFragment
            // gets.
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles AccountPendingActivationFragment.
     */
    public final class AccountPendingActivationInjectorFactory implements AndroidInjector.Factory {
        public AccountPendingActivationInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountPendingActivationFragment instance = (AccountPendingActivationFragment) target;
            Objects.requireNonNull(instance);
            return new AccountPendingActivationMembersInjector(instance);
        }
    }

    public final class AccountPendingActivationMembersInjector implements AndroidInjector {
        public AccountPendingActivationMembersInjector(AccountPendingActivationFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountPendingActivationFragment instance = (AccountPendingActivationFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the shared activation view-model factory, the same object the other
            // activation screens get.
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles AccountLoginFragment.
     */
    public final class AccountLoginInjectorFactory implements AndroidInjector.Factory {
        public AccountLoginInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountLoginFragment instance = (AccountLoginFragment) target;
            Objects.requireNonNull(instance);
            return new AccountLoginMembersInjector(instance);
        }
    }

    public final class AccountLoginMembersInjector implements AndroidInjector {
        public AccountLoginMembersInjector(AccountLoginFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountLoginFragment instance = (AccountLoginFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Writes the cached ApiService and UserRepository. The repository's factory was given
            // the same apiServiceProvider, so both fields lead back to one ApiService instance.
            instance.yaypiService = apiServiceProvider.get();
            instance.userRepository = userRepositoryProvider.get();
        }
    }

    /**
     * Handles AccountCreateFragment.
     */
    public final class AccountCreateInjectorFactory implements AndroidInjector.Factory {
        public AccountCreateInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountCreateFragment instance = (AccountCreateFragment) target;
            Objects.requireNonNull(instance);
            return new AccountCreateMembersInjector(instance);
        }
    }

    public final class AccountCreateMembersInjector implements AndroidInjector {
        public AccountCreateMembersInjector(AccountCreateFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountCreateFragment instance = (AccountCreateFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // The field names differ from class to class (prefs here, preferences elsewhere), but
            // each one is filled from sessionProvider and holds the same object.
            instance.prefs = sessionProvider.get();
            instance.apiService = apiServiceProvider.get();
        }
    }

    /**
     * Handles AccountConfirmEmailFragment.
     */
    public final class AccountConfirmEmailInjectorFactory implements AndroidInjector.Factory {
        public AccountConfirmEmailInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountConfirmEmailFragment instance = (AccountConfirmEmailFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConfirmEmailMembersInjector(instance);
        }
    }

    public final class AccountConfirmEmailMembersInjector implements AndroidInjector {
        public AccountConfirmEmailMembersInjector(AccountConfirmEmailFragment instance) {
        }

        @Override
        public void inject(Object target) {
            AccountConfirmEmailFragment instance = (AccountConfirmEmailFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Writes the same two bindings as AccountLoginFragment, in the same order. Both come
            // from cached providers.
            instance.yaypiService = apiServiceProvider.get();
            instance.userRepository = userRepositoryProvider.get();
        }
    }

    /**
     * Handles MainActivity, which is registered through mainActivityInjector.
     */
    public final class MainInjectorFactory implements AndroidInjector.Factory {
        public MainInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            MainActivity instance = (MainActivity) target;
            Objects.requireNonNull(instance);
            return new MainMembersInjector(instance);
        }
    }

    public final class MainMembersInjector implements AndroidInjector {
        public MainMembersInjector(MainActivity instance) {
        }

        @Override
        public void inject(Object target) {
            MainActivity instance = (MainActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // MainActivity, KeypadFragment and SearchFragment share the cached
            // SearchViewModelFactory. That factory was built from the Application context, the
            // preferences and the user repository.
            instance.preferences = sessionProvider.get();
            instance.searchViewModelFactory = searchViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles CallActivity.
     */
    public final class CallInjectorFactory implements AndroidInjector.Factory {
        public CallInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            CallActivity instance = (CallActivity) target;
            Objects.requireNonNull(instance);
            return new CallMembersInjector(instance);
        }
    }

    public final class CallMembersInjector implements AndroidInjector {
        public CallMembersInjector(CallActivity instance) {
        }

        @Override
        public void inject(Object target) {
            CallActivity instance = (CallActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Preferences and the API service are both cached, so the call screen sees the same
            // objects that the login and settings screens use.
            instance.preferences = sessionProvider.get();
            instance.apiService = apiServiceProvider.get();
        }
    }

    /**
     * Handles SettingsActivity.
     */
    public final class SettingsInjectorFactory implements AndroidInjector.Factory {
        public SettingsInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            SettingsActivity instance = (SettingsActivity) target;
            Objects.requireNonNull(instance);
            return new SettingsMembersInjector(instance);
        }
    }

    public final class SettingsMembersInjector implements AndroidInjector {
        public SettingsMembersInjector(SettingsActivity instance) {
        }

        @Override
        public void inject(Object target) {
            SettingsActivity instance = (SettingsActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // A new SettingsViewModelFactory is built on every inject rather than cached, while
            // the UserRepository passed to it is the shared one. Example: opening settings twice
            // gives two factories that hold one repository.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles DeviceResetActivity.
     */
    public final class DeviceResetInjectorFactory implements AndroidInjector.Factory {
        public DeviceResetInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            DeviceResetActivity instance = (DeviceResetActivity) target;
            Objects.requireNonNull(instance);
            return new DeviceResetMembersInjector(instance);
        }
    }

    public final class DeviceResetMembersInjector implements AndroidInjector {
        public DeviceResetMembersInjector(DeviceResetActivity instance) {
        }

        @Override
        public void inject(Object target) {
            DeviceResetActivity instance = (DeviceResetActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // As with SettingsActivity, each injection constructs its own SettingsViewModelFactory
            // around the cached UserRepository.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles AccountsViewActivity.
     */
    public final class AccountsViewInjectorFactory implements AndroidInjector.Factory {
        public AccountsViewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AccountsViewActivity instance = (AccountsViewActivity) target;
            Objects.requireNonNull(instance);
            return new AccountsViewMembersInjector(instance);
        }
    }

    public final class AccountsViewMembersInjector implements AndroidInjector {
        public AccountsViewMembersInjector(AccountsViewActivity instance) {
        }

        @Override
        public void inject(Object target) {
            AccountsViewActivity instance = (AccountsViewActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // A fresh settings view-model factory is built for each instance, over the same shared
            // user repository.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles SecondaryLoginActivity.
     */
    public final class SecondaryLoginInjectorFactory implements AndroidInjector.Factory {
        public SecondaryLoginInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            SecondaryLoginActivity instance = (SecondaryLoginActivity) target;
            Objects.requireNonNull(instance);
            return new SecondaryLoginMembersInjector(instance);
        }
    }

    public final class SecondaryLoginMembersInjector implements AndroidInjector {
        public SecondaryLoginMembersInjector(SecondaryLoginActivity instance) {
        }

        @Override
        public void inject(Object target) {
            SecondaryLoginActivity instance = (SecondaryLoginActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Writes the cached UserRepository and ApiService, the same pair that the account
            // login and confirm-email fragments receive.
            instance.userRepository = userRepositoryProvider.get();
            instance.yaypiService = apiServiceProvider.get();
        }
    }

    /**
     * Handles SecondaryConnectCodeActivity.
     */
    public final class SecondaryConnectCodeInjectorFactory implements AndroidInjector.Factory {
        public SecondaryConnectCodeInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            SecondaryConnectCodeActivity instance = (SecondaryConnectCodeActivity) target;
            Objects.requireNonNull(instance);
            return new SecondaryConnectCodeMembersInjector(instance);
        }
    }

    public final class SecondaryConnectCodeMembersInjector implements AndroidInjector {
        public SecondaryConnectCodeMembersInjector(SecondaryConnectCodeActivity instance) {
        }

        @Override
        public void inject(Object target) {
            SecondaryConnectCodeActivity instance = (SecondaryConnectCodeActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // This activity uses the cached activation view-model factory, not the settings one,
            // so it shares that factory with the onboarding fragments.
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles PendingInvitesActivity.
     */
    public final class PendingInvitesInjectorFactory implements AndroidInjector.Factory {
        public PendingInvitesInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            PendingInvitesActivity instance = (PendingInvitesActivity) target;
            Objects.requireNonNull(instance);
            return new PendingInvitesMembersInjector(instance);
        }
    }

    public final class PendingInvitesMembersInjector implements AndroidInjector {
        public PendingInvitesMembersInjector(PendingInvitesActivity instance) {
        }

        @Override
        public void inject(Object target) {
            PendingInvitesActivity instance = (PendingInvitesActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // A new SettingsViewModelFactory is built per injection and wraps the shared
            // UserRepository.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles LinkDeviceActivity.
     */
    public final class LinkDeviceInjectorFactory implements AndroidInjector.Factory {
        public LinkDeviceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            LinkDeviceActivity instance = (LinkDeviceActivity) target;
            Objects.requireNonNull(instance);
            return new LinkDeviceMembersInjector(instance);
        }
    }

    public final class LinkDeviceMembersInjector implements AndroidInjector {
        public LinkDeviceMembersInjector(LinkDeviceActivity instance) {
        }

        @Override
        public void inject(Object target) {
            LinkDeviceActivity instance = (LinkDeviceActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // A per-injection SettingsViewModelFactory over the shared user repository, built the
            // same way as for the other settings activities.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles SettingsFragment, which is registered through settingsFragmentInjector.
     */
    public final class SettingsFragmentInjectorFactory implements AndroidInjector.Factory {
        public SettingsFragmentInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            SettingsFragment instance = (SettingsFragment) target;
            Objects.requireNonNull(instance);
            return new SettingsFragmentMembersInjector(instance);
        }
    }

    public final class SettingsFragmentMembersInjector implements AndroidInjector {
        public SettingsFragmentMembersInjector(SettingsFragment instance) {
        }

        @Override
        public void inject(Object target) {
            SettingsFragment instance = (SettingsFragment) target;
            // Writes the cached preferences and API service, then a SettingsViewModelFactory that
            // is new on each injection but holds the cached repository.
            instance.preferences = sessionProvider.get();
            instance.yaypiService = apiServiceProvider.get();
            UserDao userDao = userDaoProvider.get();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    /**
     * Handles ContactsOverviewFragment.
     */
    public final class ContactsOverviewInjectorFactory implements AndroidInjector.Factory {
        public ContactsOverviewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ContactsOverviewFragment instance = (ContactsOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new ContactsOverviewMembersInjector(instance);
        }
    }

    public final class ContactsOverviewMembersInjector implements AndroidInjector {
        public ContactsOverviewMembersInjector(ContactsOverviewFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ContactsOverviewFragment instance = (ContactsOverviewFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // The provider is cached, so ContactsOverviewFragment, ContactInfoFragment,
            // ContactViewActivity and SearchFragment share one ContactsViewModelFactory. The first
            // of them to be injected is the one whose get builds that factory; later injections
            // reuse it.
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ContactInfoFragment.
     */
    public final class ContactInfoInjectorFactory implements AndroidInjector.Factory {
        public ContactInfoInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ContactInfoFragment instance = (ContactInfoFragment) target;
            Objects.requireNonNull(instance);
            return new ContactInfoMembersInjector(instance);
        }
    }

    public final class ContactInfoMembersInjector implements AndroidInjector {
        public ContactInfoMembersInjector(ContactInfoFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ContactInfoFragment instance = (ContactInfoFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the same shared contacts view-model factory as the contacts overview.
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ContactViewActivity.
     */
    public final class ContactViewInjectorFactory implements AndroidInjector.Factory {
        public ContactViewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ContactViewActivity instance = (ContactViewActivity) target;
            Objects.requireNonNull(instance);
            return new ContactViewMembersInjector(instance);
        }
    }

    public final class ContactViewMembersInjector implements AndroidInjector {
        public ContactViewMembersInjector(ContactViewActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ContactViewActivity instance = (ContactViewActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Activities use the activity variant of injectAndroidInjector and then receive the
            // shared contacts view-model factory.
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles RecentsOverviewFragment.
     */
    public final class RecentsOverviewInjectorFactory implements AndroidInjector.Factory {
        public RecentsOverviewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            RecentsOverviewFragment instance = (RecentsOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new RecentsOverviewMembersInjector(instance);
        }
    }

    public final class RecentsOverviewMembersInjector implements AndroidInjector {
        public RecentsOverviewMembersInjector(RecentsOverviewFragment instance) {
        }

        @Override
        public void inject(Object target) {
            RecentsOverviewFragment instance = (RecentsOverviewFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // RecentsOverviewFragment, CallHistoryFragment and ParkingFragment all read this
            // cached factory. It was built from the user, call and call-history repositories
            // together with the presence websocket service.
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles CallHistoryFragment.
     */
    public final class CallHistoryInjectorFactory implements AndroidInjector.Factory {
        public CallHistoryInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            CallHistoryFragment instance = (CallHistoryFragment) target;
            Objects.requireNonNull(instance);
            return new CallHistoryMembersInjector(instance);
        }
    }

    public final class CallHistoryMembersInjector implements AndroidInjector {
        public CallHistoryMembersInjector(CallHistoryFragment instance) {
        }

        @Override
        public void inject(Object target) {
            CallHistoryFragment instance = (CallHistoryFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the same RecentsViewModelFactory as the recents overview.
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ShortCodesActivity.
     */
    public final class ShortCodesInjectorFactory implements AndroidInjector.Factory {
        public ShortCodesInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ShortCodesActivity instance = (ShortCodesActivity) target;
            Objects.requireNonNull(instance);
            return new ShortCodesMembersInjector(instance);
        }
    }

    public final class ShortCodesMembersInjector implements AndroidInjector {
        public ShortCodesMembersInjector(ShortCodesActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ShortCodesActivity instance = (ShortCodesActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // This is the only injector that reads shortCodesViewModelFactoryProvider. The factory
            // behind it wraps the same RepositoryHolder that the contacts view-model factory
            // receives.
            instance.viewModelFactory = shortCodesViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ParkingFragment.
     */
    public final class ParkingFragmentInjectorFactory implements AndroidInjector.Factory {
        public ParkingFragmentInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ParkingFragment instance = (ParkingFragment) target;
            Objects.requireNonNull(instance);
            return new ParkingFragmentMembersInjector(instance);
        }
    }

    public final class ParkingFragmentMembersInjector implements AndroidInjector {
        public ParkingFragmentMembersInjector(ParkingFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ParkingFragment instance = (ParkingFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the shared recents view-model factory.
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    /**
     * Has no explicit constructor. keypadFragmentInjector creates instances through the
     * constructor reference KeypadInjectorFactory::new, one new factory for each get.
     */
    public final class KeypadInjectorFactory implements AndroidInjector.Factory {
        @Override
        public AndroidInjector create(Object target) {
            KeypadFragment instance = (KeypadFragment) target;
            Objects.requireNonNull(instance);
            return new KeypadMembersInjector(instance);
        }
    }

    public final class KeypadMembersInjector implements AndroidInjector {
        public KeypadMembersInjector(KeypadFragment instance) {
        }

        @Override
        public void inject(Object target) {
            KeypadFragment instance = (KeypadFragment) target;
            // Receives its own dispatcher and then the cached search view-model factory that
            // MainActivity also holds.
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            instance.viewModelFactory = searchViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles SearchFragment.
     */
    public final class SearchFragmentInjectorFactory implements AndroidInjector.Factory {
        public SearchFragmentInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            SearchFragment instance = (SearchFragment) target;
            Objects.requireNonNull(instance);
            return new SearchFragmentMembersInjector(instance);
        }
    }

    public final class SearchFragmentMembersInjector implements AndroidInjector {
        public SearchFragmentMembersInjector(SearchFragment instance) {
        }

        @Override
        public void inject(Object target) {
            SearchFragment instance = (SearchFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            YayPreferences preferences = sessionProvider.get();
            // SearchFragment is the one injector here that receives two view-model factories,
            // search and contacts. Both are cached and shared with other screens.
            instance.viewModelFactory = searchViewModelFactoryProvider.get();
            instance.contactsViewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatOverviewFragment.
     */
    public final class ChatOverviewInjectorFactory implements AndroidInjector.Factory {
        public ChatOverviewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatOverviewFragment instance = (ChatOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new ChatOverviewMembersInjector(instance);
        }
    }

    public final class ChatOverviewMembersInjector implements AndroidInjector {
        public ChatOverviewMembersInjector(ChatOverviewFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ChatOverviewFragment instance = (ChatOverviewFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Chat screens receive preferences together with the shared ChatViewModelFactory. That
            // factory was built from the chat and contacts repositories, both websocket services
            // and the user repository.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatListFragment, whose map entry is chatListFragmentInjector.
     */
    public final class ChatListInjectorFactory implements AndroidInjector.Factory {
        public ChatListInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatListFragment instance = (ChatListFragment) target;
            Objects.requireNonNull(instance);
            return new ChatListMembersInjector(instance);
        }
    }

    public final class ChatListMembersInjector implements AndroidInjector {
        public ChatListMembersInjector(ChatListFragment instance) {
        }

        @Override
        public void inject(Object target) {
            ChatListFragment instance = (ChatListFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the same preferences and chat view-model factory as the chat overview.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatViewActivity.
     */
    public final class ChatViewInjectorFactory implements AndroidInjector.Factory {
        public ChatViewInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatViewActivity instance = (ChatViewActivity) target;
            Objects.requireNonNull(instance);
            return new ChatViewMembersInjector(instance);
        }
    }

    public final class ChatViewMembersInjector implements AndroidInjector {
        public ChatViewMembersInjector(ChatViewActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ChatViewActivity instance = (ChatViewActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Writes preferences and the shared chat view-model factory after giving the activity
            // its own dispatcher.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatThreadActivity.
     */
    public final class ChatThreadInjectorFactory implements AndroidInjector.Factory {
        public ChatThreadInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatThreadActivity instance = (ChatThreadActivity) target;
            Objects.requireNonNull(instance);
            return new ChatThreadMembersInjector(instance);
        }
    }

    public final class ChatThreadMembersInjector implements AndroidInjector {
        public ChatThreadMembersInjector(ChatThreadActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ChatThreadActivity instance = (ChatThreadActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the same pair of bindings as ChatViewActivity.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatOptionsActivity.
     */
    public final class ChatOptionsInjectorFactory implements AndroidInjector.Factory {
        public ChatOptionsInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatOptionsActivity instance = (ChatOptionsActivity) target;
            Objects.requireNonNull(instance);
            return new ChatOptionsMembersInjector(instance);
        }
    }

    public final class ChatOptionsMembersInjector implements AndroidInjector {
        public ChatOptionsMembersInjector(ChatOptionsActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ChatOptionsActivity instance = (ChatOptionsActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives preferences and the shared chat view-model factory.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles ChatInviteActivity.
     */
    public final class ChatInviteInjectorFactory implements AndroidInjector.Factory {
        public ChatInviteInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatInviteActivity instance = (ChatInviteActivity) target;
            Objects.requireNonNull(instance);
            return new ChatInviteMembersInjector(instance);
        }
    }

    public final class ChatInviteMembersInjector implements AndroidInjector {
        public ChatInviteMembersInjector(ChatInviteActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ChatInviteActivity instance = (ChatInviteActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Both writes are independent reads from cached providers, so their order here, the
            // reverse of the other chat screens, changes nothing.
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
            instance.preferences = sessionProvider.get();
        }
    }

    /**
     * Handles NewChatActivity.
     */
    public final class NewChatInjectorFactory implements AndroidInjector.Factory {
        public NewChatInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            NewChatActivity instance = (NewChatActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatMembersInjector(instance);
        }
    }

    public final class NewChatMembersInjector implements AndroidInjector {
        public NewChatMembersInjector(NewChatActivity instance) {
        }

        @Override
        public void inject(Object target) {
            NewChatActivity instance = (NewChatActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives only the shared chat view-model factory, with no preferences.
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles NewChatSelectFragment.
     */
    public final class NewChatSelectInjectorFactory implements AndroidInjector.Factory {
        public NewChatSelectInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            NewChatSelectFragment instance = (NewChatSelectFragment) target;
            Objects.requireNonNull(instance);
            return new NewChatSelectMembersInjector(instance);
        }
    }

    public final class NewChatSelectMembersInjector implements AndroidInjector {
        public NewChatSelectMembersInjector(NewChatSelectFragment instance) {
        }

        @Override
        public void inject(Object target) {
            NewChatSelectFragment instance = (NewChatSelectFragment) target;
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // A fragment that receives the shared chat view-model factory through the fragment
            // variant of the dispatcher write.
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles NewChatGroupMembersActivity.
     */
    public final class NewChatGroupMembersInjectorFactory implements AndroidInjector.Factory {
        public NewChatGroupMembersInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            NewChatGroupMembersActivity instance = (NewChatGroupMembersActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatGroupMembersMembersInjector(instance);
        }
    }

    public final class NewChatGroupMembersMembersInjector implements AndroidInjector {
        public NewChatGroupMembersMembersInjector(NewChatGroupMembersActivity instance) {
        }

        @Override
        public void inject(Object target) {
            NewChatGroupMembersActivity instance = (NewChatGroupMembersActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives the shared chat view-model factory.
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles NewChatGroupDetailsActivity.
     */
    public final class NewChatGroupDetailsInjectorFactory implements AndroidInjector.Factory {
        public NewChatGroupDetailsInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            NewChatGroupDetailsActivity instance = (NewChatGroupDetailsActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatGroupDetailsMembersInjector(instance);
        }
    }

    public final class NewChatGroupDetailsMembersInjector implements AndroidInjector {
        public NewChatGroupDetailsMembersInjector(NewChatGroupDetailsActivity instance) {
        }

        @Override
        public void inject(Object target) {
            NewChatGroupDetailsActivity instance = (NewChatGroupDetailsActivity) target;
            // Only the dispatcher is set for this activity; it receives no other binding.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
        }
    }

    /**
     * Handles ChatShareActivity.
     */
    public final class ChatShareInjectorFactory implements AndroidInjector.Factory {
        public ChatShareInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            ChatShareActivity instance = (ChatShareActivity) target;
            Objects.requireNonNull(instance);
            return new ChatShareMembersInjector(instance);
        }
    }

    public final class ChatShareMembersInjector implements AndroidInjector {
        public ChatShareMembersInjector(ChatShareActivity instance) {
        }

        @Override
        public void inject(Object target) {
            ChatShareActivity instance = (ChatShareActivity) target;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildInjector());
            // Receives preferences and the shared chat view-model factory, the same as the other
            // chat screens.
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    /**
     * Handles AppVerifyService, which is registered through appVerifyServiceInjector.
     */
    public final class AppVerifyServiceInjectorFactory implements AndroidInjector.Factory {
        public AppVerifyServiceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            AppVerifyService instance = (AppVerifyService) target;
            Objects.requireNonNull(instance);
            return new AppVerifyServiceMembersInjector(instance);
        }
    }

    public final class AppVerifyServiceMembersInjector implements AndroidInjector {
        public AppVerifyServiceMembersInjector(AppVerifyService instance) {
        }

        /**
         * Services receive no dispatcher here; only their fields are written. Here those are
         * preferences, the API client and the user repository, under the names apiClient and
         * userStore.
         */
        @Override
        public void inject(Object target) {
            AppVerifyService instance = (AppVerifyService) target;
            instance.preferences = sessionProvider.get();
            instance.apiClient = apiServiceProvider.get();
            instance.userStore = userRepositoryProvider.get();
        }
    }

    /**
     * Handles CallService.
     */
    public final class CallServiceInjectorFactory implements AndroidInjector.Factory {
        public CallServiceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            CallService instance = (CallService) target;
            Objects.requireNonNull(instance);
            return new CallServiceMembersInjector(instance);
        }
    }

    public final class CallServiceMembersInjector implements AndroidInjector {
        public CallServiceMembersInjector(CallService instance) {
        }

        @Override
        public void inject(Object target) {
            CallService instance = (CallService) target;
            // Writes five cached bindings. The call history repository comes from the
            // app.calls.data provider class, and the HTTP client is the same one the API service
            // and sockets use.
            instance.callHistoryRepository = callHistoryRepositoryProvider.get();
            instance.userManager = userRepositoryProvider.get();
            instance.gson = gsonProvider.get();
            instance.preferences = sessionProvider.get();
            instance.httpClient = httpClientProvider.get();
        }
    }

    /**
     * Handles YayFirebaseMessagingService.
     */
    public final class FirebaseMessagingServiceInjectorFactory implements AndroidInjector.Factory {
        public FirebaseMessagingServiceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            YayFirebaseMessagingService instance = (YayFirebaseMessagingService) target;
            Objects.requireNonNull(instance);
            return new FirebaseMessagingServiceMembersInjector(instance);
        }
    }

    public final class FirebaseMessagingServiceMembersInjector implements AndroidInjector {
        public FirebaseMessagingServiceMembersInjector(YayFirebaseMessagingService instance) {
        }

        @Override
        public void inject(Object target) {
            YayFirebaseMessagingService instance = (YayFirebaseMessagingService) target;
            // Writes Gson, preferences and the cached chat repository, so this service and the
            // chat view models share one ChatRepository.
            instance.gson = gsonProvider.get();
            instance.preferences = sessionProvider.get();
            instance.chatRepository = chatRepositoryProvider.get();
            UserRepository userRepository = userRepositoryProvider.get();
        }
    }

    /**
     * Handles RegisterIntentService.
     */
    public final class RegisterIntentServiceInjectorFactory implements AndroidInjector.Factory {
        public RegisterIntentServiceInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            RegisterIntentService instance = (RegisterIntentService) target;
            Objects.requireNonNull(instance);
            return new RegisterIntentServiceMembersInjector(instance);
        }
    }

    public final class RegisterIntentServiceMembersInjector implements AndroidInjector {
        public RegisterIntentServiceMembersInjector(RegisterIntentService instance) {
        }

        /**
         * Writes one field, the shared OkHttpClient.
         */
        @Override
        public void inject(Object target) {
            ((RegisterIntentService) target).client = httpClientProvider.get();
        }
    }

    /**
     * Handles OutgoingCallHandler.
     */
    public final class OutgoingCallHandlerInjectorFactory implements AndroidInjector.Factory {
        public OutgoingCallHandlerInjectorFactory() {
        }

        @Override
        public AndroidInjector create(Object target) {
            OutgoingCallHandler instance = (OutgoingCallHandler) target;
            Objects.requireNonNull(instance);
            return new OutgoingCallHandlerMembersInjector(instance);
        }
    }

    public final class OutgoingCallHandlerMembersInjector implements AndroidInjector {
        public OutgoingCallHandlerMembersInjector(OutgoingCallHandler instance) {
        }

        /**
         * Writes only the shared preferences into the handler.
         */
        @Override
        public void inject(Object target) {
            ((OutgoingCallHandler) target).preferences = sessionProvider.get();
        }
    }

    /**
     * Sets each provider field before any factory that takes it. The factories receive the field's
     * value at the moment they are built, so a dependency that was still null then would be
     * captured as null. DoubleCheck postpones each wrapped value until its first get.
     */
    public DaggerAppComponent(Application application) {
        // These providers hold this component and are read only when buildInjector runs, so they
        // can be created before the shared bindings below.
        this.launchActivityInjector = new InstanceProviderOne(this);
        this.onboardingActivityInjector = new InstanceProviderTwo(this);
        this.welcomeFragmentInjector = new InstanceProviderThree(this);
        this.activationChoiceFragmentInjector = new InstanceProviderFour(this);
        this.accountConnectFragmentInjector = new InstanceProviderFive(this);
        this.accountConnectDetailsFragmentInjector = new InstanceProviderSix(this);
        this.accountPendingActivationFragmentInjector = new InstanceProviderSeven(this);
        this.accountLoginFragmentInjector = new InstanceProviderEight(this);
        this.accountCreateFragmentInjector = new InstanceProviderNine(this);
        this.accountConfirmEmailFragmentInjector = new InstanceProviderTen(this);
        this.mainActivityInjector = new InstanceProviderEleven(this);
        this.callActivityInjector = new InstanceProviderTwelve(this);
        this.settingsActivityInjector = new InstanceProviderThirteen(this);
        this.deviceResetActivityInjector = new InstanceProviderFourteen(this);
        this.accountsViewActivityInjector = new InstanceProviderFifteen(this);
        this.secondaryLoginActivityInjector = new InstanceProviderSixteen(this);
        this.secondaryConnectCodeActivityInjector = new InstanceProviderSeventeen(this);
        this.pendingInvitesActivityInjector = new InstanceProviderEighteen(this);
        this.linkDeviceActivityInjector = new InstanceProviderNineteen(this);
        this.settingsFragmentInjector = new InstanceProviderTwenty(this);
        this.contactsOverviewFragmentInjector = new InstanceProviderTwentyOne(this);
        this.contactInfoFragmentInjector = new InstanceProviderTwentyTwo(this);
        this.contactViewActivityInjector = new InstanceProviderTwentyThree(this);
        this.recentsOverviewFragmentInjector = new InstanceProviderTwentyFour(this);
        this.callHistoryFragmentInjector = new InstanceProviderTwentyFive(this);
        this.parkingFragmentInjector = new InstanceProviderTwentySix(this);
        this.shortCodesActivityInjector = new InstanceProviderTwentySeven(this);
        this.searchFragmentInjector = new InstanceProviderTwentyEight(this);
        this.chatOverviewFragmentInjector = new InstanceProviderTwentyNine(this);
        // The class assigned to each field decides which injector factory the dispatcher hands out
        // under that field's key in buildInjector. Changing an assignment here changes every
        // injection of that class.
        this.chatListFragmentInjector = new AuthViewModelProvider(this);
        this.chatViewActivityInjector = new ChatViewModelProvider(this);
        this.chatThreadActivityInjector = new CommentViewModelProvider(this);
        this.chatOptionsActivityInjector = new ContactViewModelProvider(this);
        this.chatInviteActivityInjector = new EventViewModelProvider(this);
        this.newChatActivityInjector = new FeedViewModelProvider(this);
        this.newChatSelectFragmentInjector = new GroupViewModelProvider(this);
        this.newChatGroupMembersActivityInjector = new LoginViewModelProvider(this);
        this.newChatGroupDetailsActivityInjector = new MediaViewModelProvider(this);
        this.chatShareActivityInjector = new PostViewModelProvider(this);
        this.appVerifyServiceInjector = new ProfileViewModelProvider(this);
        this.callServiceInjector = new RoomViewModelProvider(this);
        this.firebaseMessagingServiceInjector = new SearchViewModelProvider(this);
        this.registerIntentServiceInjector = new SettingsViewModelProvider(this);
        this.outgoingCallHandlerInjector = new UserViewModelProvider(this);
        // A Provider written as a constructor reference: each get returns a new
        // KeypadInjectorFactory bound to this component.
        this.keypadFragmentInjector = KeypadInjectorFactory::new;

        // Fails at once with a NullPointerException carrying this message when no Application is
        // supplied, before any binding captures the value.
        Objects.requireNonNull(application, "instance cannot be null");
        // Every provider that needs the Application or a Context reads it through this field.
        this.applicationProvider = InstanceFactory.create(application);

        // Each factory below is wrapped in a double-check provider unless it already is one.
        Provider httpClientFactory = OkHttpClientProvider.InstanceHolder.INSTANCE;
        // OkHttpClientProvider.InstanceHolder.INSTANCE is not a DoubleCheck, so the test is true
        // and the provider is wrapped. After that, the first get builds the client and every later
        // get returns the same object.
        this.httpClientProvider = !(httpClientFactory instanceof DoubleCheck) ? DoubleCheck.provider(httpClientFactory) : httpClientFactory;
        Provider preferencesFactory = new PreferencesProvider(this.applicationProvider);
        // PreferencesProvider receives applicationProvider, which is assigned just above. This is
        // the first binding that depends on another field.
        this.sessionProvider = !(preferencesFactory instanceof DoubleCheck) ? DoubleCheck.provider(preferencesFactory) : preferencesFactory;
        Provider gsonFactory = GsonProvider.InstanceHolder.INSTANCE;
        this.gsonProvider = !(gsonFactory instanceof DoubleCheck) ? DoubleCheck.provider(gsonFactory) : gsonFactory;
        // Needs http, session and gson, so those three fields must already be assigned; all of
        // them are set in the lines above.
        Provider apiServiceFactory = new ApiServiceProvider(this.applicationProvider, this.httpClientProvider, this.sessionProvider, this.gsonProvider);
        this.apiServiceProvider = !(apiServiceFactory instanceof DoubleCheck) ? DoubleCheck.provider(apiServiceFactory) : apiServiceFactory;
        // The database is cached, so every DAO built below comes from one AppDatabase instance.
        Provider databaseFactory = new AppDatabaseProvider(this.applicationProvider);
        this.databaseProvider = !(databaseFactory instanceof DoubleCheck) ? DoubleCheck.provider(databaseFactory) : databaseFactory;
        Provider userDaoFactory = new UserDaoProvider(this.databaseProvider);
        this.userDaoProvider = !(userDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(userDaoFactory) : userDaoFactory;
        // Depends on the API service, the user DAO and preferences, and every later factory that
        // takes userRepositoryProvider relies on this order.
        Provider userRepositoryFactory = new UserRepositoryProvider(this.apiServiceProvider, this.userDaoProvider, this.sessionProvider);
        this.userRepositoryProvider = !(userRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(userRepositoryFactory) : userRepositoryFactory;
        // Kept in a local variable of its concrete type so that the next statement can pass the
        // same unwrapped object to the view-model factory provider.
        ActivationRepositoryProvider activationRepositoryFactory = new ActivationRepositoryProvider(this.sessionProvider, this.apiServiceProvider, this.userDaoProvider);
        this.activationRepositoryProvider = activationRepositoryFactory;
        // Built from the local activationRepositoryFactory rather than the field; both refer to
        // the same object.
        Provider activationViewModelFactory = new AccountConnectViewModelFactoryProvider(activationRepositoryFactory);
        this.activationViewModelFactoryProvider = !(activationViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(activationViewModelFactory) : activationViewModelFactory;
        // The same Application is passed through as Context; the cast only changes the static type
        // of the provider.
        this.contextProvider = DoubleCheck.provider((Provider) this.applicationProvider);
        // SearchViewModelFactoryProvider needs the context, preferences and user repository, all
        // assigned above.
        Provider searchViewModelFactory = new SearchViewModelFactoryProvider(this.contextProvider, this.sessionProvider, this.userRepositoryProvider);
        this.searchViewModelFactoryProvider = !(searchViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(searchViewModelFactory) : searchViewModelFactory;
        Provider contactDaoFactory = new ContactDaoProvider(this.databaseProvider);
        this.contactDaoProvider = !(contactDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(contactDaoFactory) : contactDaoFactory;
        // The contacts repository combines the Application, the contact DAO, the API service and
        // the user repository.
        Provider contactsRepositoryFactory = new ContactsRepositoryProvider(this.applicationProvider, this.contactDaoProvider, this.apiServiceProvider, this.userRepositoryProvider);
        this.contactsRepositoryProvider = !(contactsRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(contactsRepositoryFactory) : contactsRepositoryFactory;
        Provider chatDaoFactory = new ChatDaoProvider(this.databaseProvider);
        this.chatDaoProvider = !(chatDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatDaoFactory) : chatDaoFactory;
        Provider messageDaoFactory = new MessageDaoProvider(this.databaseProvider);
        this.messageDaoProvider = !(messageDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(messageDaoFactory) : messageDaoFactory;
        // The chat repository takes preferences, the API service and both chat DAOs. The Firebase
        // service and the view-model factories share it.
        Provider chatRepositoryFactory = new ChatRepositoryProvider(this.sessionProvider, this.apiServiceProvider, this.chatDaoProvider, this.messageDaoProvider);
        this.chatRepositoryProvider = !(chatRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatRepositoryFactory) : chatRepositoryFactory;
        Provider shortCodeDaoFactory = new ShortCodeDaoProvider(this.databaseProvider);
        this.shortCodeDaoProvider = !(shortCodeDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(shortCodeDaoFactory) : shortCodeDaoFactory;
        // Built from the short-code DAO, the API service and the user repository.
        Provider shortCodeRepositoryFactory = new ShortCodeRepositoryProvider(this.shortCodeDaoProvider, this.apiServiceProvider, this.userRepositoryProvider);
        this.shortCodeRepositoryProvider = !(shortCodeRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(shortCodeRepositoryFactory) : shortCodeRepositoryFactory;
        // The chat socket lifecycle depends on the Application and the user repository. It must be
        // set before the chat socket client, which takes it.
        Provider chatLifecycleFactory = new ChatSocketLifecycleProvider(this.applicationProvider, this.userRepositoryProvider);
        this.chatLifecycleProvider = !(chatLifecycleFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatLifecycleFactory) : chatLifecycleFactory;
        // The chat socket client reuses the shared HTTP client and Gson and adds the chat
        // lifecycle.
        Provider chatSocketClientFactory = new ChatSocketClientProvider(this.applicationProvider, this.httpClientProvider, this.chatLifecycleProvider, this.gsonProvider);
        this.chatSocketClientProvider = !(chatSocketClientFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatSocketClientFactory) : chatSocketClientFactory;
        // Takes six dependencies, all assigned above, including the chat repository and the chat
        // socket client.
        Provider chatWebsocketServiceFactory = new ChatWebsocketServiceProvider(this.chatSocketClientProvider, this.chatRepositoryProvider, this.userRepositoryProvider, this.sessionProvider, this.apiServiceProvider, this.gsonProvider);
        this.chatWebsocketServiceProvider = !(chatWebsocketServiceFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatWebsocketServiceFactory) : chatWebsocketServiceFactory;
        // The presence lifecycle is built like the chat one but by its own factory class, and it
        // is cached separately.
        Provider presenceLifecycleFactory = new PresenceSocketLifecycleProvider(this.applicationProvider, this.userRepositoryProvider);
        this.presenceLifecycleProvider = !(presenceLifecycleFactory instanceof DoubleCheck) ? DoubleCheck.provider(presenceLifecycleFactory) : presenceLifecycleFactory;
        // The presence socket client shares the HTTP client and Gson with the chat socket but
        // takes the presence lifecycle.
        Provider presenceSocketClientFactory = new PresenceSocketClientProvider(this.applicationProvider, this.httpClientProvider, this.presenceLifecycleProvider, this.gsonProvider);
        this.presenceSocketClientProvider = !(presenceSocketClientFactory instanceof DoubleCheck) ? DoubleCheck.provider(presenceSocketClientFactory) : presenceSocketClientFactory;
        // Same shape as the chat websocket service, minus the chat repository: five dependencies.
        Provider presenceWebsocketServiceFactory = new PresenceWebsocketServiceProvider(this.presenceSocketClientProvider, this.userRepositoryProvider, this.sessionProvider, this.apiServiceProvider, this.gsonProvider);
        this.presenceWebsocketServiceProvider = !(presenceWebsocketServiceFactory instanceof DoubleCheck) ? DoubleCheck.provider(presenceWebsocketServiceFactory) : presenceWebsocketServiceFactory;
        // Comes after both websocket services because it needs them; its seven dependencies are
        // all assigned above.
        Provider contactsViewModelFactory = new ContactsViewModelFactoryProvider(this.contactsRepositoryProvider, this.userRepositoryProvider, this.chatRepositoryProvider, this.shortCodeRepositoryProvider, this.chatWebsocketServiceProvider, this.presenceWebsocketServiceProvider, this.sessionProvider);
        this.contactsViewModelFactoryProvider = !(contactsViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(contactsViewModelFactory) : contactsViewModelFactory;
        // Depends only on the API service.
        Provider callRepositoryFactory = new CallRepositoryProvider(this.apiServiceProvider);
        this.callRepositoryProvider = !(callRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(callRepositoryFactory) : callRepositoryFactory;
        // The unqualified name resolves to the class in this package, which builds a
        // CallHistoryDao from the database.
        Provider callHistoryDaoFactory = new CallHistoryDaoProvider(this.databaseProvider);
        this.callHistoryDaoProvider = !(callHistoryDaoFactory instanceof DoubleCheck) ? DoubleCheck.provider(callHistoryDaoFactory) : callHistoryDaoFactory;
        // The fully qualified name selects the app.calls.data class with the same simple name. It
        // builds the history repository from the DAO above and preferences.
        Provider callHistoryRepositoryFactory = new app.calls.data.CallHistoryDaoProvider(this.callHistoryDaoProvider, this.sessionProvider);
        this.callHistoryRepositoryProvider = !(callHistoryRepositoryFactory instanceof DoubleCheck) ? DoubleCheck.provider(callHistoryRepositoryFactory) : callHistoryRepositoryFactory;
        // Comes after the call, call-history and presence providers it takes.
        Provider recentsViewModelFactory = new RecentsViewModelFactoryProvider(this.userRepositoryProvider, this.callRepositoryProvider, this.callHistoryRepositoryProvider, this.presenceWebsocketServiceProvider);
        this.recentsViewModelFactoryProvider = !(recentsViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(recentsViewModelFactory) : recentsViewModelFactory;
        // Wraps the shared RepositoryHolder for short codes.
        Provider shortCodesViewModelFactory = new ShortCodesViewModelFactoryProvider(this.shortCodeRepositoryProvider);
        this.shortCodesViewModelFactoryProvider = !(shortCodesViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(shortCodesViewModelFactory) : shortCodesViewModelFactory;
        // The last binding, since it needs the chat and contacts repositories, both websocket
        // services and the user repository.
        Provider chatViewModelFactory = new ChatViewModelFactoryProvider(this.chatRepositoryProvider, this.contactsRepositoryProvider, this.chatWebsocketServiceProvider, this.presenceWebsocketServiceProvider, this.userRepositoryProvider);
        this.chatViewModelFactoryProvider = !(chatViewModelFactory instanceof DoubleCheck) ? DoubleCheck.provider(chatViewModelFactory) : chatViewModelFactory;
    }

    /**
     * Returns a constructor reference as AppComponent.Factory. Each call of that factory's method
     * builds a new, independent component, so two components would hold separate preferences, API
     * service and database objects.
     */
    public static AppComponent.Factory factory() {
        return DaggerAppComponent::new;
    }

    // Writes the application's injector and the worker factory that builds SyncAccountsWorker.
    @Override
    public void inject(YayApplication application) {
        // Builds a new dispatcher on each call. Activities, services and fragments without a
        // closer dispatcher reach the application's one.
        application.androidInjector = buildInjector();
        // The worker factory is handed the repository object itself, resolved here, so workers use
        // the same cached UserRepository as the screens.
        application.yayWorkerFactory = new SyncWorkerFactory(userRepositoryProvider.get());
    }

    // Maps each injectable class to the provider of its injector factory.
    public final DispatchingAndroidInjector<Object> buildInjector() {
        // The argument 45 equals the number of entries put below; keep the two in step when a
        // class is added or removed. Each key must be the exact runtime class of the target, since
        // the dispatcher looks up injectors by the target's class.
        Map injectorFactories = DaggerCollections.newLinkedHashMapWithExpectedSize(45);
        // Runs on every inject that writes a dispatcher, so each target gets its own map and
        // dispatcher. The map values are the long-lived provider fields, so a call builds a map,
        // not new bindings.
        injectorFactories.put(LaunchActivity.class, launchActivityInjector);
        injectorFactories.put(OnboardingActivity.class, onboardingActivityInjector);
        injectorFactories.put(WelcomeFragment.class, welcomeFragmentInjector);
        injectorFactories.put(ActivationChoiceFragment.class, activationChoiceFragmentInjector);
        injectorFactories.put(AccountConnectFragment.class, accountConnectFragmentInjector);
        injectorFactories.put(AccountConnectDetailsFragment.class, accountConnectDetailsFragmentInjector);
        injectorFactories.put(AccountPendingActivationFragment.class, accountPendingActivationFragmentInjector);
        injectorFactories.put(AccountLoginFragment.class, accountLoginFragmentInjector);
        injectorFactories.put(AccountCreateFragment.class, accountCreateFragmentInjector);
        injectorFactories.put(AccountConfirmEmailFragment.class, accountConfirmEmailFragmentInjector);
        injectorFactories.put(MainActivity.class, mainActivityInjector);
        injectorFactories.put(CallActivity.class, callActivityInjector);
        injectorFactories.put(SettingsActivity.class, settingsActivityInjector);
        injectorFactories.put(DeviceResetActivity.class, deviceResetActivityInjector);
        injectorFactories.put(AccountsViewActivity.class, accountsViewActivityInjector);
        injectorFactories.put(SecondaryLoginActivity.class, secondaryLoginActivityInjector);
        injectorFactories.put(SecondaryConnectCodeActivity.class, secondaryConnectCodeActivityInjector);
        injectorFactories.put(PendingInvitesActivity.class, pendingInvitesActivityInjector);
        injectorFactories.put(LinkDeviceActivity.class, linkDeviceActivityInjector);
        injectorFactories.put(SettingsFragment.class, settingsFragmentInjector);
        injectorFactories.put(ContactsOverviewFragment.class, contactsOverviewFragmentInjector);
        injectorFactories.put(ContactInfoFragment.class, contactInfoFragmentInjector);
        injectorFactories.put(ContactViewActivity.class, contactViewActivityInjector);
        injectorFactories.put(RecentsOverviewFragment.class, recentsOverviewFragmentInjector);
        injectorFactories.put(CallHistoryFragment.class, callHistoryFragmentInjector);
        injectorFactories.put(ParkingFragment.class, parkingFragmentInjector);
        injectorFactories.put(ShortCodesActivity.class, shortCodesActivityInjector);
        injectorFactories.put(SearchFragment.class, searchFragmentInjector);
        injectorFactories.put(ChatOverviewFragment.class, chatOverviewFragmentInjector);
        injectorFactories.put(ChatListFragment.class, chatListFragmentInjector);
        injectorFactories.put(ChatViewActivity.class, chatViewActivityInjector);
        injectorFactories.put(ChatThreadActivity.class, chatThreadActivityInjector);
        injectorFactories.put(ChatOptionsActivity.class, chatOptionsActivityInjector);
        injectorFactories.put(ChatInviteActivity.class, chatInviteActivityInjector);
        injectorFactories.put(NewChatActivity.class, newChatActivityInjector);
        injectorFactories.put(NewChatSelectFragment.class, newChatSelectFragmentInjector);
        injectorFactories.put(NewChatGroupMembersActivity.class, newChatGroupMembersActivityInjector);
        injectorFactories.put(NewChatGroupDetailsActivity.class, newChatGroupDetailsActivityInjector);
        injectorFactories.put(ChatShareActivity.class, chatShareActivityInjector);
        injectorFactories.put(AppVerifyService.class, appVerifyServiceInjector);
        injectorFactories.put(CallService.class, callServiceInjector);
        injectorFactories.put(YayFirebaseMessagingService.class, firebaseMessagingServiceInjector);
        injectorFactories.put(RegisterIntentService.class, registerIntentServiceInjector);
        injectorFactories.put(OutgoingCallHandler.class, outgoingCallHandlerInjector);
        // KeypadFragment is the last entry and the only one whose provider is a constructor
        // reference.
        injectorFactories.put(KeypadFragment.class, keypadFragmentInjector);
        // With 45 distinct keys put above, the size is never 0 here, so the map is always wrapped
        // as unmodifiable.
        Map factoriesByClass = injectorFactories.size() != 0 ? Collections.unmodifiableMap(injectorFactories) : Collections.emptyMap();
        // The map keyed by class name is empty, so every injector the dispatcher can find comes
        // from the class-keyed map above.
        Map factoriesByName = Collections.emptyMap();
        // Builds the dispatcher from both maps. When a target's class has no entry, the
        // dispatcher's inject throws an IllegalArgumentException.
        return DispatchingAndroidInjector_Factory.newInstance(factoriesByClass, factoriesByName);
    }
}
