/*
 * The endpoints of the backend stand-in (see Backend), one class per area of the app.
 */
package stubs.backend;

final class Routes {
    private Routes() {
    }

    static void registerAll(Backend backend) {
        ConfigRoutes.register(backend);
        AuthRoutes.register(backend);
        TripRoutes.register(backend);
        CoreRoutes.register(backend);
        HistoryRoutes.register(backend);
        JobBoardRoutes.register(backend);
        FinanceRoutes.register(backend);
        BankRoutes.register(backend);
        DashboardRoutes.register(backend);
        ProfileRoutes.register(backend);
        PerformanceRoutes.register(backend);
        LoyaltyRoutes.register(backend);
        ReferralRoutes.register(backend);
        NoticeRoutes.register(backend);
        SelfRegRoutes.register(backend);
        VehicleRoutes.register(backend);
        ComplaintRoutes.register(backend);
        SupportRoutes.register(backend);
        ChatRoutes.register(backend);
        DemandRoutes.register(backend);
        PaymentRoutes.register(backend);
    }
}
