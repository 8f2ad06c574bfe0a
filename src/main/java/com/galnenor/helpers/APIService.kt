/*
 * Declares the Retrofit endpoints for accounts, auth, rooms, profiles, schedules, room sharing,
 * devices and charts. Retrofit turns each annotated method into a Call, and nothing is sent until
 * the caller runs execute or enqueue, as fetchRoomData does with enqueue. The paths are relative,
 * so the client that creates the proxy sets the host: Helper builds this same interface from
 * RetrofitClient, from RetrofitClientV2, or from RetrofitClientV2 with the shared flag. Methods
 * returning Call<Void> report only status and carry no parsed body.
 */
package com.galnenor.helpers

import com.galnenor.objects.Automation
import com.galnenor.objects.ChartDataPoint
import com.galnenor.objects.Device
import com.galnenor.objects.DeviceData
import com.galnenor.objects.FcmTokenData
import com.galnenor.objects.Profile
import com.galnenor.objects.ProfilePlain
import com.galnenor.objects.ProfilesData
import com.galnenor.objects.Room
import com.galnenor.objects.RoomShare
import com.galnenor.objects.RoomShared
import com.galnenor.objects.RoomsData
import com.galnenor.objects.Settings
import com.galnenor.objects.TokenData
import com.galnenor.objects.UserProfile
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIService {
    @GET("timezones")
    fun getTimezonesV2(): Call<List<String>>

    @GET("accounts/me")
    fun getUserProfileV2(): Call<UserProfile>

    @GET("accounts/me/settings")
    fun getSettingsV2(): Call<Settings>

    /**
     * Writes take a prebuilt RequestBody, so the JSON shape is decided by the caller, not here.
     */
    @PUT("accounts/me/settings")
    fun saveSettingsV2(@Body body: RequestBody): Call<Void>

    @PUT("accounts/me")
    fun changePasswordV2(@Body body: RequestBody): Call<TokenData>

    @POST("accounts/me/close")
    fun deleteUserAccountV2(@Body body: RequestBody): Call<Void>

    @POST("accounts/me/firebase")
    fun addFcmToken(@Body body: RequestBody): Call<FcmTokenData>

    /**
     * Retrofit escapes the token before putting it in the path, so a slash in it becomes %2F
     * rather than a new path segment.
     */
    @DELETE("accounts/me/firebase/{token}")
    fun deleteFcmToken(@Path("token") token: String): Call<Void>

    @DELETE("auth")
    fun logoutV2(): Call<Void>

    @POST("auth/lost-password")
    fun lostPasswordV2(@Body body: RequestBody): Call<Void>

    @POST("auth")
    fun loginV2(@Body body: RequestBody): Call<TokenData>


    @GET("rooms")
    fun getRoomsV2(): Call<RoomsData>

    @DELETE("rooms/{roomId}")
    fun deleteRoomV2(@Path("roomId") roomId: Int): Call<Void>

    @POST("rooms")
    fun createRoomV2(@Body body: RequestBody): Call<Room>

    /**
     * The include list rides in the path string, so every call asks for image, power profile, room
     * data, devices and device data; roomId 7 gives rooms/7 followed by that query.
     */
    @GET("rooms/{roomId}?include=image,power_profile,room_data,devices,device_data")
    fun getRoomV2(@Path("roomId") roomId: Int): Call<Room>

    /**
     * These four PUTs all hit the same rooms/{roomId} URL, and only the body the caller sends
     * tells the server what changes.
     */
    @PUT("rooms/{roomId}")
    fun renameRoomV2(@Path("roomId") roomId: Int?, @Body body: RequestBody): Call<Void>

    @PUT("rooms/{roomId}")
    fun setPowerProfileV2(@Path("roomId") roomId: Int, @Body body: RequestBody): Call<Void>

    @PUT("rooms/{roomId}")
    fun changeDriveStateV2(@Path("roomId") roomId: Int, @Body body: RequestBody): Call<Void>

    @PUT("rooms/{roomId}")
    fun assignProfileToRoomV2(@Path("roomId") roomId: Int, @Body body: RequestBody): Call<Void>

    @POST("rooms/{roomId}/image")
    fun uploadRoomImageV2(
        @Path(value = "roomId", encoded = true) id: Int,
        @Body body: RequestBody
    ): Call<Void>


    @GET("rooms/{roomId}/profiles")
    fun getRoomProfilesV2(@Path("roomId") roomId: Int): Call<ProfilesData>

    @GET("rooms/{roomId}/profiles/{profileId}")
    fun getProfileDataV2(
        @Path("roomId") roomId: Int,
        @Path("profileId") profileId: Int
    ): Call<Profile>

    @PUT("rooms/{roomId}/profiles/{profileId}")
    fun renameProfileV2(
        @Path("roomId") roomId: Int, @Path("profileId") profileId: Int?, @Body body: RequestBody
    ): Call<Profile>

    @DELETE("rooms/{roomId}/profiles/{profileId}")
    fun deleteProfileV2(
        @Path("roomId") roomId: Int,
        @Path("profileId") profileId: Int
    ): Call<Void>

    @POST("rooms/{roomId}/profiles")
    fun createProfileV2(
        @Path("roomId") roomId: Int, @Body body: RequestBody
    ): Call<Profile>

    @PUT("rooms/{roomId}/profiles/{profileId}")
    fun updateProfileV2(
        @Path("roomId") roomId: Int, @Path("profileId") profileId: Int, @Body body: RequestBody
    ): Call<Void>

    /**
     * Same URL as renameProfileV2, but it is a POST and the answer is parsed as ProfilePlain
     * instead of Profile.
     */
    @POST("rooms/{roomId}/profiles/{profileId}")
    fun saveAsProfileV2(
        @Path("roomId") roomId: Int, @Path("profileId") profileId: Int?, @Body body: RequestBody
    ): Call<ProfilePlain>

    /**
     * Offset and precision become query parameters, so getChartData(5, 12, 0, 3) requests
     * rooms/5/devices/12/chart?offset=0&precision=3.
     */
    @GET("rooms/{roomId}/devices/{deviceId}/chart")
    fun getChartData(
        @Path("roomId") roomId: Int,
        @Path("deviceId") deviceId: Int,
        @Query("offset") offset: Int,
        @Query("precision") precision: Int
    ): Call<List<ChartDataPoint>>

    @GET("rooms/{roomId}/shares")
    fun getRoomSharedEmails(@Path("roomId") roomId: Int): Call<RoomShared>

    @POST("rooms/{roomId}/shares")
    fun createRoomShare(@Path("roomId") roomId: Int, @Body body: RequestBody): Call<Void>

    @HTTP(method = "DELETE", path = "rooms/{roomId}/shares", hasBody = true)
    fun removeRoomShare(@Path("roomId") roomId: Int, @Body body: RequestBody): Call<Void>


    /**
     * Same path as getRoomShares below; only that one adds state=pending.
     */
    @GET("shares/rooms")
    fun getAcceptedRoomShares(): Call<RoomShare>

    @GET("shares/rooms?state=pending")
    fun getRoomShares(): Call<RoomShare>

    @PUT("shares/rooms/{roomId}")
    fun acceptRoomShare(@Path("roomId") roomId: Int): Call<Void>

    @DELETE("shares/rooms/{roomId}")
    fun declineRoomShare(@Path("roomId") roomId: Int): Call<Void>


    @GET("rooms/{roomId}/schedules")
    fun getSchedulesV2(@Path("roomId") roomId: Int): Call<List<Automation>>

    @POST("rooms/{roomId}/schedules")
    fun createScheduleV2(
        @Path("roomId") roomId: Int,
        @Body body: RequestBody
    ): Call<Void>

    @PUT("rooms/{roomId}/schedules/{scheduleId}")
    fun updateScheduleV2(
        @Path("roomId") roomId: Int,
        @Path("scheduleId") scheduleId: Int,
        @Body body: RequestBody
    ): Call<Void>

    @DELETE("rooms/{roomId}/schedules/{scheduleId}")
    fun deleteScheduleV2(
        @Path("roomId") roomId: Int,
        @Path("scheduleId") scheduleId: Int
    ): Call<Void>


    /**
     * roomId is nullable here and in a few other methods, but Retrofit throws
     * IllegalArgumentException for a null path value, so callers must pass a real id.
     */
    @POST("rooms/{roomId}/devices")
    fun registerDeviceV2(
        @Path("roomId") roomId: Int?, @Body body: RequestBody
    ): Call<Device>

    @PUT("rooms/{roomId}/devices/{deviceId}")
    fun renameDevice(
        @Path("roomId") roomId: Int, @Path("deviceId") deviceId: Int, @Body body: RequestBody
    ): Call<Void>

    @DELETE("rooms/{roomId}/devices/{deviceId}")
    fun unregisterDeviceV2(
        @Path("roomId") roomId: Int?, @Path("deviceId") deviceId: Int
    ): Call<Void>


    /**
     * Unlike the rooms/{roomId}/devices route, this path sits under no room and its answer is
     * parsed as DeviceData instead of Device.
     */
    @POST("device/new")
    fun registerDevice(@Body body: RequestBody): Call<DeviceData>

    @POST("accounts")
    fun registerV2(@Body body: RequestBody): Call<TokenData>
}
