package app.model

/**
 * Input of the CASA "create challenge" call. The screen builds it with its own argument names
 * (icId, icType, userEmail, organizationId); CasaRepository reads the request fields under the
 * names the backend keys follow (user_id, user_id_type, email, device_type).
 */
class ChallengeRequest(
    val deviceId: String?,
    icId: String?,
    icType: Int,
    val userName: String?,
    userEmail: String?,
    organizationId: Int
) {
    val userId: String? = icId
    val userIdType: Int = icType
    val email: String? = userEmail
    val deviceType: Int = organizationId

    override fun toString(): String {
        return "ChallengeRequest(deviceId=$deviceId, userId=$userId, userIdType=$userIdType, " +
                "userName=$userName, email=$email, deviceType=$deviceType)"
    }
}
