package com.melrara.driver.repository.model.casa

import com.google.gson.annotations.SerializedName

/**
 * Body of the CASA "add bank account" request, sent as JSON by Gson.
 */
data class BankAccount(
    @SerializedName("account_no")
    val accountNo: String?,
    @SerializedName("account_type_id")
    val accountTypeId: Int,
    @SerializedName("bank_account_reference")
    val bankAccountReference: String?,
    @SerializedName("bank_name")
    val bankName: String?,
    @SerializedName("just_pay_device_id")
    val justPayDeviceId: String?,
    @SerializedName("bank_id")
    val bankId: String?,
    @SerializedName("identification")
    val identification: String?,
    @SerializedName("identification_type_id")
    val identificationTypeId: Int,
    @SerializedName("user_name")
    val userName: String?,
    @SerializedName("retry")
    val retry: Boolean
)
