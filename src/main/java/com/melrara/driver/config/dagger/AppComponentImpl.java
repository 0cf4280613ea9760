/*
 * Builds and caches the network objects behind AppComponent and gives a Retrofit to each API
 * instance passed in. The constructor wires a chain of providers: the logging interceptor feeds
 * the OkHttpClient, which feeds six Retrofit factories. DoubleCheck wraps each provider, so its
 * value is computed on the first get and reused afterwards. Every injectMembers overload forwards
 * to a private inject method, which fetches the matching Retrofit and passes it, with the
 * instance, to that type's static injector helper. No client is built until the first injection
 * calls get.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

import app.api3.AlipayApi;
import app.api3.AuthApi;
import app.api3.BearerTripApi;
import app.api3.BookingApi;
import app.api3.BoostApi;
import app.api3.CasaApi;
import app.api3.ChatApi;
import app.api3.ComplaintApi;
import app.api3.DirectionalApi;
import app.api3.DispatchApi;
import app.api3.DriverAvailabilityApi;
import app.api3.DriverConfigApi;
import app.api3.DriverLogoutApi;
import app.api3.DriverPerformanceApi;
import app.api3.DriverPickupApi;
import app.api3.DriverProfileApi;
import app.api3.DriverShiftApi;
import app.api3.DriverStatusApi;
import app.api3.DriverSupportApi;
import app.api3.EmergencyContactApi;
import app.api3.FinanceApi;
import app.api3.HeatmapApi;
import app.api3.IncentivesApi;
import app.api3.JsonApi;
import app.api3.LocationRouteApi;
import app.api3.LodBodyApi;
import app.api3.LookupApi;
import app.api3.MessageApi;
import app.api3.NoticeboardApi;
import app.api3.PaymentApi;
import app.api3.PaymentPlacesApi;
import app.api3.PresentTripApi;
import app.api3.ReferralApi;
import app.api3.StatementApi;
import app.api3.TripApi;
import app.api3.TripRejectApi;
import app.api3.TripRequestApi;
import app.api3.TripStatusApi;
import app.api3.VehicleApi;
import app.api3.VehicleApi2;

import app.api3.AlipayApiInjector;
import app.api3.AuthApiInjector;
import app.api3.BearerTripApiInjector;
import app.api3.BookingApiInjector;
import app.api3.BoostApiInjector;
import app.api3.CasaApiInjector;
import app.api3.ChatApiInjector;
import app.api3.ComplaintApiInjector;
import app.api3.DirectionalApiInjector;
import app.api3.DispatchApiInjector;
import app.api3.DriverAvailabilityApiInjector;
import app.api3.DriverConfigApiInjector;
import app.api3.DriverLogoutApiInjector;
import app.api3.DriverPerformanceApiInjector;
import app.api3.DriverPickupApiInjector;
import app.api3.DriverProfileApiInjector;
import app.api3.DriverShiftApiInjector;
import app.api3.DriverStatusApiInjector;
import app.api3.DriverSupportApiInjector;
import app.api3.EmergencyContactApiInjector;
import app.api3.FareApiInjector;
import app.api3.HeatmapApiInjector;
import app.api3.IncentivesApiInjector;
import app.api3.JsonApiInjector;
import app.api3.LocationRouteApiInjector;
import app.api3.LodBodyApiInjector;
import app.api3.LookupApiInjector;
import app.api3.MessageApiInjector;
import app.api3.NoticeboardApiInjector;
import app.api3.PaymentPlacesApiInjector;
import app.api3.PaymentPlacesInjector;
import app.api3.PresentTripApiInjector;
import app.api3.ReferralApiInjector;
import app.api3.StatementApiInjector;
import app.api3.TripApiInjector;
import app.api3.TripRejectApiInjector;
import app.api3.TripRequestApiInjector;
import app.api3.TripStatusApiInjector;
import app.api3.VehicleApiInjector;
import app.api3.VehicleApiInjector2;

/**
 * Only AppComponentBuilder.build creates instances, because the constructor is private. Each
 * instance owns its own providers, so two components would build two separate OkHttpClient and
 * Retrofit sets.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Each provider field is set once in initProviders and never reassigned, so within one
     * component every get on a field returns the same object.
     */
    private javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider;

    private javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Most inject methods read this field. MessageApi, BookingApi and AlipayApi are the only types
     * that take another provider, in addition to or instead of this one.
     */
    private javax.inject.Provider<Retrofit> goRetrofitProvider;

    private javax.inject.Provider<Retrofit> deliveryRetrofitProvider;

    private javax.inject.Provider<Retrofit> selfDowngradeRetrofitProvider;

    /**
     * Only injectAlipayApi reads this field, and it also passes the go Retrofit.
     */
    private javax.inject.Provider<Retrofit> goQRRetrofitProvider;

    /**
     * Only injectMessageApi reads this field.
     */
    private javax.inject.Provider<Retrofit> goChatRetrofitProvider;

    /**
     * Only injectBookingApi reads this field.
     */
    private javax.inject.Provider<Retrofit> selfRegRetrofitProvider;

    /**
     * The constructor creates every provider, so all providers exist before any injectMembers call
     * can run. Only the objects the providers return are built later, on first use.
     */
    private AppComponentImpl() {
        initProviders();
    }

    /**
     * ComponentHolder uses this entry point. The builder takes no settings, so every component is
     * configured the same way.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Order matters here: each factory captures the provider field's value at the moment create is
     * called. loggingInterceptorProvider must be assigned before okHttpClientProvider, and
     * okHttpClientProvider before any Retrofit provider. Swapping them would hand a factory a null
     * provider.
     */
    @SuppressWarnings("unchecked")
    private void initProviders() {
        // LoggingInterceptorFactory is a shared stateless instance. The DoubleCheck wrapper is
        // what makes the interceptor a single object per component.
        this.loggingInterceptorProvider = dagger.internal.DoubleCheck.provider(
                LoggingInterceptorFactory.getInstance());

        // Each of the six Retrofit factories below receives this same cached provider, so every
        // Retrofit built through it shares one OkHttpClient and that client's cookie jar.
        this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(
                OkHttpClientFactory.create(loggingInterceptorProvider));

        // Most API classes receive this Retrofit. GoRetrofitFactory builds it through
        // RetrofitModule.provideGoRetrofitInstance, with AppConfig.driverGoApiUrl as the base URL.
        this.goRetrofitProvider = dagger.internal.DoubleCheck.provider(
                GoRetrofitFactory.create(okHttpClientProvider));

        this.deliveryRetrofitProvider = dagger.internal.DoubleCheck.provider(
                DeliveryRetrofitFactory.create(okHttpClientProvider));

        this.selfDowngradeRetrofitProvider = dagger.internal.DoubleCheck.provider(
                SelfDowngradeRetrofitFactory.create(okHttpClientProvider));

        this.goQRRetrofitProvider = dagger.internal.DoubleCheck.provider(
                GoQRRetrofitFactory.create(okHttpClientProvider));

        this.goChatRetrofitProvider = dagger.internal.DoubleCheck.provider(
                GoChatRetrofitFactory.create(okHttpClientProvider));

        this.selfRegRetrofitProvider = dagger.internal.DoubleCheck.provider(
                SelfRegRetrofitFactory.create(okHttpClientProvider));
    }

    /**
     * Each overload is a one-line delegation, and they appear in no fixed order. The private
     * inject methods further down choose which Retrofit a type receives.
     */
    @Override
    public void injectMembers(AlipayApi instance) {
        injectAlipayApi(instance);
    }

    @Override
    public void injectMembers(PaymentPlacesApi instance) {
        injectPaymentPlacesApi(instance);
    }

    @Override
    public void injectMembers(BookingApi instance) {
        injectBookingApi(instance);
    }

    @Override
    public void injectMembers(ChatApi instance) {
        injectChatApi(instance);
    }

    @Override
    public void injectMembers(DirectionalApi instance) {
        injectDirectionalApi(instance);
    }

    @Override
    public void injectMembers(VehicleApi2 instance) {
        injectVehicleApi2(instance);
    }

    @Override
    public void injectMembers(BearerTripApi instance) {
        injectBearerTripApi(instance);
    }

    @Override
    public void injectMembers(IncentivesApi instance) {
        injectIncentivesApi(instance);
    }

    @Override
    public void injectMembers(DriverPickupApi instance) {
        injectDriverPickupApi(instance);
    }

    @Override
    public void injectMembers(CasaApi instance) {
        injectCasaApi(instance);
    }

    @Override
    public void injectMembers(DriverShiftApi instance) {
        injectDriverShiftApi(instance);
    }

    @Override
    public void injectMembers(TripRejectApi instance) {
        injectTripRejectApi(instance);
    }

    @Override
    public void injectMembers(LocationRouteApi instance) {
        injectLocationRouteApi(instance);
    }

    @Override
    public void injectMembers(DriverConfigApi instance) {
        injectDriverConfigApi(instance);
    }

    @Override
    public void injectMembers(DriverLogoutApi instance) {
        injectDriverLogoutApi(instance);
    }

    @Override
    public void injectMembers(TripRequestApi instance) {
        injectTripRequestApi(instance);
    }

    @Override
    public void injectMembers(NoticeboardApi instance) {
        injectNoticeboardApi(instance);
    }

    @Override
    public void injectMembers(EmergencyContactApi instance) {
        injectEmergencyContactApi(instance);
    }

    @Override
    public void injectMembers(AuthApi instance) {
        injectAuthApi(instance);
    }

    @Override
    public void injectMembers(ComplaintApi instance) {
        injectComplaintApi(instance);
    }

    /**
     * Every private inject method follows this shape: call get on a DoubleCheck provider, pass the
     * instance and the Retrofit to the type's static injector, and return the same instance.
     */
    private TripRequestApi injectTripRequestApi(TripRequestApi instance) {
        // The first get on goRetrofitProvider in a component also triggers creation of the
        // OkHttpClient and the interceptor. The first injection of any API class therefore does
        // more work than later ones.
        TripRequestApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private PresentTripApi injectPresentTripApi(PresentTripApi instance) {
        PresentTripApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private TripRejectApi injectTripRejectApi(TripRejectApi instance) {
        TripRejectApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * VehicleApi, AuthApi, EmergencyContactApi and JsonApi go through an injectComponent helper
     * rather than injectRetrofit. They still receive the go Retrofit.
     */
    private VehicleApi injectVehicleApi(VehicleApi instance) {
        VehicleApiInjector.injectComponent(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * DriverAvailabilityApi and the overloads after it delegate the same way as the group above.
     * Splitting the overloads into two groups has no effect on behavior.
     */
    @Override
    public void injectMembers(DriverAvailabilityApi instance) {
        injectDriverAvailabilityApi(instance);
    }

    @Override
    public void injectMembers(PaymentApi instance) {
        injectPaymentApi(instance);
    }

    @Override
    public void injectMembers(JsonApi instance) {
        injectJsonApi(instance);
    }

    @Override
    public void injectMembers(VehicleApi instance) {
        injectVehicleApi(instance);
    }

    @Override
    public void injectMembers(StatementApi instance) {
        injectStatementApi(instance);
    }

    @Override
    public void injectMembers(TripStatusApi instance) {
        injectTripStatusApi(instance);
    }

    @Override
    public void injectMembers(PresentTripApi instance) {
        injectPresentTripApi(instance);
    }

    @Override
    public void injectMembers(FinanceApi instance) {
        injectFinanceApi(instance);
    }

    @Override
    public void injectMembers(DispatchApi instance) {
        injectDispatchApi(instance);
    }

    @Override
    public void injectMembers(LodBodyApi instance) {
        injectLodBodyApi(instance);
    }

    @Override
    public void injectMembers(DriverProfileApi instance) {
        injectDriverProfileApi(instance);
    }

    @Override
    public void injectMembers(LookupApi instance) {
        injectLookupApi(instance);
    }

    @Override
    public void injectMembers(TripApi instance) {
        injectTripApi(instance);
    }

    @Override
    public void injectMembers(ReferralApi instance) {
        injectReferralApi(instance);
    }

    @Override
    public void injectMembers(MessageApi instance) {
        injectMessageApi(instance);
    }

    @Override
    public void injectMembers(HeatmapApi instance) {
        injectHeatmapApi(instance);
    }

    @Override
    public void injectMembers(DriverPerformanceApi instance) {
        injectDriverPerformanceApi(instance);
    }

    @Override
    public void injectMembers(BoostApi instance) {
        injectBoostApi(instance);
    }

    @Override
    public void injectMembers(DriverSupportApi instance) {
        injectDriverSupportApi(instance);
    }

    @Override
    public void injectMembers(DriverStatusApi instance) {
        injectDriverStatusApi(instance);
    }

    private AuthApi injectAuthApi(AuthApi instance) {
        AuthApiInjector.injectComponent(instance, goRetrofitProvider.get());
        return instance;
    }

    private TripApi injectTripApi(TripApi instance) {
        TripApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private BoostApi injectBoostApi(BoostApi instance) {
        BoostApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private CasaApi injectCasaApi(CasaApi instance) {
        CasaApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * MessageApi is the only type given goChatRetrofitProvider, so it receives the Retrofit whose
     * base URL is AppConfig.chatServerUrl.
     */
    private MessageApi injectMessageApi(MessageApi instance) {
        MessageApiInjector.injectRetrofit(instance, goChatRetrofitProvider.get());
        return instance;
    }

    private ComplaintApi injectComplaintApi(ComplaintApi instance) {
        ComplaintApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DirectionalApi injectDirectionalApi(DirectionalApi instance) {
        DirectionalApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverConfigApi injectDriverConfigApi(DriverConfigApi instance) {
        DriverConfigApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverLogoutApi injectDriverLogoutApi(DriverLogoutApi instance) {
        DriverLogoutApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverPerformanceApi injectDriverPerformanceApi(DriverPerformanceApi instance) {
        DriverPerformanceApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverShiftApi injectDriverShiftApi(DriverShiftApi instance) {
        DriverShiftApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverSupportApi injectDriverSupportApi(DriverSupportApi instance) {
        DriverSupportApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * VehicleApi2 is passed to a helper named VehicleApiInjector2, not VehicleApi2Injector.
     */
    private VehicleApi2 injectVehicleApi2(VehicleApi2 instance) {
        VehicleApiInjector2.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private EmergencyContactApi injectEmergencyContactApi(EmergencyContactApi instance) {
        EmergencyContactApiInjector.injectComponent(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * FinanceApi is passed to FareApiInjector, so a search for a FinanceApi-named injector will
     * not find where its Retrofit is set.
     */
    private FinanceApi injectFinanceApi(FinanceApi instance) {
        FareApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private LookupApi injectLookupApi(LookupApi instance) {
        LookupApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private HeatmapApi injectHeatmapApi(HeatmapApi instance) {
        HeatmapApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private IncentivesApi injectIncentivesApi(IncentivesApi instance) {
        IncentivesApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private StatementApi injectStatementApi(StatementApi instance) {
        StatementApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private BearerTripApi injectBearerTripApi(BearerTripApi instance) {
        BearerTripApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DispatchApi injectDispatchApi(DispatchApi instance) {
        DispatchApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverStatusApi injectDriverStatusApi(DriverStatusApi instance) {
        DriverStatusApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private LodBodyApi injectLodBodyApi(LodBodyApi instance) {
        LodBodyApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverPickupApi injectDriverPickupApi(DriverPickupApi instance) {
        DriverPickupApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverAvailabilityApi injectDriverAvailabilityApi(DriverAvailabilityApi instance) {
        DriverAvailabilityApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private NoticeboardApi injectNoticeboardApi(NoticeboardApi instance) {
        NoticeboardApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private JsonApi injectJsonApi(JsonApi instance) {
        JsonApiInjector.injectComponent(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * PaymentApi uses PaymentPlacesInjector, while PaymentPlacesApi uses the separate
     * PaymentPlacesApiInjector. The two helpers have similar names.
     */
    private PaymentApi injectPaymentApi(PaymentApi instance) {
        PaymentPlacesInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private PaymentPlacesApi injectPaymentPlacesApi(PaymentPlacesApi instance) {
        PaymentPlacesApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private DriverProfileApi injectDriverProfileApi(DriverProfileApi instance) {
        DriverProfileApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * AlipayApi receives two Retrofits: first, as the secondary, the one built by
     * GoQRRetrofitFactory with AppConfig.paymentApiUrl; then the go one. Each comes from its own
     * cached provider, so each is built at most once per component, however many AlipayApi
     * instances are injected.
     */
    private AlipayApi injectAlipayApi(AlipayApi instance) {
        AlipayApiInjector.injectRetrofitSecondary(instance, goQRRetrofitProvider.get());
        AlipayApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private ReferralApi injectReferralApi(ReferralApi instance) {
        ReferralApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * BookingApi is the only type that receives the Retrofit from selfRegRetrofitProvider.
     */
    private BookingApi injectBookingApi(BookingApi instance) {
        BookingApiInjector.injectRetrofit(instance, selfRegRetrofitProvider.get());
        return instance;
    }

    /**
     * ChatApi receives the go Retrofit through injectSecondRetrofit, not the chat-server Retrofit
     * that MessageApi gets.
     */
    private ChatApi injectChatApi(ChatApi instance) {
        ChatApiInjector.injectSecondRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private LocationRouteApi injectLocationRouteApi(LocationRouteApi instance) {
        LocationRouteApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    private TripStatusApi injectTripStatusApi(TripStatusApi instance) {
        TripStatusApiInjector.injectRetrofit(instance, goRetrofitProvider.get());
        return instance;
    }

    /**
     * The builder holds no configuration. Each build call creates a fresh component with fresh
     * providers, so code that should share one client goes through ComponentHolder.
     */
    public static final class AppComponentBuilder {
        public AppComponent build() {
            return new AppComponentImpl();
        }

        /**
         * The constructor is private, so builders come only from AppComponentImpl.builder.
         */
        private AppComponentBuilder() {
        }
    }
}
