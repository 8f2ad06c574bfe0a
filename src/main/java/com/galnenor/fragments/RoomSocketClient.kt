package com.galnenor.fragments

import android.util.Log
import com.galnenor.objects.RoomSocketDataJsonAdapter
import com.squareup.moshi.Moshi
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * The room page's live socket. Once open it subscribes to the page's room; every room message
 * (status "success", with the room under "data") is handed to the page. Its callbacks run on the
 * socket's own thread; the page posts view updates to the UI thread itself.
 */
class RoomSocketClient(serverUri: URI?, private val fragment: RoomFragment) : WebSocketClient(serverUri) {

    private val roomSocketDataAdapter = RoomSocketDataJsonAdapter(Moshi.Builder().build())

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.d("RoomSocketClient", "onOpen")
        // The subscription is sent only once the handshake is done, because the socket cannot send
        // before it opens.
        fragment.subscribeToRoomSocket()
    }

    override fun onMessage(message: String?) {
        if (message == null) return
        Log.d("RoomSocketClient", "onMessage $message")
        // Only a successful message that carries the room under "data" is a room message; any
        // other (an error, or a reply without a room) is skipped.
        val roomSocketData = roomSocketDataAdapter.fromJson(message)
        // Parsed a second time so the page gets the whole object, with the room under "data".
        val json = JSONObject(message)
        if (roomSocketData?.status == "success" && json.has("data")) {
            fragment.updateRoomData(json)
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.d("RoomSocketClient", "onClose $code $reason")
    }

    override fun onError(ex: Exception?) {
        Log.d("RoomSocketClient", "onError ${ex?.message}")
    }
}
