package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A vehicle type the driver may take jobs of besides the own one. The screens only keep lists
 * of these.
 */
@Keep
public class DowngradableVehicle implements Serializable {
}
