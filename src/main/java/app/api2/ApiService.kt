/*
 * Declares the app's HTTP API as a Retrofit interface. A Retrofit instance builds the
 * implementation, and each method becomes one request whose verb, path, headers, query string and
 * body come from its annotations and arguments. The calls cover deployment and account creation,
 * login, devices and invites, user settings, presence, and chat channels, messages, files and
 * reactions. Chat calls take the acting user as an X-User-Uuid header argument on each call, and
 * the interface holds no state of its own. How an HTTP error status reaches the caller depends on
 * each method's return type.
 */
package app.api2

import app.api.dto.AccountInfo
import app.api.dto.ActivationRequest
import app.api.dto.ApiResponse
import app.api.dto.DevicePreferences
import app.api.dto.CallRecordingSetting
import app.api.dto.MessageDto
import app.api.dto.ChatInfo
import app.api.dto.ChatStatus
import app.api.dto.ContactInfo
import app.api.dto.DeviceActivationRequest
import app.api.dto.DeviceRegistrationRequest
import app.api.dto.DirectCallSetting
import app.api.dto.GroupRequest
import app.api.dto.LoginRequest
import app.api.dto.MessageBatch
import app.api.dto.NumbersRequest
import app.api.dto.PairCodeResponse
import app.api.dto.PushTokenRequest
import app.api.dto.RegisterRequest
import app.api.dto.RegistrationRequest
import app.api.dto.UserDetails
import app.api.dto.UserProfile
import app.api.dto.VerifyRequest
import app.api.rpc.Reaction
import app.calls.data.ParkingSlot
import app.calls.data.SharedFile
import app.calls.data.ShortCode2
import app.calls.data.UserPresence
import com.beldavio.android_app.data.UserPresenceChat
import com.beldavio.android_app.yaypi.models.ApiCallerId
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import com.beldavio.android_app.yaypi.models.ApiChatLatest
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import com.beldavio.android_app.yaypi.models.ApiUser
import com.beldavio.android_app.yaypi.models.ApiUserCallerId
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Methods returning a Single or Completable of a parsed body report a non-2xx status as an
 * HttpException through onError. Methods that wrap the body in Response deliver every status
 * through onSuccess, and they fail only on network or conversion errors.
 */
interface ApiService {
    /**
     * This call and postAdditionalDeployment return the full Response, so callers check
     * isSuccessful and parse the error body themselves. Nothing arrives through onError for HTTP
     * status.
     */
    @POST("/app/deployment")
    fun postDeployment(@Body verifyRequest: VerifyRequest?): Single<Response<ApiResponse<AccountInfo>>>

    @POST("/app/deployment/additional")
    fun postAdditionalDeployment(@Body verifyRequest: VerifyRequest?): Single<Response<ApiResponse<AccountInfo>>>

    /**
     * Like the POST, it returns the full Response, so a 401 or 404 arrives as a response with
     * isSuccessful false rather than as an error.
     */
    @GET("/app/deployment")
    fun getDeployment(): Single<Response<ApiResponse<AccountInfo>>>

    /**
     * The ApiResponse<Unit> payload carries nothing, so the Response status code is the outcome to
     * check.
     */
    @DELETE("/app/deployment")
    fun deleteDeployment(): Single<Response<ApiResponse<Unit>>>

    @POST("/app/request")
    fun sendRequest(@Body registrationRequest: RegistrationRequest?): Single<Response<ApiResponse<Unit>>>

    /**
     * As a suspend function returning Response, a non-2xx status returns normally instead of
     * throwing. Only network or conversion failures throw at the suspension point.
     */
    @DELETE("/app/multi-reset")
    suspend fun resetMultiUser(): Response<Unit?>

    /**
     * The same create-account/verify path serves two calls: PUT with an ActivationRequest body,
     * and POST with no body. Changing either method sends the request to the other operation.
     */
    @POST("/app/create-account")
    fun createAccount(@Body registerRequest: RegisterRequest?): Single<Response<ApiResponse<AccountInfo>>>

    @PUT("/app/create-account/verify")
    fun verifyAccount(@Body activationRequest: ActivationRequest?): Single<ApiResponse<AccountInfo>>

    @POST("/app/create-account/verify")
    fun submitVerification(): Single<ApiResponse<AccountInfo>>

    @POST("/app/user/on-platform")
    fun setUserOnPlatform(@Body numbers: NumbersRequest?): Single<ApiResponse<List<UserProfile>>>

    /**
     * The fixed X-Multi-User header is added to each confirmDevices request on top of any headers
     * the client adds. It is the only method here that declares a static header.
     */
    @Headers("X-Multi-User: yes")
    @POST("/app/confirm")
    fun confirmDevices(@Body devices: DeviceActivationRequest?): Single<Response<ApiResponse<List<AccountInfo>>>>

    /**
     * A suspend function with no declared return type returns Unit. On a non-2xx status Retrofit
     * throws HttpException at the suspension point, and the Kotlin type rules out a null body.
     */
    @PUT("/app/availability")
    suspend fun updateAvailability(@Body request: DevicePreferences.DeviceListRequest)

    /**
     * As a property getter, every read of devices creates a new Single. Each subscription runs its
     * own request, and nothing is cached between reads. The invites getter behaves the same way.
     */
    @get:GET("/app/device")
    val devices: Single<ApiResponse<List<AccountInfo?>?>?>?

    @PUT("/app/device")
    fun updateDevice(@Body device: PushTokenRequest?): Single<ApiResponse<Unit>>

    @GET("/app/pair-code")
    fun getPairCode(): Single<ApiResponse<PairCodeResponse>>

    /**
     * Same path as getPairCode; only the verb separates the two operations.
     */
    @POST("/app/pair-code")
    fun createPairCode(@Body deviceRequest: DeviceRegistrationRequest?): Single<ApiResponse<AccountInfo>>

    @POST("/app/login")
    fun login(@Body request: LoginRequest?): Single<ApiResponse<List<ApiUser>>>

    @POST("/app/login/additional")
    fun loginAdditional(@Body loginRequest: LoginRequest?): Single<ApiResponse<List<ApiUser>>>

    @PUT("/app/login/{userId}")
    fun loginUser(@Path("userId") userId: String?): Single<ApiResponse<AccountInfo>>

    @PUT("/app/login/additional/{userId}")
    fun confirmAdditionalLogin(@Path("userId") userId: String?): Single<ApiResponse<AccountInfo>>

    /**
     * A Completable discards the response body, so any 2xx status counts as success.
     */
    @DELETE("/app/device/{deviceId}")
    fun deleteDevice(@Path("deviceId") deviceId: String?): Completable

    @get:GET("/app/invite")
    val invites: Single<ApiResponse<List<UserDetails?>?>?>?

    @PUT("/app/invite/{inviteId}/accept")
    fun acceptInvite(@Path("inviteId") inviteId: String?): Single<ApiResponse<AccountInfo>>

    @GET("/app/user/{userId}")
    fun getUser(@Path("userId") userId: String?): Single<ApiResponse<ApiUser>>

    @GET("/app/users")
    fun getUsers(): Single<ApiResponse<List<ApiUser>>>

    @PUT("/app/user/{userId}/recording")
    fun updateUserRecording(
        @Path("userId") userId: String?,
        @Body recording: CallRecordingSetting?
    ): Single<ApiResponse<ApiUser>>

    @PUT("/app/user/direct")
    fun updateDirectUser(@Body direct: DirectCallSetting?): Single<ApiResponse<DirectCallSetting>>

    /**
     * Shares its path with getCallerIds: PUT sends one caller ID and gets the updated user, while
     * GET lists the IDs.
     */
    @PUT("/app/user/{userId}/caller-id")
    fun updateCallerId(
        @Path("userId") userId: String?,
        @Body callerId: ApiUserCallerId?
    ): Single<ApiResponse<ApiUser>>

    @GET("/app/user/{userId}/caller-id")
    fun getCallerIds(@Path("userId") userId: String?): Single<ApiResponse<List<ApiCallerId>>>

    @GET("/app/short-codes")
    fun getShortCodes(): Single<ApiResponse<List<ShortCode2>>>

    @GET("/app/presence/parking")
    fun getParkingPresence(): Single<ApiResponse<List<ParkingSlot>>>

    /**
     * Returns a single ParkingSlot, not the list that getParkingPresence returns.
     */
    @GET("/app/presence/parking/free")
    fun getFreeParking(): Single<ApiResponse<ParkingSlot>>

    @GET("/app/presence/user/{userId}")
    fun getUserPresence(@Path("userId") userId: String?): Single<ApiResponse<UserPresence>>

    @POST("/app/user/{userId}/avatar")
    fun uploadUserAvatar(
        @Path("userId") userId: String?,
        @Body avatar: SharedFile?
    ): Single<ApiResponse<SharedFile>>

    @DELETE("/app/user/{userId}/avatar")
    fun deleteUserAvatar(@Path("userId") userId: String?): Completable

    /**
     * A null userUuid leaves the X-User-Uuid header off the request instead of sending an empty
     * value. This holds for every chat method that takes that header as nullable.
     */
    @GET("/app/chat/status")
    fun getChatStatus(@Header("X-User-Uuid") userUuid: String?): Single<ApiResponse<ChatStatus>>

    /**
     * A null chatType drops the type parameter, giving plain /app/chat/channels.
     */
    @GET("/app/chat/channels")
    fun getChatChannels(
        @Header("X-User-Uuid") userUuid: String?,
        @Query("type") chatType: String?
    ): Single<ApiResponse<List<ApiChatChannel>>>

    @PUT("/app/chat/channel/{channelId}")
    fun updateChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?,
        @Body channel: ApiChatChannel?
    ): Single<ApiResponse<ApiChatChannel>>

    @DELETE("/app/chat/channel/{channelId}")
    fun deleteChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?
    ): Completable

    @PUT("/app/chat/channel/{channelId}/join")
    fun joinChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?
    ): Single<ApiResponse<ApiChatChannel>>

    @PUT("/app/chat/channel/{channelId}/leave")
    fun leaveChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?
    ): Single<ApiResponse<ApiChatChannel>>

    /**
     * Both ids are path segments, so the URL has the same shape as joinChannel, leaveChannel,
     * muteChannel and unmuteChannel, which put a fixed word where this method puts userId.
     */
    @PUT("/app/chat/channel/{channelId}/{userId}")
    fun addUserToChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?,
        @Path("userId") userId: String?
    ): Single<ApiResponse<ApiChatChannel>>

    /**
     * The DELETE counterpart of addUserToChannel, on the same URL shape.
     */
    @DELETE("/app/chat/channel/{channelId}/{userId}")
    fun removeUserFromChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?,
        @Path("userId") userId: String?
    ): Completable

    @PUT("/app/chat/channel/{channelId}/mute")
    fun muteChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?
    ): Completable

    @PUT("/app/chat/channel/{channelId}/unmute")
    fun unmuteChannel(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?
    ): Completable

    @PUT("/app/chat/user/{userId}/mute")
    fun muteChatUser(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("userId") userId: String?
    ): Completable

    @PUT("/app/chat/user/{userId}/unmute")
    fun unmuteChatUser(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("userId") userId: String?
    ): Completable

    @GET("/app/chat/contacts")
    fun getChatContacts(@Header("X-User-Uuid") userUuid: String?): Single<ApiResponse<List<ContactInfo>>>

    @POST("/app/chat/friend")
    fun addChatFriend(
        @Header("X-User-Uuid") userUuid: String?,
        @Body friend: MessageDto?
    ): Single<ApiResponse<MessageDto>>

    /**
     * Both filters are strings. For example, type "a" and unreadOnly "true" give
     * /app/chat/latest?type=a&unread=true, and a null drops its parameter.
     */
    @GET("/app/chat/latest")
    fun getLatestChats(
        @Header("X-User-Uuid") userUuid: String?,
        @Query("type") type: String?,
        @Query("unread") unreadOnly: String?
    ): Single<ApiResponse<List<ApiChatLatest>>>

    /**
     * For example, chatType "c", chatId "42", limit 20, offset 40 and newestFirst "true" give
     * /app/chat/c/42/messages?limit=20&offset=40&newest_first=true. limit and offset are non-null
     * Ints, so both are always sent, even when 0.
     */
    @GET("/app/chat/{chatType}/{chatId}/messages")
    fun getChatMessages(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("chatType") chatType: String?,
        @Path("chatId") chatId: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("newest_first") newestFirst: String?
    ): Single<ApiResponse<ChatInfo>>

    /**
     * Marks messages as read by chat through the path, whereas reportMessagesRead names the
     * messages in a MessageBatch body.
     */
    @PUT("/app/chat/{chatType}/{chatId}/messages/read")
    fun markMessagesRead(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("chatType") chatType: String?,
        @Path("chatId") chatId: String?
    ): Completable

    /**
     * Returns the full Response, so an upload rejected with an error status comes back through
     * onSuccess for the caller to inspect.
     */
    @POST("/app/chat/file")
    fun uploadChatFile(
        @Header("X-User-Uuid") userUuid: String?,
        @Body file: ApiChatMessage?
    ): Single<Response<ApiResponse<ApiChatMessage>>>

    @GET("/app/chat/file/{fileId}")
    fun downloadChatFile(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("fileId") fileId: String?,
        @Query("content") content: Boolean,
        @Query("thumbnail") thumbnail: Boolean
    ): Single<ResponseBody>

    @GET("/app/chat/message/{messageId}")
    fun getMessage(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("messageId") messageId: String?
    ): Single<ApiResponse<ApiChatMessage>>

    /**
     * MessageBatch is non-null here, unlike most bodies, so the compiler rejects a null at the
     * call site instead of Retrofit failing the request.
     */
    @POST("/app/chat/message/read")
    fun reportMessagesRead(
        @Header("X-User-Uuid") userUuid: String?,
        @Body messages: MessageBatch
    ): Completable

    @POST("/app/chat/message/delivered")
    fun markMessageDelivered(
        @Header("X-User-Uuid") userUuid: String?,
        @Body messages: MessageBatch
    ): Completable

    @DELETE("/app/chat/message/{messageId}")
    fun deleteMessage(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("messageId") messageId: String?
    ): Completable

    /**
     * The search text is percent-encoded into the search parameter; a null sends /app/chat/message
     * with no query string.
     */
    @GET("/app/chat/message")
    fun searchChatMessages(
        @Header("X-User-Uuid") userUuid: String?,
        @Query("search") query: String?
    ): Single<ApiResponse<List<ApiChatMessage>>>

    /**
     * userUuid is a non-null String here, so the header is always sent, whereas the other chat
     * calls accept null and omit it.
     */
    @POST("/app/chat/message/{messageId}/reaction")
    fun addReaction(
        @Header("X-User-Uuid") userUuid: String,
        @Path("messageId") messageId: String?,
        @Body reaction: Reaction?
    ): Single<ApiResponse<Reaction>>

    /**
     * messageId is non-null, so the compiler excludes a null-path failure for it, but a null
     * reactionId still makes Retrofit fail the call.
     */
    @DELETE("/app/chat/message/{messageId}/reaction/{reactionId}")
    fun removeReaction(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("messageId") messageId: String,
        @Path("reactionId") reactionId: String?
    ): Completable

    @POST("/app/chat/group")
    fun createGroupChat(
        @Header("X-User-Uuid") userUuid: String?,
        @Body groupRequest: GroupRequest?
    ): Single<ApiResponse<ApiChatChannel>>

    /**
     * These avatar paths have no leading slash, so they resolve relative to the base URL's path,
     * while slash-led paths resolve from the host root. With a base URL ending in /api/, this
     * becomes /api/app/chat/channel/..., while the /app/... paths drop the /api part.
     */
    @PUT("app/chat/channel/{channelId}/avatar")
    fun uploadChannelAvatar(
        @Header("X-User-Uuid") userUuid: String?,
        @Path("channelId") channelId: String?,
        @Body avatar: ByteArray?
    ): Single<Response<ResponseBody>>

    /**
     * The image arrives as an unconverted ResponseBody inside Response. The caller checks
     * isSuccessful, because an error status does not go to onError, and reads and closes the body.
     */
    @GET("app/chat/channel/{channelId}/avatar")
    fun getChannelAvatar(
        @Header("X-User-Uuid") uuid: String?,
        @Path("channelId") channelId: String?
    ): Single<Response<ResponseBody>>

    @DELETE("app/chat/channel/{channelId}/avatar")
    fun deleteChannelAvatar(
        @Header("X-User-Uuid") uuid: String?,
        @Path("channelId") channelId: String?
    ): Single<Response<ResponseBody>>

    /**
     * Sends no X-User-Uuid header, unlike the chat calls; the UserPresenceChat body is the whole
     * request.
     */
    @PUT("/app/user/presence/chat")
    fun updatePresenceChat(@Body presence: UserPresenceChat?): Completable
}
