package com.melrara.driver.repository.model.casa

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A CASA top-up payment. The screens build it as the request body (sent as JSON by Gson) and
 * pass it between them as a Serializable extra; the top-up response is read back into one with
 * the reference id the server gave it.
 */
data class Payment(
    @SerializedName("currency_code")
    val currencyCode: String?,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("bank_name")
    val bankName: String?,
    @SerializedName("nick_name")
    val nickName: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("reference_id")
    val refId: String?,
    @SerializedName("payment_card_id")
    val paymentCardId: Int? = null,
    @SerializedName("retry")
    val retry: Boolean = false,
    @SerializedName("masked_number")
    val maskedNumber: String? = null
) : Serializable
