/*
 * Dagger members injector for SMSLoginActivity: it holds one Provider per dependency and, in
 * injectMembers, takes a value from each and writes it into the activity. The Android injector and
 * the view-model factory go through ActivityInjector's shared helpers. The auth info manager,
 * storage, verification manager and analytics reporter are written by this class's own static
 * methods. create and the constructor take the providers in the same order, which differs from the
 * order in which the fields are declared.
 */
package ui.login.support;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import app.analytics.Analytics;
import app.auth.AuthInfoManager;
import app.auth.OneKeyLoginManager;
import app.core.base.di.ActivityInjector;
import app.url.DefaultStorage;
import team.opay.benefit.dagger.ViewModelFactory;
import team.opay.benefit.module.login.login.SMSLoginActivity;

public final class SMSLoginMembersInjector implements MembersInjector<SMSLoginActivity> {
    public final Provider<DispatchingAndroidInjector<Object>> androidInjector;
    public final Provider<AuthInfoManager> authInfoProvider;
    public final Provider<DefaultStorage> defaultStorageProvider;
    public final Provider<OneKeyLoginManager> verificationManagerProvider;
    public final Provider<Analytics> reporterProvider;
    public final Provider<ViewModelFactory> viewModelFactory;

    /**
     * Passes the six providers through in unchanged order. The parameter names differ from the
     * field names, so the constructor decides where each one lands; for example,
     * authInfoManagerProvider ends up in authInfoProvider.
     */
    public static MembersInjector<SMSLoginActivity> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
                                                           Provider<ViewModelFactory> viewModelFactoryProvider,
                                                           Provider<AuthInfoManager> authInfoManagerProvider,
                                                           Provider<DefaultStorage> storageProvider,
                                                           Provider<OneKeyLoginManager> verificationProvider,
                                                           Provider<Analytics> analyticsProvider ) {
        return new SMSLoginMembersInjector(androidInjectorProvider, viewModelFactoryProvider,
                 authInfoManagerProvider, storageProvider, verificationProvider,
                analyticsProvider);
    }

    public SMSLoginMembersInjector(
                                   Provider<DispatchingAndroidInjector<Object>> androidInjector,
                                   Provider<ViewModelFactory> viewModelFactory,
                                   Provider<AuthInfoManager> authManagerProvider,
                                   Provider<DefaultStorage> defaultStorageProvider,
                                   Provider<OneKeyLoginManager> verificationManagerProvider,
                                   Provider<Analytics> reporterProvider) {
        this.androidInjector = androidInjector;
        this.viewModelFactory = viewModelFactory;
        // authManagerProvider is stored as authInfoProvider, which is the field injectMembers
        // reads for injectAuthInfoManager.
        this.authInfoProvider = authManagerProvider;
        this.defaultStorageProvider = defaultStorageProvider;
        this.verificationManagerProvider = verificationManagerProvider;
        this.reporterProvider = reporterProvider;
    }

    @Override
    public void injectMembers(SMSLoginActivity smsLoginActivity) {
        // get() is called on every injection, so whether two activities share an instance depends
        // on how each binding is scoped, not on this class.
        ActivityInjector.injectAndroidInjector(smsLoginActivity, this.androidInjector.get());
        ActivityInjector.injectViewModelFactory(smsLoginActivity, viewModelFactory.get());

        // These four assignments do not depend on each other or on the two above. Each one writes
        // a single field of the activity directly.
        injectAuthInfoManager(smsLoginActivity, this.authInfoProvider.get());
        injectDefaultStorage(smsLoginActivity, this.defaultStorageProvider.get());
        injectVerificationManager(smsLoginActivity, this.verificationManagerProvider.get());
        injectReporter(smsLoginActivity, this.reporterProvider.get());

    }

    /**
     * The annotation names the target field for Dagger. The direct assignment needs that field to
     * be public, because SMSLoginActivity is in another package and this class is not its
     * subclass.
     */
    @InjectedFieldSignature("team.opay.benefit.module.login.login.SMSLoginActivity.authInfoManager")
    public static void injectAuthInfoManager(SMSLoginActivity instance, AuthInfoManager authInfoManager) {
        instance.authInfoManager = authInfoManager;
    }

    @InjectedFieldSignature("team.opay.benefit.module.login.login.SMSLoginActivity.defaultStorage")
    public static void injectDefaultStorage(SMSLoginActivity instance, DefaultStorage defaultStorage) {
        instance.defaultStorage = defaultStorage;
    }

    @InjectedFieldSignature("team.opay.benefit.module.login.login.SMSLoginActivity.verificationManager")
    public static void injectVerificationManager(SMSLoginActivity instance, OneKeyLoginManager verificationManager) {
        instance.verificationManager = verificationManager;
    }

    @InjectedFieldSignature("team.opay.benefit.module.login.login.SMSLoginActivity.reporter")
    public static void injectReporter(SMSLoginActivity instance, Analytics reporter) {
        instance.reporter = reporter;
    }

}
