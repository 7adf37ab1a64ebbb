package app.api;

import android.app.Application;
import android.content.Context;

import app.main.core.activation.ActivationRepository;
import app.main.core.activation.ActivationRepositoryProvider;
import app.api2.ApiService;
import app.calls.data.CallHistoryDao;
import app.calls.data.CallHistoryRepository;
import app.main.core.data.CallHistoryRepositoryProvider;
import app.main.core.data.CallRepository;
import app.main.core.data.CallRepositoryProvider;
import app.main.core.data.ContactDao;
import app.calls.data.ContactsRepository;
import app.main.core.data.ContactsRepositoryProvider;
import app.calls.data.ShortCodeDao;
import app.main.core.data.ShortCodeRepository;
import app.main.core.data.ShortCodeRepositoryProvider;
import app.calls.data.UserDao;
import app.calls.data.UserRepository;
import app.main.core.data.UserRepositoryProvider;
import app.chat.dao.ChatDao;
import app.main.core.data.chat.dao.MessageDao;
import app.chat.repository.ChatRepository;
import app.main.core.data.chat.repository.ChatRepositoryProvider;
import app.main.core.data.prefs.AppPreferences;
import app.chat.socket.ChatWebsocketService;
import app.main.core.socket.ChatWebsocketServiceProvider;
import app.chat.socket.PresenceWebsocketService;
import app.main.core.socket.PresenceWebsocketServiceProvider;
import app.main.core.socket.SocketClient;
import app.account.activation.AccountConnectViewModelFactory;
import app.main.core.ui.activation.AccountConnectViewModelFactoryProvider;
import app.calls.ui.CallHistoryFragment;
import app.calls.ui.ParkingFragment;
import app.calls.ui.RecentsOverviewFragment;
import app.calls.ui.RecentsViewModelFactory;
import app.main.core.ui.calls.RecentsViewModelFactoryProvider;
import app.chat.list.ChatListFragment;
import app.chat.list.ChatOverviewFragment;
import app.chat.list.ChatShareActivity;
import app.chat.list.ChatViewModelFactory;
import app.main.core.ui.chat.ChatViewModelFactoryProvider;
import app.chat.adapter.NewChatSelectFragment;
import app.main.core.ui.contacts.ContactInfoFragment;
import app.contacts.ContactsOverviewFragment;
import app.contacts.ContactsViewModelFactory;
import app.main.core.ui.contacts.ContactsViewModelFactoryProvider;
import app.main.core.ui.search.SearchFragment;
import app.di.core.SearchViewModelFactory;
import app.main.core.ui.search.SearchViewModelFactoryProvider;
import app.main.core.ui.settings.SettingsViewModelFactory;
import app.inject.presenter.ShortCodesViewModelFactory;
import app.main.core.ui.shortcodes.ShortCodesViewModelFactoryProvider;

import com.google.gson.Gson;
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

import dagger.android.DispatchingAndroidInjector;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Dependency graph of the app: builds the shared providers and one injector per activity, fragment and service.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * One injector provider per injectable class. All of them are set at the start of the
     * constructor. buildInjector reads these fields on every call, so reassigning one changes what
     * later dispatchers hand out but not ones already built.
     */
    public t.a.a_2<Object> launchActivityInjector;
    public t.a.a_2<Object> onboardingActivityInjector;
    public t.a.a_2<Object> welcomeFragmentInjector;
    public t.a.a_2<Object> activationChoiceFragmentInjector;
    public t.a.a_2<Object> accountConnectFragmentInjector;
    public t.a.a_2<Object> accountConnectDetailsFragmentInjector;
    public t.a.a_2<Object> accountPendingActivationFragmentInjector;
    public t.a.a_2<Object> accountLoginFragmentInjector;
    public t.a.a_2<Object> accountCreateFragmentInjector;
    public t.a.a_2<Object> accountConfirmEmailFragmentInjector;
    public t.a.a_2<Object> mainActivityInjector;
    public t.a.a_2<Object> callActivityInjector;
    public t.a.a_2<Object> settingsActivityInjector;
    public t.a.a_2<Object> deviceResetActivityInjector;
    public t.a.a_2<Object> accountsViewActivityInjector;
    public t.a.a_2<Object> secondaryLoginActivityInjector;
    public t.a.a_2<Object> secondaryConnectCodeActivityInjector;
    public t.a.a_2<Object> pendingInvitesActivityInjector;
    public t.a.a_2<Object> linkDeviceActivityInjector;
    public t.a.a_2<Object> settingsFragmentInjector;
    public t.a.a_2<Object> contactsOverviewFragmentInjector;
    public t.a.a_2<Object> contactInfoFragmentInjector;
    public t.a.a_2<Object> contactViewActivityInjector;
    public t.a.a_2<Object> recentsOverviewFragmentInjector;
    public t.a.a_2<Object> callHistoryFragmentInjector;
    public t.a.a_2<Object> parkingFragmentInjector;
    public t.a.a_2<Object> shortCodesActivityInjector;
    public t.a.a_2<Object> searchFragmentInjector;
    public t.a.a_2<Object> chatOverviewFragmentInjector;
    public t.a.a_2<Object> chatListFragmentInjector;
    public t.a.a_2<Object> chatViewActivityInjector;
    public t.a.a_2<Object> chatThreadActivityInjector;
    public t.a.a_2<Object> chatOptionsActivityInjector;
    public t.a.a_2<Object> chatInviteActivityInjector;
    public t.a.a_2<Object> newChatActivityInjector;
    public t.a.a_2<Object> newChatSelectFragmentInjector;
    public t.a.a_2<Object> newChatGroupMembersActivityInjector;
    public t.a.a_2<Object> newChatGroupDetailsActivityInjector;
    public t.a.a_2<Object> chatShareActivityInjector;
    public t.a.a_2<Object> appVerifyServiceInjector;
    public t.a.a_2<Object> callServiceInjector;
    public t.a.a_2<Object> firebaseMessagingServiceInjector;
    public t.a.a_2<Object> registerIntentServiceInjector;
    public t.a.a_2<Object> outgoingCallHandlerInjector;
    /**
     * Shared providers, assigned by the constructor in dependency order. A factory takes a field's
     * value at the moment the factory is built, so any provider passed as an argument must be
     * assigned above that use, or the factory holds null.
     */
    public t.a.a_2<Application> applicationProvider;
    public t.a.a_2<v.d0> httpClientProvider;
    public t.a.a_2<AppPreferences> sessionProvider;
    public t.a.a_2<Gson> gsonProvider;
    public t.a.a_2<ApiService> apiServiceProvider;
    public t.a.a_2<AppDatabase> databaseProvider;
    public t.a.a_2<UserDao> userDaoProvider;
    public t.a.a_2<UserRepository> userRepositoryProvider;
    public t.a.a_2<ActivationRepository> activationRepositoryProvider;
    public t.a.a_2<AccountConnectViewModelFactory> activationViewModelFactoryProvider;
    public t.a.a_2<Context> contextProvider;
    public t.a.a_2<SearchViewModelFactory> searchViewModelFactoryProvider;
    public t.a.a_2<ContactDao> contactDaoProvider;
    public t.a.a_2<ContactsRepository> contactsRepositoryProvider;
    public t.a.a_2<ChatDao> chatDaoProvider;
    public t.a.a_2<MessageDao> messageDaoProvider;
    public t.a.a_2<ChatRepository> chatRepositoryProvider;
    public t.a.a_2<ShortCodeDao> shortCodeDaoProvider;
    public t.a.a_2<ShortCodeRepository> shortCodeRepositoryProvider;
    public t.a.a_2<e.e.c.c> chatLifecycleProvider;
    public t.a.a_2<SocketClient> chatSocketClientProvider;
    public t.a.a_2<ChatWebsocketService> chatWebsocketServiceProvider;
    public t.a.a_2<e.e.c.c> presenceLifecycleProvider;
    public t.a.a_2<SocketClient> presenceSocketClientProvider;
    public t.a.a_2<PresenceWebsocketService> presenceWebsocketServiceProvider;
    public t.a.a_2<ContactsViewModelFactory> contactsViewModelFactoryProvider;
    public t.a.a_2<CallRepository> callRepositoryProvider;
    public t.a.a_2<CallHistoryDao> callHistoryDaoProvider;
    public t.a.a_2<CallHistoryRepository> callHistoryRepositoryProvider;
    public t.a.a_2<RecentsViewModelFactory> recentsViewModelFactoryProvider;
    public t.a.a_2<ShortCodesViewModelFactory> shortCodesViewModelFactoryProvider;
    public t.a.a_2<ChatViewModelFactory> chatViewModelFactoryProvider;

    /**
     * Turns an injection target into its members injector. Every injector factory below has the
     * same shape: cast, reject null, wrap.
     */
    public final class LaunchInjectorFactory implements q.a.a_2.a_3 {
        // parameter is unused
        public LaunchInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            // A target of any other type throws ClassCastException here.
            LaunchActivity instance = (LaunchActivity) target;
            // Casting null succeeds, so this is the step that rejects a null target with
            // NullPointerException before any injector is made.
            Objects.requireNonNull(instance);
            return new LaunchMembersInjector(instance);
        }
    }

    /**
     * Writes shared dependencies into a LaunchActivity's fields when called with that activity.
     */
    public final class LaunchMembersInjector implements q.a.a_2 {
        public LaunchMembersInjector(LaunchActivity instance) {
        }

        @Override
        public void a(Object target) {
            // This cast does no null check, so a null target fails at the first field write.
            LaunchActivity instance = (LaunchActivity) target;
            // Each injection calls buildInjector, so every injected object gets its own freshly
            // built class-to-factory map rather than a shared one.
            instance.injector = buildInjector();
            // Fields are set in order. If a provider's get throws, the fields above stay set and
            // the ones below keep their previous values.
            instance.preferences = sessionProvider.get();
            instance.userDao = userDaoProvider.get();
        }
    }

    public final class OnboardingInjectorFactory implements q.a.a_2.a_3 {
        public OnboardingInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            OnboardingActivity instance = (OnboardingActivity) target;
            Objects.requireNonNull(instance);
            return new OnboardingMembersInjector(instance);
        }
    }

    public final class OnboardingMembersInjector implements q.a.a_2 {
        public OnboardingMembersInjector(OnboardingActivity instance) {
        }

        @Override
        public void a(Object target) {
            OnboardingActivity instance = (OnboardingActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
        }
    }

    public final class WelcomeInjectorFactory implements q.a.a_2.a_3 {
        public WelcomeInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            WelcomeFragment instance = (WelcomeFragment) target;
            Objects.requireNonNull(instance);
            return new WelcomeMembersInjector(instance);
        }
    }

    public final class WelcomeMembersInjector implements q.a.a_2 {
        public WelcomeMembersInjector(WelcomeFragment instance) {
        }

        @Override
        public void a(Object target) {
            WelcomeFragment instance = (WelcomeFragment) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
        }
    }

    public final class ActivationChoiceInjectorFactory implements q.a.a_2.a_3 {
        public ActivationChoiceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ActivationChoiceFragment instance = (ActivationChoiceFragment) target;
            Objects.requireNonNull(instance);
            return new ActivationChoiceMembersInjector(instance);
        }
    }

    public final class ActivationChoiceMembersInjector implements q.a.a_2 {
        public ActivationChoiceMembersInjector(ActivationChoiceFragment instance) {
        }

        @Override
        public void a(Object target) {
            ActivationChoiceFragment instance = (ActivationChoiceFragment) target;
            instance.injector = buildInjector();
            // The activation screens share activationViewModelFactoryProvider, so
            // ActivationChoice, AccountConnectDetails, AccountPendingActivation and
            // SecondaryConnectCode all receive what that one provider returns.
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    public final class AccountConnectInjectorFactory implements q.a.a_2.a_3 {
        public AccountConnectInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountConnectFragment instance = (AccountConnectFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConnectMembersInjector(instance);
        }
    }

    public final class AccountConnectMembersInjector implements q.a.a_2 {
        public AccountConnectMembersInjector(AccountConnectFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountConnectFragment instance = (AccountConnectFragment) target;
            // Only the dispatcher is assigned for this fragment.
            instance.injector = buildInjector();
        }
    }

    public final class AccountConnectDetailsInjectorFactory implements q.a.a_2.a_3 {
        public AccountConnectDetailsInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountConnectDetailsFragment instance = (AccountConnectDetailsFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConnectDetailsMembersInjector(instance);
        }
    }

    public final class AccountConnectDetailsMembersInjector implements q.a.a_2 {
        public AccountConnectDetailsMembersInjector(AccountConnectDetailsFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountConnectDetailsFragment instance = (AccountConnectDetailsFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    public final class AccountPendingActivationInjectorFactory implements q.a.a_2.a_3 {
        public AccountPendingActivationInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountPendingActivationFragment instance = (AccountPendingActivationFragment) target;
            Objects.requireNonNull(instance);
            return new AccountPendingActivationMembersInjector(instance);
        }
    }

    public final class AccountPendingActivationMembersInjector implements q.a.a_2 {
        public AccountPendingActivationMembersInjector(AccountPendingActivationFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountPendingActivationFragment instance = (AccountPendingActivationFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    public final class AccountLoginInjectorFactory implements q.a.a_2.a_3 {
        public AccountLoginInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountLoginFragment instance = (AccountLoginFragment) target;
            Objects.requireNonNull(instance);
            return new AccountLoginMembersInjector(instance);
        }
    }

    public final class AccountLoginMembersInjector implements q.a.a_2 {
        public AccountLoginMembersInjector(AccountLoginFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountLoginFragment instance = (AccountLoginFragment) target;
            instance.injector = buildInjector();
            instance.apiService = apiServiceProvider.get();
            instance.userRepository = userRepositoryProvider.get();
        }
    }

    public final class AccountCreateInjectorFactory implements q.a.a_2.a_3 {
        public AccountCreateInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountCreateFragment instance = (AccountCreateFragment) target;
            Objects.requireNonNull(instance);
            return new AccountCreateMembersInjector(instance);
        }
    }

    public final class AccountCreateMembersInjector implements q.a.a_2 {
        public AccountCreateMembersInjector(AccountCreateFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountCreateFragment instance = (AccountCreateFragment) target;
            instance.injector = buildInjector();
            instance.prefs = sessionProvider.get();
            instance.apiService = apiServiceProvider.get();
        }
    }

    public final class AccountConfirmEmailInjectorFactory implements q.a.a_2.a_3 {
        public AccountConfirmEmailInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountConfirmEmailFragment instance = (AccountConfirmEmailFragment) target;
            Objects.requireNonNull(instance);
            return new AccountConfirmEmailMembersInjector(instance);
        }
    }

    public final class AccountConfirmEmailMembersInjector implements q.a.a_2 {
        public AccountConfirmEmailMembersInjector(AccountConfirmEmailFragment instance) {
        }

        @Override
        public void a(Object target) {
            AccountConfirmEmailFragment instance = (AccountConfirmEmailFragment) target;
            instance.injector = buildInjector();
            instance.apiService = apiServiceProvider.get();
            instance.userRepository = userRepositoryProvider.get();
        }
    }

    public final class MainInjectorFactory implements q.a.a_2.a_3 {
        public MainInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            MainActivity instance = (MainActivity) target;
            Objects.requireNonNull(instance);
            return new MainMembersInjector(instance);
        }
    }

    public final class MainMembersInjector implements q.a.a_2 {
        public MainMembersInjector(MainActivity instance) {
        }

        @Override
        public void a(Object target) {
            MainActivity instance = (MainActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.searchViewModelFactory = searchViewModelFactoryProvider.get();
        }
    }

    public final class CallInjectorFactory implements q.a.a_2.a_3 {
        public CallInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            CallActivity instance = (CallActivity) target;
            Objects.requireNonNull(instance);
            return new CallMembersInjector(instance);
        }
    }

    public final class CallMembersInjector implements q.a.a_2 {
        public CallMembersInjector(CallActivity instance) {
        }

        @Override
        public void a(Object target) {
            CallActivity instance = (CallActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.apiService = apiServiceProvider.get();
        }
    }

    public final class SettingsInjectorFactory implements q.a.a_2.a_3 {
        public SettingsInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            SettingsActivity instance = (SettingsActivity) target;
            Objects.requireNonNull(instance);
            return new SettingsMembersInjector(instance);
        }
    }

    public final class SettingsMembersInjector implements q.a.a_2 {
        public SettingsMembersInjector(SettingsActivity instance) {
        }

        @Override
        public void a(Object target) {
            SettingsActivity instance = (SettingsActivity) target;
            instance.injector = buildInjector();
            // A new SettingsViewModelFactory is built around the user repository on every
            // injection. The settings screens therefore never share one factory object, unlike
            // screens fed from a shared provider.
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class DeviceResetInjectorFactory implements q.a.a_2.a_3 {
        public DeviceResetInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            DeviceResetActivity instance = (DeviceResetActivity) target;
            Objects.requireNonNull(instance);
            return new DeviceResetMembersInjector(instance);
        }
    }

    public final class DeviceResetMembersInjector implements q.a.a_2 {
        public DeviceResetMembersInjector(DeviceResetActivity instance) {
        }

        @Override
        public void a(Object target) {
            DeviceResetActivity instance = (DeviceResetActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class AccountsViewInjectorFactory implements q.a.a_2.a_3 {
        public AccountsViewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AccountsViewActivity instance = (AccountsViewActivity) target;
            Objects.requireNonNull(instance);
            return new AccountsViewMembersInjector(instance);
        }
    }

    public final class AccountsViewMembersInjector implements q.a.a_2 {
        public AccountsViewMembersInjector(AccountsViewActivity instance) {
        }

        @Override
        public void a(Object target) {
            AccountsViewActivity instance = (AccountsViewActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class SecondaryLoginInjectorFactory implements q.a.a_2.a_3 {
        public SecondaryLoginInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            SecondaryLoginActivity instance = (SecondaryLoginActivity) target;
            Objects.requireNonNull(instance);
            return new SecondaryLoginMembersInjector(instance);
        }
    }

    public final class SecondaryLoginMembersInjector implements q.a.a_2 {
        public SecondaryLoginMembersInjector(SecondaryLoginActivity instance) {
        }

        @Override
        public void a(Object target) {
            SecondaryLoginActivity instance = (SecondaryLoginActivity) target;
            instance.injector = buildInjector();
            instance.userRepository = userRepositoryProvider.get();
            instance.apiService = apiServiceProvider.get();
        }
    }

    public final class SecondaryConnectCodeInjectorFactory implements q.a.a_2.a_3 {
        public SecondaryConnectCodeInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            SecondaryConnectCodeActivity instance = (SecondaryConnectCodeActivity) target;
            Objects.requireNonNull(instance);
            return new SecondaryConnectCodeMembersInjector(instance);
        }
    }

    public final class SecondaryConnectCodeMembersInjector implements q.a.a_2 {
        public SecondaryConnectCodeMembersInjector(SecondaryConnectCodeActivity instance) {
        }

        @Override
        public void a(Object target) {
            SecondaryConnectCodeActivity instance = (SecondaryConnectCodeActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = activationViewModelFactoryProvider.get();
        }
    }

    public final class PendingInvitesInjectorFactory implements q.a.a_2.a_3 {
        public PendingInvitesInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            PendingInvitesActivity instance = (PendingInvitesActivity) target;
            Objects.requireNonNull(instance);
            return new PendingInvitesMembersInjector(instance);
        }
    }

    public final class PendingInvitesMembersInjector implements q.a.a_2 {
        public PendingInvitesMembersInjector(PendingInvitesActivity instance) {
        }

        @Override
        public void a(Object target) {
            PendingInvitesActivity instance = (PendingInvitesActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class LinkDeviceInjectorFactory implements q.a.a_2.a_3 {
        public LinkDeviceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            LinkDeviceActivity instance = (LinkDeviceActivity) target;
            Objects.requireNonNull(instance);
            return new LinkDeviceMembersInjector(instance);
        }
    }

    public final class LinkDeviceMembersInjector implements q.a.a_2 {
        public LinkDeviceMembersInjector(LinkDeviceActivity instance) {
        }

        @Override
        public void a(Object target) {
            LinkDeviceActivity instance = (LinkDeviceActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class SettingsFragmentInjectorFactory implements q.a.a_2.a_3 {
        public SettingsFragmentInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            SettingsFragment instance = (SettingsFragment) target;
            Objects.requireNonNull(instance);
            return new SettingsFragmentMembersInjector(instance);
        }
    }

    public final class SettingsFragmentMembersInjector implements q.a.a_2 {
        public SettingsFragmentMembersInjector(SettingsFragment instance) {
        }

        @Override
        public void a(Object target) {
            SettingsFragment instance = (SettingsFragment) target;
            // Unlike the other fragments, no injector is assigned here, only preferences, the API
            // service and the view model factory.
            instance.preferences = sessionProvider.get();
            instance.apiService = apiServiceProvider.get();
            UserDao userDao = userDaoProvider.get();
            instance.viewModelFactory = new SettingsViewModelFactory(userRepositoryProvider.get());
        }
    }

    public final class ContactsOverviewInjectorFactory implements q.a.a_2.a_3 {
        public ContactsOverviewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ContactsOverviewFragment instance = (ContactsOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new ContactsOverviewMembersInjector(instance);
        }
    }

    public final class ContactsOverviewMembersInjector implements q.a.a_2 {
        public ContactsOverviewMembersInjector(ContactsOverviewFragment instance) {
        }

        @Override
        public void a(Object target) {
            ContactsOverviewFragment instance = (ContactsOverviewFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    public final class ContactInfoInjectorFactory implements q.a.a_2.a_3 {
        public ContactInfoInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ContactInfoFragment instance = (ContactInfoFragment) target;
            Objects.requireNonNull(instance);
            return new ContactInfoMembersInjector(instance);
        }
    }

    public final class ContactInfoMembersInjector implements q.a.a_2 {
        public ContactInfoMembersInjector(ContactInfoFragment instance) {
        }

        @Override
        public void a(Object target) {
            ContactInfoFragment instance = (ContactInfoFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    public final class ContactViewInjectorFactory implements q.a.a_2.a_3 {
        public ContactViewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ContactViewActivity instance = (ContactViewActivity) target;
            Objects.requireNonNull(instance);
            return new ContactViewMembersInjector(instance);
        }
    }

    public final class ContactViewMembersInjector implements q.a.a_2 {
        public ContactViewMembersInjector(ContactViewActivity instance) {
        }

        @Override
        public void a(Object target) {
            ContactViewActivity instance = (ContactViewActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = contactsViewModelFactoryProvider.get();
        }
    }

    public final class RecentsOverviewInjectorFactory implements q.a.a_2.a_3 {
        public RecentsOverviewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            RecentsOverviewFragment instance = (RecentsOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new RecentsOverviewMembersInjector(instance);
        }
    }

    public final class RecentsOverviewMembersInjector implements q.a.a_2 {
        public RecentsOverviewMembersInjector(RecentsOverviewFragment instance) {
        }

        @Override
        public void a(Object target) {
            RecentsOverviewFragment instance = (RecentsOverviewFragment) target;
            instance.injector = buildInjector();
            // RecentsOverview, CallHistory and Parking all take their factory from
            // recentsViewModelFactoryProvider.
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    public final class CallHistoryInjectorFactory implements q.a.a_2.a_3 {
        public CallHistoryInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            CallHistoryFragment instance = (CallHistoryFragment) target;
            Objects.requireNonNull(instance);
            return new CallHistoryMembersInjector(instance);
        }
    }

    public final class CallHistoryMembersInjector implements q.a.a_2 {
        public CallHistoryMembersInjector(CallHistoryFragment instance) {
        }

        @Override
        public void a(Object target) {
            CallHistoryFragment instance = (CallHistoryFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    public final class ShortCodesInjectorFactory implements q.a.a_2.a_3 {
        public ShortCodesInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ShortCodesActivity instance = (ShortCodesActivity) target;
            Objects.requireNonNull(instance);
            return new ShortCodesMembersInjector(instance);
        }
    }

    public final class ShortCodesMembersInjector implements q.a.a_2 {
        public ShortCodesMembersInjector(ShortCodesActivity instance) {
        }

        @Override
        public void a(Object target) {
            ShortCodesActivity instance = (ShortCodesActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = shortCodesViewModelFactoryProvider.get();
        }
    }

    public final class ParkingFragmentInjectorFactory implements q.a.a_2.a_3 {
        public ParkingFragmentInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ParkingFragment instance = (ParkingFragment) target;
            Objects.requireNonNull(instance);
            return new ParkingFragmentMembersInjector(instance);
        }
    }

    public final class ParkingFragmentMembersInjector implements q.a.a_2 {
        public ParkingFragmentMembersInjector(ParkingFragment instance) {
        }

        @Override
        public void a(Object target) {
            ParkingFragment instance = (ParkingFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = recentsViewModelFactoryProvider.get();
        }
    }

    public final class SearchFragmentInjectorFactory implements q.a.a_2.a_3 {
        public SearchFragmentInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            SearchFragment instance = (SearchFragment) target;
            Objects.requireNonNull(instance);
            return new SearchFragmentMembersInjector(instance);
        }
    }

    public final class SearchFragmentMembersInjector implements q.a.a_2 {
        public SearchFragmentMembersInjector(SearchFragment instance) {
        }

        @Override
        public void a(Object target) {
            SearchFragment instance = (SearchFragment) target;
            instance.injector = buildInjector();
            AppPreferences preferences = sessionProvider.get();
            instance.viewModelFactory = searchViewModelFactoryProvider.get();
        }
    }

    public final class ChatOverviewInjectorFactory implements q.a.a_2.a_3 {
        public ChatOverviewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatOverviewFragment instance = (ChatOverviewFragment) target;
            Objects.requireNonNull(instance);
            return new ChatOverviewMembersInjector(instance);
        }
    }

    public final class ChatOverviewMembersInjector implements q.a.a_2 {
        public ChatOverviewMembersInjector(ChatOverviewFragment instance) {
        }

        @Override
        public void a(Object target) {
            ChatOverviewFragment instance = (ChatOverviewFragment) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            // All chat screens and the new-chat screens that set a factory take it from
            // chatViewModelFactoryProvider.
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class ChatListInjectorFactory implements q.a.a_2.a_3 {
        public ChatListInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatListFragment instance = (ChatListFragment) target;
            Objects.requireNonNull(instance);
            return new ChatListMembersInjector(instance);
        }
    }

    public final class ChatListMembersInjector implements q.a.a_2 {
        public ChatListMembersInjector(ChatListFragment instance) {
        }

        @Override
        public void a(Object target) {
            ChatListFragment instance = (ChatListFragment) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class ChatViewInjectorFactory implements q.a.a_2.a_3 {
        public ChatViewInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatViewActivity instance = (ChatViewActivity) target;
            Objects.requireNonNull(instance);
            return new ChatViewMembersInjector(instance);
        }
    }

    public final class ChatViewMembersInjector implements q.a.a_2 {
        public ChatViewMembersInjector(ChatViewActivity instance) {
        }

        @Override
        public void a(Object target) {
            ChatViewActivity instance = (ChatViewActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class ChatThreadInjectorFactory implements q.a.a_2.a_3 {
        public ChatThreadInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatThreadActivity instance = (ChatThreadActivity) target;
            Objects.requireNonNull(instance);
            return new ChatThreadMembersInjector(instance);
        }
    }

    public final class ChatThreadMembersInjector implements q.a.a_2 {
        public ChatThreadMembersInjector(ChatThreadActivity instance) {
        }

        @Override
        public void a(Object target) {
            ChatThreadActivity instance = (ChatThreadActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class ChatOptionsInjectorFactory implements q.a.a_2.a_3 {
        public ChatOptionsInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatOptionsActivity instance = (ChatOptionsActivity) target;
            Objects.requireNonNull(instance);
            return new ChatOptionsMembersInjector(instance);
        }
    }

    public final class ChatOptionsMembersInjector implements q.a.a_2 {
        public ChatOptionsMembersInjector(ChatOptionsActivity instance) {
        }

        @Override
        public void a(Object target) {
            ChatOptionsActivity instance = (ChatOptionsActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class ChatInviteInjectorFactory implements q.a.a_2.a_3 {
        public ChatInviteInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatInviteActivity instance = (ChatInviteActivity) target;
            Objects.requireNonNull(instance);
            return new ChatInviteMembersInjector(instance);
        }
    }

    public final class ChatInviteMembersInjector implements q.a.a_2 {
        public ChatInviteMembersInjector(ChatInviteActivity instance) {
        }

        @Override
        public void a(Object target) {
            ChatInviteActivity instance = (ChatInviteActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
            instance.preferences = sessionProvider.get();
        }
    }

    public final class NewChatInjectorFactory implements q.a.a_2.a_3 {
        public NewChatInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            NewChatActivity instance = (NewChatActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatMembersInjector(instance);
        }
    }

    public final class NewChatMembersInjector implements q.a.a_2 {
        public NewChatMembersInjector(NewChatActivity instance) {
        }

        @Override
        public void a(Object target) {
            NewChatActivity instance = (NewChatActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class NewChatSelectInjectorFactory implements q.a.a_2.a_3 {
        public NewChatSelectInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            NewChatSelectFragment instance = (NewChatSelectFragment) target;
            Objects.requireNonNull(instance);
            return new NewChatSelectMembersInjector(instance);
        }
    }

    public final class NewChatSelectMembersInjector implements q.a.a_2 {
        public NewChatSelectMembersInjector(NewChatSelectFragment instance) {
        }

        @Override
        public void a(Object target) {
            NewChatSelectFragment instance = (NewChatSelectFragment) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class NewChatGroupMembersInjectorFactory implements q.a.a_2.a_3 {
        public NewChatGroupMembersInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            NewChatGroupMembersActivity instance = (NewChatGroupMembersActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatGroupMembersMembersInjector(instance);
        }
    }

    public final class NewChatGroupMembersMembersInjector implements q.a.a_2 {
        public NewChatGroupMembersMembersInjector(NewChatGroupMembersActivity instance) {
        }

        @Override
        public void a(Object target) {
            NewChatGroupMembersActivity instance = (NewChatGroupMembersActivity) target;
            instance.injector = buildInjector();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class NewChatGroupDetailsInjectorFactory implements q.a.a_2.a_3 {
        public NewChatGroupDetailsInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            NewChatGroupDetailsActivity instance = (NewChatGroupDetailsActivity) target;
            Objects.requireNonNull(instance);
            return new NewChatGroupDetailsMembersInjector(instance);
        }
    }

    public final class NewChatGroupDetailsMembersInjector implements q.a.a_2 {
        public NewChatGroupDetailsMembersInjector(NewChatGroupDetailsActivity instance) {
        }

        @Override
        public void a(Object target) {
            NewChatGroupDetailsActivity instance = (NewChatGroupDetailsActivity) target;
            instance.injector = buildInjector();
        }
    }

    public final class ChatShareInjectorFactory implements q.a.a_2.a_3 {
        public ChatShareInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            ChatShareActivity instance = (ChatShareActivity) target;
            Objects.requireNonNull(instance);
            return new ChatShareMembersInjector(instance);
        }
    }

    public final class ChatShareMembersInjector implements q.a.a_2 {
        public ChatShareMembersInjector(ChatShareActivity instance) {
        }

        @Override
        public void a(Object target) {
            ChatShareActivity instance = (ChatShareActivity) target;
            instance.injector = buildInjector();
            instance.preferences = sessionProvider.get();
            instance.viewModelFactory = chatViewModelFactoryProvider.get();
        }
    }

    public final class AppVerifyServiceInjectorFactory implements q.a.a_2.a_3 {
        public AppVerifyServiceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            AppVerifyService instance = (AppVerifyService) target;
            Objects.requireNonNull(instance);
            return new AppVerifyServiceMembersInjector(instance);
        }
    }

    public final class AppVerifyServiceMembersInjector implements q.a.a_2 {
        public AppVerifyServiceMembersInjector(AppVerifyService instance) {
        }

        @Override
        public void a(Object target) {
            AppVerifyService instance = (AppVerifyService) target;
            // Services receive no dispatcher; only their direct dependencies are assigned.
            instance.preferences = sessionProvider.get();
            instance.apiClient = apiServiceProvider.get();
            instance.userStore = userRepositoryProvider.get();
        }
    }

    public final class CallServiceInjectorFactory implements q.a.a_2.a_3 {
        public CallServiceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            CallService instance = (CallService) target;
            Objects.requireNonNull(instance);
            return new CallServiceMembersInjector(instance);
        }
    }

    public final class CallServiceMembersInjector implements q.a.a_2 {
        public CallServiceMembersInjector(CallService instance) {
        }

        @Override
        public void a(Object target) {
            CallService instance = (CallService) target;
            instance.callHistoryRepository = callHistoryRepositoryProvider.get();
            instance.userManager = userRepositoryProvider.get();
            instance.gson = gsonProvider.get();
            instance.preferences = sessionProvider.get();
            instance.httpClient = httpClientProvider.get();
        }
    }

    public final class FirebaseMessagingServiceInjectorFactory implements q.a.a_2.a_3 {
        public FirebaseMessagingServiceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            YayFirebaseMessagingService instance = (YayFirebaseMessagingService) target;
            Objects.requireNonNull(instance);
            return new FirebaseMessagingServiceMembersInjector(instance);
        }
    }

    public final class FirebaseMessagingServiceMembersInjector implements q.a.a_2 {
        public FirebaseMessagingServiceMembersInjector(YayFirebaseMessagingService instance) {
        }

        @Override
        public void a(Object target) {
            YayFirebaseMessagingService instance = (YayFirebaseMessagingService) target;
            instance.gson = gsonProvider.get();
            instance.preferences = sessionProvider.get();
            instance.chatRepository = chatRepositoryProvider.get();
            UserRepository userRepository = userRepositoryProvider.get();
        }
    }

    public final class RegisterIntentServiceInjectorFactory implements q.a.a_2.a_3 {
        public RegisterIntentServiceInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            RegisterIntentService instance = (RegisterIntentService) target;
            Objects.requireNonNull(instance);
            return new RegisterIntentServiceMembersInjector(instance);
        }
    }

    public final class RegisterIntentServiceMembersInjector implements q.a.a_2 {
        public RegisterIntentServiceMembersInjector(RegisterIntentService instance) {
        }

        @Override
        public void a(Object target) {
            ((RegisterIntentService) target).client = httpClientProvider.get();
        }
    }

    public final class OutgoingCallHandlerInjectorFactory implements q.a.a_2.a_3 {
        public OutgoingCallHandlerInjectorFactory(LaunchActivityInjectorProvider marker) {
        }

        @Override
        public q.a.a_2 a(Object target) {
            OutgoingCallHandler instance = (OutgoingCallHandler) target;
            Objects.requireNonNull(instance);
            return new OutgoingCallHandlerMembersInjector(instance);
        }
    }

    public final class OutgoingCallHandlerMembersInjector implements q.a.a_2 {
        public OutgoingCallHandlerMembersInjector(OutgoingCallHandler instance) {
        }

        @Override
        public void a(Object target) {
            ((OutgoingCallHandler) target).preferences = sessionProvider.get();
        }
    }

    // the second parameter is unused
    public DaggerAppComponent(Application application, LaunchActivityInjectorProvider marker) {
        // The injector providers are created first and receive this component while every shared
        // provider field is still null. Anything they read from the component during their own
        // construction would see null.
        this.launchActivityInjector = new LaunchActivityInjectorProvider(this);
        this.onboardingActivityInjector = new OnboardingActivityInjectorProvider(this);
        this.welcomeFragmentInjector = new WelcomeFragmentInjectorProvider(this);
        this.activationChoiceFragmentInjector = new ActivationChoiceFragmentInjectorProvider(this);
        this.accountConnectFragmentInjector = new AccountConnectFragmentInjectorProvider(this);
        this.accountConnectDetailsFragmentInjector = new AccountConnectDetailsFragmentInjectorProvider(this);
        this.accountPendingActivationFragmentInjector = new AccountPendingActivationFragmentInjectorProvider(this);
        this.accountLoginFragmentInjector = new AccountLoginFragmentInjectorProvider(this);
        this.accountCreateFragmentInjector = new AccountCreateFragmentInjectorProvider(this);
        this.accountConfirmEmailFragmentInjector = new AccountConfirmEmailFragmentInjectorProvider(this);
        this.mainActivityInjector = new MainActivityInjectorProvider(this);
        this.callActivityInjector = new CallActivityInjectorProvider(this);
        this.settingsActivityInjector = new SettingsActivityInjectorProvider(this);
        this.deviceResetActivityInjector = new DeviceResetActivityInjectorProvider(this);
        this.accountsViewActivityInjector = new AccountsViewActivityInjectorProvider(this);
        this.secondaryLoginActivityInjector = new SecondaryLoginActivityInjectorProvider(this);
        this.secondaryConnectCodeActivityInjector = new SecondaryConnectCodeActivityInjectorProvider(this);
        this.pendingInvitesActivityInjector = new PendingInvitesActivityInjectorProvider(this);
        this.linkDeviceActivityInjector = new LinkDeviceActivityInjectorProvider(this);
        this.settingsFragmentInjector = new SettingsFragmentInjectorProvider(this);
        this.contactsOverviewFragmentInjector = new ContactsOverviewFragmentInjectorProvider(this);
        this.contactInfoFragmentInjector = new ContactInfoFragmentInjectorProvider(this);
        this.contactViewActivityInjector = new ContactViewActivityInjectorProvider(this);
        this.recentsOverviewFragmentInjector = new RecentsOverviewFragmentInjectorProvider(this);
        this.callHistoryFragmentInjector = new CallHistoryFragmentInjectorProvider(this);
        this.parkingFragmentInjector = new ParkingFragmentInjectorProvider(this);
        this.shortCodesActivityInjector = new ShortCodesActivityInjectorProvider(this);
        this.searchFragmentInjector = new SearchFragmentInjectorProvider(this);
        this.chatOverviewFragmentInjector = new ChatOverviewFragmentInjectorProvider(this);
        this.chatListFragmentInjector = new ChatListFragmentInjectorProvider(this);
        this.chatViewActivityInjector = new ChatViewActivityInjectorProvider(this);
        this.chatThreadActivityInjector = new ChatThreadActivityInjectorProvider(this);
        this.chatOptionsActivityInjector = new ChatOptionsActivityInjectorProvider(this);
        this.chatInviteActivityInjector = new ChatInviteActivityInjectorProvider(this);
        this.newChatActivityInjector = new NewChatActivityInjectorProvider(this);
        this.newChatSelectFragmentInjector = new NewChatSelectFragmentInjectorProvider(this);
        this.newChatGroupMembersActivityInjector = new NewChatGroupMembersActivityInjectorProvider(this);
        this.newChatGroupDetailsActivityInjector = new NewChatGroupDetailsActivityInjectorProvider(this);
        this.chatShareActivityInjector = new ChatShareActivityInjectorProvider(this);
        this.appVerifyServiceInjector = new AppVerifyServiceInjectorProvider(this);
        this.callServiceInjector = new CallServiceInjectorProvider(this);
        this.firebaseMessagingServiceInjector = new FirebaseMessagingServiceInjectorProvider(this);
        this.registerIntentServiceInjector = new RegisterIntentServiceInjectorProvider(this);
        this.outgoingCallHandlerInjector = new OutgoingCallHandlerInjectorProvider(this);

        // Throws NullPointerException with this message when application is null. By then, the
        // injector providers above already exist.
        Objects.requireNonNull(application, "instance cannot be null");
        // Every factory that needs the Application reads it through this provider, so it is set
        // before the preferences factory below.
        this.applicationProvider = new q.b.b(application);

        // Each factory below is wrapped in a double-check provider unless it already is one.
        t.a.a_2 httpClientFactory = OkHttpClientProvider.OkHttpClientHolder.INSTANCE;
        // reads the double-check sentinel
        Object uninitialized = q.b.a_2.c;
        // Assigned first because the API service and both socket clients take the HTTP client
        // provider.
        this.httpClientProvider = !(httpClientFactory instanceof q.b.a_2) ? new q.b.a_2(httpClientFactory) : httpClientFactory;
        t.a.a_2 preferencesFactory = new PreferencesProvider(this.applicationProvider);
        // Comes next because nearly every repository and service factory below takes
        // sessionProvider.
        this.sessionProvider = !(preferencesFactory instanceof q.b.a_2) ? new q.b.a_2(preferencesFactory) : preferencesFactory;
        t.a.a_2 gsonFactory = GsonProvider.GsonHolder.INSTANCE;
        this.gsonProvider = !(gsonFactory instanceof q.b.a_2) ? new q.b.a_2(gsonFactory) : gsonFactory;
        // Needs the application, HTTP client, preferences and Gson providers, so it follows all
        // four.
        t.a.a_2 apiServiceFactory = new ApiServiceProvider(this.applicationProvider, this.httpClientProvider, this.sessionProvider, this.gsonProvider);
        this.apiServiceProvider = !(apiServiceFactory instanceof q.b.a_2) ? new q.b.a_2(apiServiceFactory) : apiServiceFactory;
        t.a.a_2 databaseFactory = new AppDatabaseProvider(this.applicationProvider);
        // Every DAO provider below takes databaseProvider, so this must stay ahead of them.
        this.databaseProvider = !(databaseFactory instanceof q.b.a_2) ? new q.b.a_2(databaseFactory) : databaseFactory;
        t.a.a_2 userDaoFactory = new UserDaoProvider(this.databaseProvider);
        this.userDaoProvider = !(userDaoFactory instanceof q.b.a_2) ? new q.b.a_2(userDaoFactory) : userDaoFactory;
        // Takes the API service, user DAO and preferences providers. userRepositoryProvider is
        // then passed to most later factories.
        t.a.a_2 userRepositoryFactory = new UserRepositoryProvider(this.apiServiceProvider, this.userDaoProvider, this.sessionProvider);
        this.userRepositoryProvider = !(userRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(userRepositoryFactory) : userRepositoryFactory;
        // Stored and passed on as is, without the wrapping applied to the other providers. The
        // view model factory below receives this same object.
        ActivationRepositoryProvider activationRepositoryFactory = new ActivationRepositoryProvider(this.sessionProvider, this.apiServiceProvider, this.userDaoProvider);
        this.activationRepositoryProvider = activationRepositoryFactory;
        t.a.a_2 activationViewModelFactory = new AccountConnectViewModelFactoryProvider(activationRepositoryFactory);
        this.activationViewModelFactoryProvider = !(activationViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(activationViewModelFactory) : activationViewModelFactory;
        // Derived from applicationProvider, so it follows that assignment and precedes the search
        // factory that takes it.
        this.contextProvider = q.b.a_2.a((t.a.a_2) this.applicationProvider);
        t.a.a_2 searchViewModelFactory = new SearchViewModelFactoryProvider(this.contextProvider, this.sessionProvider, this.userRepositoryProvider);
        this.searchViewModelFactoryProvider = !(searchViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(searchViewModelFactory) : searchViewModelFactory;
        t.a.a_2 contactDaoFactory = new ContactDaoProvider(this.databaseProvider);
        this.contactDaoProvider = !(contactDaoFactory instanceof q.b.a_2) ? new q.b.a_2(contactDaoFactory) : contactDaoFactory;
        t.a.a_2 contactsRepositoryFactory = new ContactsRepositoryProvider(this.applicationProvider, this.contactDaoProvider, this.apiServiceProvider, this.userRepositoryProvider);
        this.contactsRepositoryProvider = !(contactsRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(contactsRepositoryFactory) : contactsRepositoryFactory;
        t.a.a_2 chatDaoFactory = new ChatDaoProvider(this.databaseProvider);
        this.chatDaoProvider = !(chatDaoFactory instanceof q.b.a_2) ? new q.b.a_2(chatDaoFactory) : chatDaoFactory;
        t.a.a_2 messageDaoFactory = new MessageDaoProvider(this.databaseProvider);
        this.messageDaoProvider = !(messageDaoFactory instanceof q.b.a_2) ? new q.b.a_2(messageDaoFactory) : messageDaoFactory;
        t.a.a_2 chatRepositoryFactory = new ChatRepositoryProvider(this.sessionProvider, this.apiServiceProvider, this.chatDaoProvider, this.messageDaoProvider);
        this.chatRepositoryProvider = !(chatRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(chatRepositoryFactory) : chatRepositoryFactory;
        t.a.a_2 shortCodeDaoFactory = new ShortCodeDaoProvider(this.databaseProvider);
        this.shortCodeDaoProvider = !(shortCodeDaoFactory instanceof q.b.a_2) ? new q.b.a_2(shortCodeDaoFactory) : shortCodeDaoFactory;
        t.a.a_2 shortCodeRepositoryFactory = new ShortCodeRepositoryProvider(this.shortCodeDaoProvider, this.apiServiceProvider, this.userRepositoryProvider);
        this.shortCodeRepositoryProvider = !(shortCodeRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(shortCodeRepositoryFactory) : shortCodeRepositoryFactory;
        // Built before the chat socket client, which takes it. The client in turn must exist
        // before the chat websocket service.
        t.a.a_2 chatLifecycleFactory = new ChatSocketLifecycleProvider(this.applicationProvider, this.userRepositoryProvider);
        this.chatLifecycleProvider = !(chatLifecycleFactory instanceof q.b.a_2) ? new q.b.a_2(chatLifecycleFactory) : chatLifecycleFactory;
        t.a.a_2 chatSocketClientFactory = new ChatSocketClientProvider(this.applicationProvider, this.httpClientProvider, this.chatLifecycleProvider, this.gsonProvider);
        this.chatSocketClientProvider = !(chatSocketClientFactory instanceof q.b.a_2) ? new q.b.a_2(chatSocketClientFactory) : chatSocketClientFactory;
        // Takes six providers; the chat and user repository providers must already be assigned
        // above.
        t.a.a_2 chatWebsocketServiceFactory = new ChatWebsocketServiceProvider(this.chatSocketClientProvider, this.chatRepositoryProvider, this.userRepositoryProvider, this.sessionProvider, this.apiServiceProvider, this.gsonProvider);
        this.chatWebsocketServiceProvider = !(chatWebsocketServiceFactory instanceof q.b.a_2) ? new q.b.a_2(chatWebsocketServiceFactory) : chatWebsocketServiceFactory;
        // The presence chain mirrors the chat chain: lifecycle, then socket client, then websocket
        // service, each taking the one before.
        t.a.a_2 presenceLifecycleFactory = new PresenceSocketLifecycleProvider(this.applicationProvider, this.userRepositoryProvider);
        this.presenceLifecycleProvider = !(presenceLifecycleFactory instanceof q.b.a_2) ? new q.b.a_2(presenceLifecycleFactory) : presenceLifecycleFactory;
        t.a.a_2 presenceSocketClientFactory = new PresenceSocketClientProvider(this.applicationProvider, this.httpClientProvider, this.presenceLifecycleProvider, this.gsonProvider);
        this.presenceSocketClientProvider = !(presenceSocketClientFactory instanceof q.b.a_2) ? new q.b.a_2(presenceSocketClientFactory) : presenceSocketClientFactory;
        t.a.a_2 presenceWebsocketServiceFactory = new PresenceWebsocketServiceProvider(this.presenceSocketClientProvider, this.userRepositoryProvider, this.sessionProvider, this.apiServiceProvider, this.gsonProvider);
        this.presenceWebsocketServiceProvider = !(presenceWebsocketServiceFactory instanceof q.b.a_2) ? new q.b.a_2(presenceWebsocketServiceFactory) : presenceWebsocketServiceFactory;
        // Takes seven providers, including both websocket services, so it can only come after both
        // socket chains.
        t.a.a_2 contactsViewModelFactory = new ContactsViewModelFactoryProvider(this.contactsRepositoryProvider, this.userRepositoryProvider, this.chatRepositoryProvider, this.shortCodeRepositoryProvider, this.chatWebsocketServiceProvider, this.presenceWebsocketServiceProvider, this.sessionProvider);
        this.contactsViewModelFactoryProvider = !(contactsViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(contactsViewModelFactory) : contactsViewModelFactory;
        t.a.a_2 callRepositoryFactory = new CallRepositoryProvider(this.apiServiceProvider);
        this.callRepositoryProvider = !(callRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(callRepositoryFactory) : callRepositoryFactory;
        t.a.a_2 callHistoryDaoFactory = new CallHistoryDaoProvider(this.databaseProvider);
        this.callHistoryDaoProvider = !(callHistoryDaoFactory instanceof q.b.a_2) ? new q.b.a_2(callHistoryDaoFactory) : callHistoryDaoFactory;
        t.a.a_2 callHistoryRepositoryFactory = new CallHistoryRepositoryProvider(this.callHistoryDaoProvider, this.sessionProvider);
        this.callHistoryRepositoryProvider = !(callHistoryRepositoryFactory instanceof q.b.a_2) ? new q.b.a_2(callHistoryRepositoryFactory) : callHistoryRepositoryFactory;
        // Depends on the two call repositories just above and on the presence websocket service.
        t.a.a_2 recentsViewModelFactory = new RecentsViewModelFactoryProvider(this.userRepositoryProvider, this.callRepositoryProvider, this.callHistoryRepositoryProvider, this.presenceWebsocketServiceProvider);
        this.recentsViewModelFactoryProvider = !(recentsViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(recentsViewModelFactory) : recentsViewModelFactory;
        t.a.a_2 shortCodesViewModelFactory = new ShortCodesViewModelFactoryProvider(this.shortCodeRepositoryProvider);
        this.shortCodesViewModelFactoryProvider = !(shortCodesViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(shortCodesViewModelFactory) : shortCodesViewModelFactory;
        // Assigned last because it needs the chat and contacts repositories and both websocket
        // services.
        t.a.a_2 chatViewModelFactory = new ChatViewModelFactoryProvider(this.chatRepositoryProvider, this.contactsRepositoryProvider, this.chatWebsocketServiceProvider, this.presenceWebsocketServiceProvider, this.userRepositoryProvider);
        this.chatViewModelFactoryProvider = !(chatViewModelFactory instanceof q.b.a_2) ? new q.b.a_2(chatViewModelFactory) : chatViewModelFactory;
    }

    // Maps each injectable class to the provider of its injector factory.
    public final DispatchingAndroidInjector<Object> buildInjector() {
        // The argument 44 equals the number of entries put below; keep the two in step when a
        // class is added or removed. Each key must be the exact runtime class of the target, since
        // the dispatcher looks up injectors by the target's class.
        Map injectorFactories = e.f.a.p_2.l(44);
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
        // With 44 distinct keys put above, the size is never 0 here, so the map is always wrapped
        // as unmodifiable.
        Map factoriesByClass = injectorFactories.size() != 0 ? Collections.unmodifiableMap(injectorFactories) : Collections.emptyMap();
        // No injectors are registered by class name; lookups rely only on the class-keyed map.
        Map factoriesByName = Collections.emptyMap();
        // A new dispatcher is returned on every call; nothing is cached on the component.
        return new DispatchingAndroidInjector<>(factoriesByClass, factoriesByName);
    }
}
