/*
 * Declares the injection entry points for the app.api3 API classes: forty injectMembers overloads,
 * one per class, each taking an instance the caller has already created and returning nothing.
 * AppComponentImpl implements every overload by handing the instance a Retrofit built from shared
 * providers. ComponentHolder gives out one lazily built implementation. Callers create the API
 * object themselves and pass it here before using it.
 */
package com.melrara.driver.config.dagger;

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

/**
 * Java picks the overload from the argument's compile-time type, so an instance must be passed
 * through a reference of its own API type. Adding a new API class needs a new overload here and a
 * matching method in AppComponentImpl, or calls with that type will not compile.
 */
public interface AppComponent {
    void injectMembers(DriverAvailabilityApi instance);

    void injectMembers(PaymentApi instance);

    void injectMembers(JsonApi instance);

    void injectMembers(VehicleApi instance);

    void injectMembers(StatementApi instance);

    void injectMembers(TripStatusApi instance);

    void injectMembers(PresentTripApi instance);

    void injectMembers(FinanceApi instance);

    void injectMembers(DispatchApi instance);

    void injectMembers(LodBodyApi instance);

    void injectMembers(DriverProfileApi instance);

    void injectMembers(LookupApi instance);

    void injectMembers(TripApi instance);

    void injectMembers(ReferralApi instance);

    void injectMembers(MessageApi instance);

    void injectMembers(HeatmapApi instance);

    void injectMembers(DriverPerformanceApi instance);

    void injectMembers(BoostApi instance);

    void injectMembers(DriverSupportApi instance);

    void injectMembers(DriverStatusApi instance);

    void injectMembers(AlipayApi instance);

    void injectMembers(PaymentPlacesApi instance);

    void injectMembers(BookingApi instance);

    void injectMembers(ChatApi instance);

    void injectMembers(DirectionalApi instance);

    void injectMembers(VehicleApi2 instance);

    void injectMembers(BearerTripApi instance);

    void injectMembers(IncentivesApi instance);

    void injectMembers(DriverPickupApi instance);

    void injectMembers(CasaApi instance);

    void injectMembers(DriverShiftApi instance);

    void injectMembers(TripRejectApi instance);

    void injectMembers(LocationRouteApi instance);

    void injectMembers(DriverConfigApi instance);

    void injectMembers(DriverLogoutApi instance);

    void injectMembers(TripRequestApi instance);

    void injectMembers(NoticeboardApi instance);

    void injectMembers(EmergencyContactApi instance);

    void injectMembers(AuthApi instance);

    void injectMembers(ComplaintApi instance);
}
