/*
 * Robolectric tests for the rooms shown on Home and for the room editor (AddEditRoomFragment)
 * against the test server. They cover adding a room by the add tile or the add button, with or
 * without a picture, and editing a room's name and picture. They also cover sharing a room by
 * email and deleting it after a confirmation dialog. The `roomNames` helper returns a list only
 * after Home's pagination has caught up with its rooms. `pickPicture` feeds a JPEG back as the
 * result of the editor's picker and waits until the picture shows. Each test's outcome is checked
 * both in the UI and in the server's stored rooms, images and shares.
 */
package com.galnenor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.galnenor.fragments.AddEditRoomFragment
import com.galnenor.fragments.AddRoomTileFragment
import com.galnenor.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

class RoomsTest : AppTest() {
    private val ann = "ann@example.com"

    @Before
    fun account() {
        server.createAccount(ann, "secret1")
    }

    /**
     * The fragment now in the main container; fails if there is none.
     */
    private fun HomeActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    /** The rooms Home shows, once it has set them up (a pagination dot each, and the add tile's). */
    private fun HomeActivity.roomNames(): List<String>? {
        val home = fragment("Home") as? HomeFragment ?: return null
        val names = home.rooms.map { it.name }
        // Null until the pagination holds one dot per room plus one for the add tile. For example,
        // two rooms need three children.
        return names.takeIf { home.view?.findViewById<ViewGroup>(R.id.roomsPagination)?.childCount == names.size + 1 }
    }

    private fun HomeActivity.editor(): View {
        // The editor's view is returned only once the editor fragment is the shown one and has
        // created its view.
        waitFor("room editor") { shown() is AddEditRoomFragment && shown().view != null }
        return shown().requireView()
    }

    /** Home with [rooms] added to ann's, and the first room's settings opened from its page. */
    private fun openRoomSettings(vararg rooms: String): Pair<HomeActivity, View> {
        // Rooms added in the test body before this call come first, so the room opened is the
        // first one ann owns.
        rooms.forEach { server.addRoom(ann, it) }
        val home = openHome(ann)
        // Waits until Home lists every room the server holds for ann.
        waitFor("rooms") { home.roomNames()?.size == server.rooms(ann).size }
        home.findViewById<View>(R.id.roomSettingsButton).performClick()
        return home to home.editor()
    }

    /**
     * Emails of the shared-users list, in row order.
     */
    private fun sharedEmails(v: View) = rows(v.findViewById(R.id.roomSharedRv)).map { it.findViewById<TextView>(R.id.email).text.toString() }

    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        // An 8×8 bitmap compressed as JPEG at quality 90, so the app gets real image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** Picks a new JPEG through the picker (the system chooser's result: [uri] or the file's), and waits for it to show. */
    private fun pickPicture(home: HomeActivity, editor: View, uri: Uri? = null): File {
        // Granting storage and camera up front lets the button go straight to the picker.
        shadowOf(home.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        editor.findViewById<View>(R.id.addPictureButton).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        // The started intent must be a content request.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).nextStartedActivity.action)
        // The caller gets this file back and may delete or overwrite it before saving.
        val file = File(home.cacheDir, "room.jpg").apply { writeBytes(jpeg()) }
        // Cleared so the wait below passes only once the picked picture, not an earlier one, is
        // shown.
        editor.findViewById<ImageView>(R.id.roomImage).setImageDrawable(null)
        // Delivers the picker's result with the given uri, or with the file's own uri when none is
        // given.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri ?: Uri.fromFile(file)))
        waitFor("picked image shown") { editor.findViewById<ImageView>(R.id.roomImage).drawable is BitmapDrawable }
        return file
    }

    @Test
    fun addTileAddsARoomAndHomeListsItButAnEmptyNameIsRefused() {
        server.addRoom(ann, "Kitchen")
        val home = openHome(ann)
        waitFor("rooms") { home.roomNames() == listOf("Kitchen") }
        (home.fragment("Home") as HomeFragment).requireView().findViewById<ViewPager2>(R.id.roomsViewPager).currentItem = 1
        waitFor("add tile") { home.supportFragmentManager.fragments.any { it is AddRoomTileFragment && it.view != null } }
        home.supportFragmentManager.fragments.first { it is AddRoomTileFragment }.requireView().performClick()
        val editor = home.editor()

        editor.findViewById<View>(R.id.addRoomButton).performClick()
        // An empty name is refused before any request, so the room count stays 1.
        waitForToast("Room name is empty!")
        assertEquals(1, server.rooms(ann).size)

        type(editor.findViewById(R.id.roomName), "Office")
        // With room creation failing, the add press shows the error and adds nothing. The call is
        // restored before the retry.
        server.breakCalls("/v2/rooms", 502)
        editor.findViewById<View>(R.id.addRoomButton).performClick()
        waitForToast("Error while processing the request")
        assertEquals(1, server.rooms(ann).size)
        server.breakCalls("/v2/rooms", null)
        editor.findViewById<View>(R.id.addRoomButton).performClick()
        waitFor("Home with the new room") { home.roomNames() == listOf("Kitchen", "Office") }
        assertEquals(listOf("Kitchen", "Office"), server.rooms(ann).map { it.name })
        // Adding from the tile without a picture starts no other activity.
        assertNull(shadowOf(home).peekNextStartedActivity())
    }

    @Test
    fun addButtonWithAPictureUploadsItAndOpensDeviceSetupForTheNewRoom() {
        val home = openHome(ann)
        waitFor("empty Home") { home.roomNames() == emptyList<String>() }
        home.findViewById<View>(R.id.addButton).performClick()
        val editor = home.editor()

        // a chooser's content uri: RealPathUtil copies its stream to a file
        val picked = Uri.parse("content://media/external/images/media/7")
        val jpeg = jpeg()
        // The content resolver serves the JPEG bytes whenever that uri is opened.
        shadowOf(home.contentResolver).registerInputStreamSupplier(picked) { jpeg.inputStream() }
        pickPicture(home, editor, picked)
        type(editor.findViewById(R.id.roomName), "Bedroom")
        editor.findViewById<View>(R.id.addRoomButton).performClick()
        // The editor ends by starting device setup once the room, and here its picture, are
        // stored.
        waitFor("device setup") { shadowOf(home).peekNextStartedActivity() != null }
        val room = server.rooms(ann).single()
        assertEquals("Bedroom", room.name)
        assertNotNull(server.image(room.id))
        val setup = shadowOf(home).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, setup.component?.className)
        assertEquals(room.id, setup.getIntExtra("roomId", -1))
    }

    @Test
    fun aPictureGoneOrUnreadableBeforeTheUploadStillOpensDeviceSetupForTheNewRoom() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // data that is no picture decodes to null, as on a device
        val home = openHome(ann)
        waitFor("empty Home") { home.roomNames() == emptyList<String>() }
        // Two ways to spoil the picked file after picking: delete it, or replace it with text that
        // does not decode as an image.
        val spoils = listOf<Pair<String, (File) -> Unit>>("Bedroom" to { it.delete() }, "Attic" to { it.writeText("a video") })
        for ((name, spoil) in spoils) {
            home.findViewById<View>(R.id.addButton).performClick()
            val editor = home.editor()
            spoil(pickPicture(home, editor))
            type(editor.findViewById(R.id.roomName), name)
            editor.findViewById<View>(R.id.addRoomButton).performClick()
            waitFor("device setup") { shadowOf(home).peekNextStartedActivity() != null }
            // Rooms accumulate across the loop, so the newest is last.
            val room = server.rooms(ann).last()
            assertEquals(name to room.id, room.name to shadowOf(home).nextStartedActivity.getIntExtra("roomId", -1))
            // The spoiled picture is not uploaded, yet the room is still created and setup still
            // opens.
            assertNull(server.image(room.id))
        }
    }

    @Test
    fun roomSettingsShowTheServersPictureAndSaveANameAndANewPicture() {
        val old = jpeg()
        // The first room starts with a stored picture and an image version of 1.
        server.addRoom(ann, "Kitchen").apply { image = old; imageVersion = 1 }
        val (home, editor) = openRoomSettings("Hall")
        assertEquals("Kitchen", editor.findViewById<TextView>(R.id.roomName).text.toString())
        waitFor("the server's picture") { editor.findViewById<ImageView>(R.id.roomImage).drawable is BitmapDrawable }

        pickPicture(home, editor)
        type(editor.findViewById(R.id.roomName), "Dining room")
        editor.findViewById<View>(R.id.addRoomButton).performClick()
        waitForToast("Room settings saved")
        // The renamed room keeps its place before Hall.
        waitFor("Home with the new name") { home.roomNames() == listOf("Dining room", "Hall") }
        val room = server.rooms(ann).first()
        assertEquals("Dining room", room.name)
        // The stored image must be a different array object from the first one.
        assertNotSame(old, server.image(room.id))
    }

    @Test
    fun roomSettingsListSharesShareWithAnEmailAndRemoveAShare() {
        server.createAccount("bob@example.com", "secret1")
        server.createAccount("cid@example.com", "secret1")
        val room = server.addRoom(ann, "Kitchen").id
        server.shareRoom(room, "bob@example.com")
        val (_, editor) = openRoomSettings()
        // Bob's existing share is listed before any input.
        waitFor("shares listed") { sharedEmails(editor) == listOf("bob@example.com") }
        val share = editor.findViewById<View>(R.id.shareWithAnotherUserButton)
        val email = editor.findViewById<TextView>(R.id.shareUserEmail)
        share.performClick()
        waitForToast("Email Address is empty!")

        type(email, "nobody@example.com")
        share.performClick()
        // An email without an account is refused with its own message.
        waitForToast("No account with this e-mail")

        type(email, "cid@example.com")
        share.performClick()
        waitForToast("Room share invitation sent")
        waitFor("both shares listed") { sharedEmails(editor) == listOf("bob@example.com", "cid@example.com") }
        // A successful invitation clears the email field. The new share is stored as not yet
        // accepted.
        assertEquals("", email.text.toString())
        assertFalse(server.shares(room).single { it.email == "cid@example.com" }.accepted)

        // The first row is Bob's share.
        rows(editor.findViewById(R.id.roomSharedRv))[0].findViewById<View>(R.id.removeSharingButton).performClick()
        waitForToast("Room share removed successfully")
        waitFor("one share listed") { sharedEmails(editor) == listOf("cid@example.com") }
        assertEquals(listOf("cid@example.com"), server.shares(room).map { it.email })
    }

    @Test
    fun deleteTheRoomAfterConfirmingAndHomeDropsIt() {
        val (home, _) = openRoomSettings("Kitchen", "Hall")
        val delete = home.findViewById<View>(R.id.topDeleteButton)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Cancelling the confirmation deletes nothing.
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertEquals(2, server.rooms(ann).size)

        delete.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming deletes the first room, Kitchen, and Home keeps only Hall.
        waitFor("Home without the room") { home.roomNames() == listOf("Hall") }
        assertEquals(listOf("Hall"), server.rooms(ann).map { it.name })
    }
}
