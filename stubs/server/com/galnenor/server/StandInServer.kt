/*
 * Server stand-in, part 2 of 2: the server. It replaces the app's real backend, which can't be had
 * here: the REST API of APIService (/v2/ and /v2/shares/ through RetrofitClientV2, /api/ through
 * RetrofitClient) and the room socket of RoomFragment (/ws). One in-memory server on okhttp's
 * MockWebServer with a Dispatcher, on loopback over TLS with a certificate made at start, which
 * the JVM is told to trust. Every answer is computed from what is stored (Records.kt); errors are
 * JSON bodies with "message" and "data" holding one key, as the app's callbacks read them. A test
 * can also break calls (a gateway's error page, a dropped connection) or slow their answers.
 * start() also points the app at it (system property galnenor.server) and drops the cached
 * Retrofit clients so they are rebuilt for the new port.
 */
package com.galnenor.server

import com.galnenor.helpers.RetrofitClient
import com.galnenor.helpers.RetrofitClientV2
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

class StandInServer {

    private class Fail(val code: Int, val key: String, message: String) : Exception(message)

    // Matches a method and path segments against a pattern like "rooms/*/profiles" (* = any segment).
    private class Route(val method: String, val segs: List<String>) {
        fun m(method: String, pattern: String): List<String>? {
            val p = pattern.split("/")
            if (method != this.method || p.size != segs.size) return null
            val out = mutableListOf<String>()
            for (i in p.indices) if (p[i] == "*") out += segs[i] else if (p[i] != segs[i]) return null
            return out
        }
    }

    private val lock = Any()
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: MockWebServer? = null
    private var nextId = 1
    private val accounts = mutableListOf<Account>()
    private val rooms = mutableListOf<RoomRec>()
    private val devices = mutableListOf<DeviceRec>()
    private val profiles = mutableListOf<ProfileRec>()
    private val schedules = mutableListOf<ScheduleRec>()
    private val shares = mutableListOf<ShareRec>()
    private val lostPassword = mutableListOf<String>()
    private val subscriptions = mutableMapOf<WebSocket, Int>()
    private val broken = mutableMapOf<String, Int>()
    private val slow = mutableMapOf<String, Long>()
    private val quiet = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }

    /** Starts on 127.0.0.1 over TLS, sets galnenor.server to host() and drops cached clients. */
    fun start(): StandInServer {
        val s = MockWebServer()
        s.setProtocols(listOf(Protocol.HTTP_1_1))
        s.useHttps(Tls.serverSocketFactory, false)
        s.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        })
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        System.setProperty("galnenor.server", host())
        RetrofitClient.retrofit = null
        RetrofitClientV2.retrofit = null
        RetrofitClientV2.retrofitShared = null
        return this
    }

    fun shutdown() {
        synchronized(lock) { subscriptions.keys.toList() }.forEach { it.close(1001, "Server stopped") }
        server?.shutdown()
        server = null
    }

    /** "127.0.0.1:PORT", the value of galnenor.server. */
    fun host(): String = "127.0.0.1:" + server!!.port

    fun createAccount(
        email: String, password: String, confirmed: Boolean = true, googleIdToken: String? = null
    ): Account = synchronized(lock) {
        if (accounts.any { it.email.equals(email, true) }) throw IllegalArgumentException("$email exists")
        Account(nextId++, email, password, confirmed, googleIdToken).also { accounts += it }
    }

    fun confirmEmail(email: String) = synchronized(lock) { accountOf(email).confirmed = true }

    /** A new token of the account, as the app keeps it under "tokenRaw". */
    fun tokenFor(email: String): String = synchronized(lock) { newToken(accountOf(email)) }

    /** A room of the account with its default profiles. */
    fun addRoom(email: String, name: String): RoomRec = synchronized(lock) { newRoom(accountOf(email), name) }

    fun addDevice(roomId: Int, type: String, mac: String, name: String? = null): DeviceRec =
        synchronized(lock) { newDevice(rooms.first { it.id == roomId }, type, mac, name, null, null) }

    /** A reading of the device, e.g. mapOf("co2" to 800, "temperature" to 21.5, "rssi" to -50). */
    fun addReading(deviceId: Int, values: Map<String, Number>, at: Long = System.currentTimeMillis()) =
        synchronized(lock) {
            val d = devices.first { it.id == deviceId }
            d.readings += Reading(at, values.mapValues { it.value.toDouble() })
            d.lastSeen = maxOf(d.lastSeen, at)
            push(d.roomId)
        }

    /** A custom profile of the room: a copy of its first default profile's rules, as POST rooms/{id}/profiles makes. */
    fun addProfile(roomId: Int, name: String): ProfileRec =
        synchronized(lock) { copyProfile(profiles.first { it.roomId == roomId && it.isDefault }, name) }

    /** A schedule of the room at time "HH:mm" on days (mon..sun) with the profile. */
    fun addSchedule(roomId: Int, time: String, days: List<String>, profileId: Int, active: Boolean = true): ScheduleRec =
        synchronized(lock) {
            val all = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
            ScheduleRec(nextId++, roomId, time, LinkedHashMap(all.associateWith { it in days }), profileId, active)
                .also { schedules += it; push(roomId) }
        }

    fun shareRoom(roomId: Int, email: String, accepted: Boolean = false): ShareRec =
        synchronized(lock) { ShareRec(roomId, email, accepted).also { shares += it } }

    fun accounts(): List<Account> = synchronized(lock) { accounts.toList() }
    fun account(email: String): Account? = synchronized(lock) { accounts.find { it.email.equals(email, true) } }
    fun rooms(email: String? = null): List<RoomRec> = synchronized(lock) {
        rooms.filter { email == null || it.ownerId == account(email)?.id }
    }
    fun room(id: Int): RoomRec? = synchronized(lock) { rooms.find { it.id == id } }
    fun devices(roomId: Int): List<DeviceRec> = synchronized(lock) { devices.filter { it.roomId == roomId } }
    fun profiles(roomId: Int): List<ProfileRec> = synchronized(lock) { profiles.filter { it.roomId == roomId } }
    fun schedules(roomId: Int): List<ScheduleRec> = synchronized(lock) { schedules.filter { it.roomId == roomId } }
    fun shares(roomId: Int? = null): List<ShareRec> = synchronized(lock) {
        shares.filter { roomId == null || it.roomId == roomId }
    }
    fun settings(email: String): Map<String, Any> = synchronized(lock) { LinkedHashMap(accountOf(email).settings) }
    fun firebaseTokens(email: String): List<String> = synchronized(lock) { accountOf(email).firebaseTokens.toList() }
    fun image(roomId: Int): ByteArray? = synchronized(lock) { room(roomId)?.image }
    /**
     * Calls whose path ends with [path] fail as when something between the app and the server
     * breaks, until [status] is null: a plain-text gateway page with [status], or with 0 the
     * connection closes unanswered. Nothing is stored for them.
     */
    fun breakCalls(path: String, status: Int?) = synchronized(lock) {
        if (status == null) broken.remove(path) else broken[path] = status
    }

    /** The answers to calls whose path ends with [path] are sent [ms] milliseconds late. */
    fun slowCalls(path: String, ms: Long) = synchronized(lock) { slow[path] = ms }

    /** E-mails whose password recovery was requested, in order. */
    fun lostPasswordRequests(): List<String> = synchronized(lock) { lostPassword.toList() }

    private fun accountOf(email: String) = accounts.first { it.email.equals(email, true) }

    private fun newToken(a: Account) = UUID.randomUUID().toString().replace("-", "").also { a.tokens += it }

    private fun tokenData(a: Account) =
        mapOf("email" to a.email, "token" to newToken(a), "token_expires_after" to 30L * 24 * 3600)

    private fun newRoom(owner: Account, name: String): RoomRec {
        val room = RoomRec(nextId++, owner.id, name)
        rooms += room
        for ((i, n) in listOf("Comfort", "Night").withIndex()) {
            val p = ProfileRec(nextId++, room.id, n, "default", true)
            fun rule(slot: String, sensor: String, cond: String, th: Double, op: String, hold: Int, st: Int) {
                p.rules[slot] = RuleRec(nextId++, p.id, sensor, cond, th, op, hold, st)
            }
            rule("manual", "manual", "eq", 0.0, "open", 0, 0)
            rule("noise", "noise", "gt", if (i == 0) 70.0 else 55.0, "close", 5, 1)
            rule("s1", "co2", "lt", 600.0, "close", 0, 1)
            rule("s2", "co2", "gt", if (i == 0) 1000.0 else 1200.0, "open", 0, 1)
            rule("s3", "temperature", "gt", 24.0, "open", 0, 1)
            rule("s4", "temperature", "lt", if (i == 0) 20.0 else 18.0, "close", 0, 1)
            rule("timer", "timer", "eq", 15.0, "open", 10, 0)
            profiles += p
            if (i == 0) room.profileId = p.id
        }
        return room
    }

    private fun copyProfile(src: ProfileRec, name: String): ProfileRec {
        val p = ProfileRec(nextId++, src.roomId, name, "custom", false)
        src.rules.forEach { (slot, r) ->
            p.rules[slot] = RuleRec(nextId++, p.id, r.sensor, r.condition, r.threshold, r.operation, r.holdTime, r.state)
        }
        profiles += p
        return p
    }

    private fun newDevice(room: RoomRec, type: String?, mac: String?, name: String?, sw: Int?, hw: Int?): DeviceRec {
        val t = when (type?.lowercase()) {
            "station" -> "Station"; "drive" -> "Drive"
            else -> throw Fail(400, "type", "Device type must be Station or Drive")
        }
        if (mac.isNullOrBlank()) throw Fail(400, "mac", "MAC address is missing")
        if (devices.any { it.mac.equals(mac, true) }) throw Fail(409, "mac", "This device is already registered")
        val index = devices.count { it.roomId == room.id && it.type == t } + 1
        return DeviceRec(nextId++, room.id, t, mac, name, index, sw, hw, System.currentTimeMillis())
            .also { devices += it; push(room.id) }
    }

    private fun deleteRoom(r: RoomRec) {
        rooms.remove(r)
        devices.removeAll { it.roomId == r.id }
        profiles.removeAll { it.roomId == r.id }
        schedules.removeAll { it.roomId == r.id }
        shares.removeAll { it.roomId == r.id }
    }

    // JSON shapes, as the app's objects declare them

    private fun preset(r: RoomRec) = profiles.find { it.id == r.profileId }?.let { mapOf("id" to it.id, "name" to it.name) }

    private fun sensorsRaw(d: DeviceRec): Map<String, Double>? =
        if (d.readings.isEmpty()) null
        else d.readings.sortedBy { it.at }.fold(LinkedHashMap<String, Double>()) { m, r -> m.putAll(r.values); m }

    private fun deviceJson(d: DeviceRec): Map<String, Any?> {
        val now = System.currentTimeMillis()
        return linkedMapOf(
            "id" to d.id, "name" to d.name, "type" to d.type, "mac" to d.mac,
            "uptime" to "${(now - d.registeredAt) / 60_000} min",
            "sensors_raw" to sensorsRaw(d),
            "status" to if (now - d.lastSeen <= 15 * 60_000) "online" else "offline",
            "software_version" to d.softwareVersion, "hardware_version" to d.hardwareVersion,
            "index" to d.index, "roomName" to rooms.find { it.id == d.roomId }?.name, "roomId" to d.roomId,
            "timestamp" to d.lastSeen
        )
    }

    private fun hasSchedule(r: RoomRec) = schedules.any { it.roomId == r.id && it.active }

    private fun roomJson(r: RoomRec): Map<String, Any?> = linkedMapOf(
        "id" to r.id, "name" to r.name, "profile" to preset(r), "open_state" to r.lastAction,
        "devices" to devices.filter { it.roomId == r.id }.map { deviceJson(it) },
        "state" to r.state, "last_action" to r.lastAction, "action_reason" to r.actionReason,
        "power_profile" to mapOf("type" to r.powerProfile), "schedule" to hasSchedule(r),
        "image" to r.image?.let { mapOf("url" to "https://${host()}/images/rooms/${r.id}.jpg?v=${r.imageVersion}") }
    )

    private fun socketJson(r: RoomRec) = mapOf(
        "status" to "success",
        "data" to linkedMapOf(
            "room_id" to r.id,
            "devices" to devices.filter { it.roomId == r.id }.map { deviceJson(it) },
            "state" to r.state, "last_action" to r.lastAction, "action_reason" to r.actionReason,
            "schedule" to hasSchedule(r), "power_profile" to r.powerProfile, "profile" to preset(r)
        )
    )

    private fun roomsEntry(r: RoomRec, shared: Boolean, accepted: Boolean) = linkedMapOf(
        "id" to r.id, "name" to r.name, "currentProfileName" to preset(r)?.get("name"),
        "owner" to accounts.find { it.id == r.ownerId }?.email, "share_accepted" to accepted,
        "selected" to false, "shared" to shared
    )

    private fun profileJson(p: ProfileRec): Map<String, Any?> = linkedMapOf(
        "id" to p.id, "name" to p.name, "type" to p.type,
        "isCurrent" to (rooms.find { it.id == p.roomId }?.profileId == p.id), "is_default" to p.isDefault,
        "rules" to p.rules.mapValues { (_, r) ->
            linkedMapOf(
                "id" to r.id, "profile_id" to r.profileId, "sensor" to r.sensor, "condition" to r.condition,
                "threshold" to r.threshold, "operation" to r.operation, "hold_time" to r.holdTime, "state" to r.state
            )
        }
    )

    private fun scheduleJson(s: ScheduleRec): Map<String, Any?> {
        val p = profiles.find { it.id == s.profileId }
        return linkedMapOf<String, Any?>("id" to s.id, "time" to s.time) + s.days +
            mapOf("profile" to p?.let { mapOf("id" to it.id, "name" to it.name) }, "active" to s.active)
    }

    private val chartRequests = mutableListOf<String>()

    /** The chart requests answered, in order, as "Station offset=24 precision=15". */
    fun chartRequests(): List<String> = synchronized(lock) { chartRequests.toList() }

    /** Readings since offset hours ago, averaged over precision-minute steps, oldest first. */
    private fun chart(d: DeviceRec, offset: Int, precision: Int): List<Map<String, Any>> {
        val step = precision * 60_000L
        val from = System.currentTimeMillis() - offset * 3_600_000L
        val fmt = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return d.readings.filter { it.at >= from }.groupBy { it.at / step * step }.toSortedMap().map { (t, rs) ->
            val point = linkedMapOf<String, Any>("datetime" to fmt.format(Date(t)))
            rs.flatMap { it.values.keys }.toSet().forEach { k ->
                val avg = rs.mapNotNull { it.values[k] }.average()
                point[k] = when (k) {
                    "temperature", "radiation" -> String.format(Locale.US, "%.1f", avg)
                    "battery_voltage" -> String.format(Locale.US, "%.2f", avg)
                    else -> Math.round(avg).toInt()
                }
            }
            point
        }
    }

    private fun ok(body: Any?): MockResponse =
        if (body == null) MockResponse().setResponseCode(204)
        else MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun handle(rq: RecordedRequest): MockResponse = try {
        val path = rq.requestUrl!!.encodedPath()
        val status = synchronized(lock) { broken.entries.find { path.endsWith(it.key) }?.value }
        val delay = synchronized(lock) { slow.entries.find { path.endsWith(it.key) }?.value } ?: 0L
        when (status) {
            null -> synchronized(lock) { route(rq) }.setHeadersDelay(delay, TimeUnit.MILLISECONDS)
            0 -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            else -> MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html")
                .setBody("<html><body><h1>$status Bad Gateway</h1></body></html>")
        }
    } catch (f: Fail) {
        MockResponse().setResponseCode(f.code).setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("message" to f.message, "data" to mapOf(f.key to f.message))))
    } catch (e: Exception) {
        e.printStackTrace()
        val msg = "Malformed request: ${e.message}"
        MockResponse().setResponseCode(400).setBody(gson.toJson(mapOf("message" to msg, "data" to mapOf("request" to msg))))
    }

    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.name(what: String) = str("name")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "name", "$what name is empty")
    private fun JsonObject.int(k: String): Int? = get(k)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.bool(k: String): Boolean? = get(k)?.takeIf { !it.isJsonNull }?.asJsonPrimitive?.let {
        if (it.isBoolean) it.asBoolean else if (it.isNumber) it.asInt != 0 else it.asString == "true"
    }

    private fun bearer(rq: RecordedRequest): String {
        val h = rq.getHeader("Authorization") ?: throw Fail(401, "token", "You are not signed in")
        return when {
            h.startsWith("Bearer ") -> h.removePrefix("Bearer ").trim()
            h.startsWith("Basic ") -> runCatching {
                String(Base64.getDecoder().decode(h.removePrefix("Basic ").trim())).removePrefix("Bearer:")
            }.getOrDefault("")
            else -> ""
        }
    }

    private fun signedIn(token: String) =
        accounts.find { token in it.tokens } ?: throw Fail(401, "token", "Your session has expired, please sign in again")

    private fun route(rq: RecordedRequest): MockResponse {
        val segs = rq.requestUrl!!.pathSegments().filter { it.isNotEmpty() }
        val text = rq.body.readUtf8()
        val b = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
        val first = segs.firstOrNull()
        val q = Route(rq.method!!, segs.drop(1))
        when (first) {
            "ws" -> return socketUpgrade(rq)
            "images" -> q.m("GET", "rooms/*")?.let { (file) ->
                val r = rooms.find { "${it.id}.jpg" == file && it.image != null }
                    ?: throw Fail(404, "image", "No such image")
                return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(r.image!!))
            }
            "api" -> q.m("POST", "device/new")?.let {
                val me = signedIn(bearer(rq))
                val r = room(b.int("room_id")?.toString() ?: "", me, false)
                val d = newDevice(r, b.str("type"), b.str("mac"), b.str("name"), b.int("software_version"), b.int("hardware_version"))
                return ok(mapOf("status" to "success", "data" to deviceJson(d)))
            }
            "v2" -> return v2(rq, q, b)
        }
        throw Fail(404, "path", "No such call: ${rq.method} ${rq.path}")
    }

    private fun room(idText: String, me: Account, shared: Boolean): RoomRec {
        val r = rooms.find { it.id.toString() == idText } ?: throw Fail(404, "room", "Room not found")
        if (shared) {
            if (shares.none { it.roomId == r.id && it.email.equals(me.email, true) && it.accepted })
                throw Fail(403, "room", "This room is not shared with you")
        } else if (r.ownerId != me.id) throw Fail(403, "room", "This room is not yours")
        return r
    }

    private fun v2(rq: RecordedRequest, q: Route, b: JsonObject): MockResponse {
        q.m("POST", "accounts")?.let {
            val email = b.str("email")?.trim() ?: ""
            val password = b.str("password") ?: ""
            if (!email.contains("@")) throw Fail(400, "email", "Enter a valid e-mail address")
            if (password.isEmpty()) throw Fail(400, "password", "Enter a password")
            if (accounts.any { it.email.equals(email, true) }) throw Fail(409, "email", "This e-mail is already registered")
            return ok(tokenData(Account(nextId++, email, password, false, null).also { accounts += it }))
        }
        q.m("POST", "auth")?.let {
            val google = listOf("id_token", "google_token", "idToken").firstNotNullOfOrNull { b.str(it) }
            val a = if (b.str("email") == null && google != null) {
                accounts.find { it.googleIdToken == google } ?: throw Fail(401, "token", "Google sign-in failed")
            } else {
                accounts.find {
                    it.email.equals(b.str("email")?.trim(), true) && it.password.isNotEmpty() && it.password == b.str("password")
                } ?: throw Fail(401, "email", "Wrong e-mail or password")
            }
            return ok(tokenData(a))
        }
        q.m("POST", "auth/lost-password")?.let {
            val a = accounts.find { it.email.equals(b.str("email")?.trim(), true) }
                ?: throw Fail(404, "email", "No account with this e-mail")
            lostPassword += a.email
            return ok(null)
        }
        q.m("GET", "timezones")?.let { return ok(ZoneId.getAvailableZoneIds().sorted()) }

        val token = bearer(rq)
        val me = signedIn(token)
        q.m("DELETE", "auth")?.let { me.tokens.remove(token); return ok(null) }
        q.m("GET", "accounts/me")?.let {
            return ok(mapOf("email" to me.email, "password" to me.password.isNotEmpty(), "email_confirmed" to me.confirmed))
        }
        q.m("PUT", "accounts/me")?.let {
            val p = b.str("password") ?: ""
            if (p.isEmpty()) throw Fail(400, "password", "Enter a password")
            if (p != b.str("password2")) throw Fail(400, "password2", "The passwords are not the same")
            me.password = p
            me.tokens.clear()
            return ok(tokenData(me))
        }
        q.m("POST", "accounts/me/close")?.let {
            if (me.password.isNotEmpty() && me.password != b.str("password")) throw Fail(403, "password", "Wrong password")
            rooms.filter { it.ownerId == me.id }.forEach { deleteRoom(it) }
            shares.removeAll { it.email.equals(me.email, true) }
            accounts.remove(me)
            return ok(null)
        }
        q.m("GET", "accounts/me/settings")?.let { return ok(me.settings) }
        q.m("PUT", "accounts/me/settings")?.let {
            val changed = b.entrySet().associate { (k, v) ->
                val value: Any? = when (k) {
                    "temperature" -> v.asString.takeIf { it == "C" || it == "F" }
                    "timezone" -> v.asString.takeIf { it in ZoneId.getAvailableZoneIds() }
                    "relax_time", "refresh_time" -> v.asInt.takeIf { it >= 0 }
                    "dimmer" -> v.asInt.takeIf { it in 0..100 }
                    else -> null
                }
                k to (value ?: throw Fail(400, k, "Invalid setting $k: $v"))
            }
            me.settings.putAll(changed)
            return ok(null)
        }
        q.m("POST", "accounts/me/firebase")?.let {
            val t = b.str("token")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "token", "Token is missing")
            if (t !in me.firebaseTokens) me.firebaseTokens += t
            return ok(mapOf("token" to t))
        }
        q.m("DELETE", "accounts/me/firebase/*")?.let { (t) ->
            if (!me.firebaseTokens.remove(t)) throw Fail(404, "token", "Token not found")
            return ok(null)
        }

        // Shares of rooms with this account
        q.m("GET", "shares/rooms")?.let {
            val state = rq.requestUrl!!.queryParameter("state")
            val mine = shares.filter {
                it.email.equals(me.email, true) && (state == null || (state == "pending") != it.accepted)
            }
            return ok(mapOf("rooms" to mine.mapNotNull { s ->
                rooms.find { it.id == s.roomId }?.let { roomsEntry(it, true, s.accepted) }
            }))
        }
        val share = { id: String ->
            shares.find { it.roomId.toString() == id && it.email.equals(me.email, true) }
                ?: throw Fail(404, "room", "No share of this room for you")
        }
        q.m("PUT", "shares/rooms/*")?.let { (id) ->
            if (b.entrySet().isEmpty()) { share(id).accepted = true; return ok(null) }
        }
        q.m("DELETE", "shares/rooms/*")?.let { (id) -> shares.remove(share(id)); return ok(null) }

        // Rooms: own through v2/rooms/..., shared through v2/shares/rooms/...
        val shared = q.segs.size > 2 && q.segs[0] == "shares" && q.segs[1] == "rooms"
        val p = if (shared) Route(q.method, q.segs.drop(1)) else q
        p.m("GET", "rooms")?.let {
            return ok(mapOf("status" to "success", "data" to rooms.filter { it.ownerId == me.id }.map { roomsEntry(it, false, false) }))
        }
        p.m("POST", "rooms")?.let {
            return ok(roomJson(newRoom(me, b.name("Room"))))
        }
        val roomId = p.segs.takeIf { it.size > 1 && it[0] == "rooms" }?.get(1)
            ?: throw Fail(404, "path", "No such call: ${rq.method} ${rq.path}")
        val r = room(roomId, me, shared)
        p.m("GET", "rooms/*")?.let { return ok(roomJson(r)) }
        p.m("PUT", "rooms/*")?.let { return updateRoom(r, b) }
        p.m("DELETE", "rooms/*")?.let { deleteRoom(r); return ok(null) }
        p.m("POST", "rooms/*/image")?.let {
            val bytes = runCatching { Base64.getMimeDecoder().decode(b.str("image") ?: "") }.getOrNull()
            if (bytes == null || bytes.isEmpty()) throw Fail(400, "image", "The image is missing or not Base64")
            r.image = bytes
            r.imageVersion++
            push(r.id)
            return ok(null)
        }

        val roomProfiles = profiles.filter { it.roomId == r.id }
        val profile = { id: String -> roomProfiles.find { it.id.toString() == id } ?: throw Fail(404, "profile", "Profile not found") }
        p.m("GET", "rooms/*/profiles")?.let { return ok(mapOf("room_id" to r.id, "profiles" to roomProfiles.map { profileJson(it) })) }
        p.m("POST", "rooms/*/profiles")?.let { return ok(profileJson(copyProfile(roomProfiles.first { it.isDefault }, b.name("Profile")))) }
        p.m("GET", "rooms/*/profiles/*")?.let { (_, id) -> return ok(profileJson(profile(id))) }
        p.m("POST", "rooms/*/profiles/*")?.let { (_, id) -> return ok(profileJson(copyProfile(profile(id), b.name("Profile")))) }
        p.m("PUT", "rooms/*/profiles/*")?.let { (_, id) ->
            val pr = profile(id)
            if (b.entrySet().isEmpty()) throw Fail(400, "profile", "Nothing to change")
            if (b.has("name")) pr.name = b.name("Profile")
            b.getAsJsonObject("rules")?.entrySet()?.forEach { (slot, v) ->
                val rule = pr.rules[slot] ?: throw Fail(400, slot, "Unknown rule $slot")
                val o = v.asJsonObject
                o.get("threshold")?.let { rule.threshold = it.asDouble }
                o.bool("state")?.let { rule.state = if (it) 1 else 0 }
                o.int("hold")?.let { rule.holdTime = it }
                o.str("operation")?.let { rule.operation = it }
            }
            if (pr.id == r.profileId) push(r.id)
            return ok(profileJson(pr))
        }
        p.m("DELETE", "rooms/*/profiles/*")?.let { (_, id) ->
            val pr = profile(id)
            if (pr.isDefault) throw Fail(403, "profile", "A default profile can't be deleted")
            if (pr.id == r.profileId) throw Fail(409, "profile", "The room uses this profile")
            if (schedules.any { it.profileId == pr.id }) throw Fail(409, "profile", "A schedule uses this profile")
            profiles.remove(pr)
            return ok(null)
        }

        val roomSchedules = schedules.filter { it.roomId == r.id }
        val schedule = { id: String -> roomSchedules.find { it.id.toString() == id } ?: throw Fail(404, "schedule", "Schedule not found") }
        p.m("GET", "rooms/*/schedules")?.let { return ok(roomSchedules.map { scheduleJson(it) }) }
        p.m("POST", "rooms/*/schedules")?.let {
            schedules += ScheduleRec(nextId++, r.id, "", LinkedHashMap(), 0, true).also { fillSchedule(it, b, roomProfiles) }
            push(r.id)
            return ok(null)
        }
        p.m("PUT", "rooms/*/schedules/*")?.let { (_, id) -> fillSchedule(schedule(id), b, roomProfiles); push(r.id); return ok(null) }
        p.m("DELETE", "rooms/*/schedules/*")?.let { (_, id) -> schedules.remove(schedule(id)); push(r.id); return ok(null) }

        val device = { id: String ->
            devices.find { it.roomId == r.id && it.id.toString() == id } ?: throw Fail(404, "devices", "Device not found")
        }
        p.m("POST", "rooms/*/devices")?.let {
            return ok(deviceJson(newDevice(r, b.str("type"), b.str("mac"), b.str("name"), b.int("software_version"), b.int("hardware_version"))))
        }
        p.m("PUT", "rooms/*/devices/*")?.let { (_, id) ->
            device(id).name = b.name("Device")
            push(r.id)
            return ok(null)
        }
        p.m("DELETE", "rooms/*/devices/*")?.let { (_, id) -> devices.remove(device(id)); push(r.id); return ok(null) }
        p.m("GET", "rooms/*/devices/*/chart")?.let { (_, id) ->
            val d = device(id)
            val url = rq.requestUrl!!
            val offset = url.queryParameter("offset")?.toIntOrNull()?.takeIf { it > 0 }
                ?: throw Fail(400, "offset", "Offset must be a positive number of hours")
            val precision = url.queryParameter("precision")?.toIntOrNull()?.takeIf { it > 0 }
                ?: throw Fail(400, "precision", "Precision must be a positive number of minutes")
            chartRequests += "${d.type} offset=$offset precision=$precision"
            return ok(chart(d, offset, precision))
        }

        if (!shared) {
            val email = { b.str("email")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "email", "E-mail is empty") }
            p.m("GET", "rooms/*/shares")?.let { return ok(mapOf("shares" to shares.filter { it.roomId == r.id }.map { it.email })) }
            p.m("POST", "rooms/*/shares")?.let {
                val e = email()
                if (e.equals(me.email, true)) throw Fail(400, "email", "You can't share a room with yourself")
                val invited = accounts.find { it.email.equals(e, true) } ?: throw Fail(404, "email", "No account with this e-mail")
                if (shares.any { it.roomId == r.id && it.email.equals(e, true) }) throw Fail(409, "email", "The room is already shared with $e")
                shares += ShareRec(r.id, invited.email, false)
                return ok(null)
            }
            p.m("DELETE", "rooms/*/shares")?.let {
                val e = email()
                if (!shares.removeAll { it.roomId == r.id && it.email.equals(e, true) }) throw Fail(404, "email", "The room is not shared with $e")
                return ok(null)
            }
        }
        throw Fail(404, "path", "No such call: ${rq.method} ${rq.path}")
    }

    /** PUT rooms/{id}: the body's keys tell rename, drive state, power profile and profile choice apart. */
    private fun updateRoom(r: RoomRec, b: JsonObject): MockResponse {
        if (b.entrySet().isEmpty()) throw Fail(400, "room", "Nothing to change")
        if (b.has("name")) r.name = b.name("Room")
        b.str("state")?.let { s ->
            val state = mapOf(
                "refresh" to "airing", "airing" to "airing", "auto" to "auto", "relax" to "relax",
                "0" to "close", "close" to "close", "100" to "open", "open" to "open"
            )[s] ?: throw Fail(400, "state", "Unknown state $s")
            if (devices.none { it.roomId == r.id && it.type == "Drive" }) throw Fail(409, "state", "The room has no Drive")
            r.state = state
            if (state == "open" || state == "airing") r.lastAction = "open"
            if (state == "close") r.lastAction = "close"
            r.actionReason = "Set by user: $state"
        }
        b.str("power_profile")?.let {
            r.powerProfile = it.takeIf { it == "eco" || it == "normal" } ?: throw Fail(400, "power_profile", "Power profile must be eco or normal")
        }
        b.int("profile_id")?.let { id ->
            r.profileId = profiles.find { it.roomId == r.id && it.id == id }?.id ?: throw Fail(404, "profile", "Profile not found")
        }
        push(r.id)
        return ok(null)
    }

    private fun fillSchedule(s: ScheduleRec, b: JsonObject, roomProfiles: List<ProfileRec>) {
        val time = b.str("time") ?: s.time
        if (!Regex("([01]\\d|2[0-3]):[0-5]\\d").matches(time)) throw Fail(400, "time", "Time must be HH:mm")
        val profileId = b.int("profile_id") ?: s.profileId
        if (roomProfiles.none { it.id == profileId }) throw Fail(404, "profile", "Profile not found")
        s.time = time
        s.profileId = profileId
        for (day in listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")) s.days[day] = b.bool(day) ?: s.days[day] ?: false
        b.bool("active")?.let { s.active = it }
    }

    // Room socket

    private fun socketUpgrade(rq: RecordedRequest): MockResponse {
        val token = rq.getHeader("Cookie")?.split(";")?.map { it.trim() }
            ?.firstOrNull { it.startsWith("rme=") }?.removePrefix("rme=")
        val account = accounts.find { token != null && token in it.tokens }
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                synchronized(lock) {
                    try {
                        val me = account?.takeIf { it in accounts } ?: throw Fail(401, "token", "Not signed in")
                        val j = gson.fromJson(text, JsonObject::class.java)
                        val r = room(j.get("room_id").asString, me, j.bool("shared") ?: false)
                        subscriptions[webSocket] = r.id
                        webSocket.send(gson.toJson(socketJson(r)))
                    } catch (e: Exception) {
                        webSocket.close(1008, (e.message ?: "Bad subscription").take(100))
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(lock) { subscriptions.remove(webSocket) }
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(lock) { subscriptions.remove(webSocket) }
            }
        })
    }

    /** Sends the room's data to every socket subscribed to it. */
    private fun push(roomId: Int) {
        val r = rooms.find { it.id == roomId } ?: return
        val msg = gson.toJson(socketJson(r))
        subscriptions.filterValues { it == roomId }.keys.forEach { it.send(msg) }
    }

    /**
     * The certificate for 127.0.0.1/localhost, made once per class loader, and the JVM's trust of it:
     * a PKCS12 trust store (JDK CAs + it) in the javax.net.ssl.trustStore properties, which OkHttp's
     * default trust manager reads, and the default SSLContext, which SSLSocketFactory.getDefault()
     * (the room socket) and HttpsURLConnection (image loads) use.
     */
    private object Tls {
        private val held: HeldCertificate = HeldCertificate.Builder()
            .commonName("localhost")
            .addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName("127.0.0.1")
            .build()
        val serverSocketFactory = HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory()

        init {
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            runCatching {
                val cacerts = KeyStore.getInstance(KeyStore.getDefaultType())
                File(System.getProperty("java.home"), "lib/security/cacerts").inputStream()
                    .use { cacerts.load(it, "changeit".toCharArray()) }
                for (alias in cacerts.aliases()) cacerts.getCertificate(alias)?.let { store.setCertificateEntry(alias, it) }
            }
            store.setCertificateEntry("galnenor-stand-in", held.certificate())
            val password = "stand-in"
            val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, password.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", password)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(store)
            val context = SSLContext.getInstance("TLS")
            context.init(null, tmf.trustManagers, null)
            SSLContext.setDefault(context)
            HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        }
    }
}
