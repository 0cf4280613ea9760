package app.model

/**
 * Input of the CASA "log consent" call: the signed mandate and the JustPay reference it belongs
 * to. CasaRepository sends the fields as device_id, just_pay_reference_id, signed_consent and
 * email.
 */
class LogConsentRequest(
    val deviceId: String?,
    referenceId: String?,
    signedMessage: String?,
    val email: String?
) {
    val justPayReferenceId: String? = referenceId
    val signedConsent: String? = signedMessage

    override fun toString(): String {
        return "LogConsentRequest(deviceId=$deviceId, justPayReferenceId=$justPayReferenceId, " +
                "signedConsent=$signedConsent, email=$email)"
    }
}
