/*
 * Hosts the signed-in screens in one container, swapping fragments through changeFragment or
 * changeWithChildFragment and pushing each swap onto the back stack. Every swap calls updateMenu,
 * which sets the visibility and click actions of the shared top and bottom bar buttons for that
 * screen. onBackPressed pops an entry, recovers the screen type from the new top entry's name and
 * reapplies the bars. An OrientationEventListener opens the room charts when the device is turned
 * into one landscape range on the home screen and backs out of them on return to portrait,
 * coordinated by the chartsButtonPressed and chartsBackPressed flags. A side menu fades in and out
 * and leads to the account and settings screens or to external pages.
 */
package com.galnenor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnenor.adapters.MenuAdapter
import com.galnenor.databinding.ActivityHomeBinding
import com.galnenor.fragments.AccountFragment
import com.galnenor.fragments.AddEditRoomFragment
import com.galnenor.fragments.DeviceSettingsFragment
import com.galnenor.fragments.ProfilesFragment
import com.galnenor.fragments.RoomChartFragment
import com.galnenor.fragments.RoomDevicesFragment
import com.galnenor.fragments.RoomSharesFragment
import com.galnenor.fragments.SettingsFragment
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.affectOnItemClicks
import com.galnenor.objects.Device
import com.orhanobut.hawk.Hawk
import java.io.Serializable

class HomeActivity : AppCompatActivity() {
    lateinit var binding: ActivityHomeBinding
    /**
     * Index of the room page shown on the home screen, changed through setCurrentPage;
     * getCurrentRoomIsShared uses it to index the home fragment's rooms list, so it has to stay
     * within that list's bounds.
     */
    private var currentPage = 0
    /**
     * Set when changeFragment opens RoomChart and cleared by the back button or by the listener
     * before it clicks the charts button; while it is true, the listener takes the landscape
     * branch for every angle.
     */
    private var chartsButtonPressed = false // flag to check orientation changes with button methods
    /**
     * Set by the back button so the listener will not reopen the charts until an angle in the
     * portrait range clears it.
     */
    private var chartsBackPressed = false // flag when user backs from charts fragment

    /**
     * Last id passed to changeFragment, reset to 0 when none is given; the RoomDevices add button
     * falls back to it when no RoomDevices fragment is found by tag.
     */
    var argumentId = 0
    /**
     * Replaced only by a non-null argument, so it keeps the previous object across calls that pass
     * none.
     */
    var argumentObject: Serializable? = null

    /**
     * Captured when RoomDevices is opened and handed to DeviceSettings later, because by then the
     * home fragment is no longer visible to be asked.
     */
    private var isShared = false // whether the currently opened room is shared

    /**
     * Changed through setOrientationChangeEnable; while true, every orientation event is ignored.
     */
    private var orientationChangeDisabled = false

    /**
     * True for three seconds after a back press on the last back stack entry; a second press
     * within that window closes the task.
     */
    private var doubleBackToExitPressedOnce = false

    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * Order matters here: the binding must exist before setupLayout, setupMenu and the listener
     * touch its views, and the first changeFragment pushes the Home entry that onBackPressed
     * treats as the last one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTheme(R.style.AppTheme)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)

        // Logs how many entries are on the back stack whenever it changes
        supportFragmentManager.addOnBackStackChangedListener {
            val count: Int = supportFragmentManager.backStackEntryCount
            Log.d("BackStackChanged", "Back stack entry count: $count")
        }

        //register fcm
        initFCM(this)

        setupLayout()
        setupMenu()

        setupOrientationChangeListener()
        changeFragment(HomeFragment.Home)
    }

    /**
     * Turns device rotation into navigation, using degrees as reported by
     * OrientationEventListener. Trace: 270 with Home visible passes the outer range and the
     * 255–285 window, so the top bar padding shrinks and the charts button is clicked. 90 enters
     * the outer branch but is below 255 and is ignored. 5 falls into the else branch, which backs
     * out of a visible charts screen and restores the padding.
     */
    private fun setupOrientationChangeListener() {
        orientationEventListener =
            object : OrientationEventListener(applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
                private var lastOrientationChangedTime: Long = 0
                private val debounceTime = 1000 // time in milliseconds

                override fun onOrientationChanged(orientation: Int) {
                    // Only execute the code if orientation changes are not disabled
                    if (orientationChangeDisabled) {
                        return
                    }

                    // Ignore if the orientation is unknown
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }

                    // Debounce orientation changes
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastOrientationChangedTime < debounceTime) {
                        return
                    }

                    // The outer branch covers 15 to 345 degrees, or any angle while the charts
                    // were opened by button, so a portrait angle cannot close charts opened that
                    // way.
                    if ((orientation <= 345 && orientation >= 15) || this@HomeActivity.chartsButtonPressed) {
                        // Turned to landscape: open the charts from the home screen
                        if (255 > orientation || orientation >= 286 || chartsBackPressed) {
                            return
                        }
                        // Cleared before the click, so later events are judged by angle alone
                        // unless the flag is set again.
                        chartsButtonPressed = false
                        val fragment = supportFragmentManager.findFragmentByTag("Home")

                        // Charts open only from a visible home screen; rotating on any other
                        // screen does nothing here.
                        if (!(fragment != null && fragment.isVisible)) {
                            return
                        }
                        // Removes 5 dp from the top bar padding; the portrait branch adds it back,
                        // so these two calls must stay paired.
                        updateTopBarForOrientation(0)
                        binding.roomChartsButton.performClick()
                    } else {
                        // Back to portrait: leave the charts
                        chartsBackPressed = false
                        val fragment =
                            supportFragmentManager.findFragmentByTag("RoomChart")
                        if (fragment != null && fragment.isVisible) {
                            // Pops the charts through this activity's own back handling, so the
                            // bars are reapplied for the screen beneath.
                            onBackPressed()
                            updateTopBarForOrientation(1)
                        }
                    }
                }
            }
        // Without a usable sensor the listener is never enabled, and rotation then never
        // navigates.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable()
        }
    }

    override fun onDestroy() {
        // Disabled before teardown so no orientation callbacks reach the finished activity.
        orientationEventListener.disable()
        super.onDestroy()
    }

    /**
     * Returns whether the room at currentPage on the home screen is shared, or null when the
     * "Home" fragment is missing or hidden. RoomChart and RoomDevices unwrap the result with !!,
     * so they have to be opened while the home screen is visible.
     */
    private fun getCurrentRoomIsShared(): Boolean? {
        val fragment = supportFragmentManager
            .findFragmentByTag("Home") as com.galnenor.fragments.HomeFragment?
        return if (fragment != null && fragment.isVisible) {
            fragment.rooms[currentPage].shared
        } else null
    }

    /**
     * Copies the incoming configuration with font scaling pinned to normal, so text keeps its
     * layout sizes whatever the system font size; the override is applied before the base context
     * is attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        val configuration = Configuration(newBase?.resources?.configuration)
        configuration.fontScale = 1f //value 0.85 - small, 1 - normal, 1.15 - large, 1.3 - larger
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    private fun setupLayout() {
        binding.openMenuButton.setOnClickListener { toggleMenu(true) }
        binding.closeMenuButton.setOnClickListener { toggleMenu(false) }
    }

    /**
     * Identifies each screen. Its name is used as the fragment tag and the back stack entry name,
     * and onBackPressed maps entry names back through valueOf, so renaming a constant changes
     * which tags and entries match.
     */
    enum class HomeFragment {
        Home,
        Account,
        Settings,
        RoomChart,
        RoomDevices,
        DeviceSettings,
        RoomShares,
        AddRoomFragment,
        ProfileFragment,
        ProfilesFragment,  // to edit the profiles
        EditProfileFragment,  // to let a user change profile name
        AutomationFragment
    }

    /**
     * Creates the fragment for the given screen, updates the bars and replaces the container
     * contents, pushing an entry named after the enum constant. argumentString carries a flag for
     * RoomDevices and the room id for DeviceSettings.
     */
    fun changeFragment(
        fragment: HomeFragment,
        argumentId: Int = 0,
        argumentObject: Serializable? = null,
        argumentString: String? = null
    ) {
        // Overwritten on every call, including with the default 0, so the RoomDevices add button
        // takes its room from the RoomDevices screen instead.
        this.argumentId = argumentId
        if (argumentObject != null) this.argumentObject = argumentObject

        val newFragment: Fragment
        when (fragment) {
            HomeFragment.Home -> newFragment = com.galnenor.fragments.HomeFragment()
            HomeFragment.Account -> newFragment = AccountFragment()
            HomeFragment.Settings -> newFragment = SettingsFragment()
            HomeFragment.RoomChart -> {
                // Marks the charts as opened by button, so the listener's portrait branch cannot
                // run and close them until the flag is cleared.
                chartsButtonPressed = true
                chartsBackPressed = false
                newFragment = RoomChartFragment.newInstance(argumentId, getCurrentRoomIsShared()!!)
            }
            HomeFragment.RoomDevices -> {
                // Read while Home is still visible, before the replace below removes it.
                isShared = getCurrentRoomIsShared()!!
                // toBoolean gives true only for "true" in any letter case; null or any other text
                // gives false.
                newFragment =
                    RoomDevicesFragment.newInstance(
                        argumentId,
                        argumentString.toBoolean()
                    )
            }
            HomeFragment.AddRoomFragment -> newFragment = AddEditRoomFragment()
            HomeFragment.DeviceSettings -> {
                // Needs a Device and a numeric string; for example "12" sets the device's roomId
                // to 12 before it is handed over together with the isShared captured earlier.
                val device = argumentObject as Device?
                device!!.roomId = argumentString!!.toInt()
                newFragment = DeviceSettingsFragment.newInstance(device, isShared)
            }
            HomeFragment.ProfilesFragment -> newFragment = ProfilesFragment()
            HomeFragment.RoomShares -> newFragment = RoomSharesFragment()
            // These three screens have no fragment of their own and load the home fragment
            // instead.
            HomeFragment.ProfileFragment, HomeFragment.EditProfileFragment, HomeFragment.AutomationFragment -> newFragment =
                com.galnenor.fragments.HomeFragment()
        }

        // Runs before the commit, so the bars already match the incoming screen.
        updateMenu(fragment)

        // Tagged with the enum name, so lookups such as "Home", "RoomChart" and "RoomDevices" find
        // the fragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, newFragment, fragment.name)
            .addToBackStack(fragment.toString())
            .commit()
    }

    /**
     * Shows a fragment built by the caller, without a tag; the entry is named by the fragment's
     * toString, which onBackPressed cuts at "{" to get an enum name. For example, an entry
     * starting "ProfilesFragment{" maps to ProfilesFragment.
     */
    fun changeWithChildFragment(fragment: Fragment, type: HomeFragment) {
        updateMenu(type)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(fragment.toString())
            .commit()
    }

    /**
     * Builds both menu lists and their click handling; it also runs after every back press,
     * replacing both adapters.
     */
    private fun setupMenu() {
        val menuList = mutableListOf<String>()
        menuList.apply {
            addAll(
                listOf(
                    "Account",
                    "Preferences",
                    "Store",
                    "FAQ",
                    "Copyright",
                    "Terms of Use",
                    "Privacy Statement",
                    "GDPR",
                    "Help"
                )
            )
        }

        binding.appVersion.text = "Version 1.0.6 (Build 37)  \n©2018-2024 Roomly®"

        binding.menuRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.menuRv.adapter = MenuAdapter(menuList, this, true)
        // Positions follow the order of menuList, so reordering the list means reordering these
        // branches. Items 0 and 1 open in-app screens and close the menu; the others open external
        // pages and leave it open.
        binding.menuRv.affectOnItemClicks { position, _ ->
            when (position) {
                0 -> {
                    changeFragment(HomeFragment.Account)
                    toggleMenu(false)
                }
                1 -> {
                    changeFragment(HomeFragment.Settings)
                    toggleMenu(false)
                }
                2 -> {
                    openLink("https://roomly.example")
                }
                3 -> {
                    openLink("https://roomly.example/en/faq.html")
                }
                4 -> {
                    openLink("https://roomly.example/legal/en/copyright.html")
                }
                5 -> {
                    openLink("https://roomly.example/legal/en/terms.html")
                }
                6 -> {
                    openLink("https://roomly.example/legal/en/privacy.html")
                }
                7 -> {
                    openLink("https://roomly.example/legal/en/gdpr.html")
                }
                8 -> {
                    openLink("https://roomly.example/en/help.html")
                }
            }
        }

        val subMenuList = mutableListOf<String>()
        subMenuList.apply {
            addAll(listOf("Terms of Sale", "Terms of Use", "Privacy Statement", "Help", "App Version"))
        }

        binding.subMenuRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.subMenuRv.adapter = MenuAdapter(subMenuList, this, false)
        // Positions follow subMenuList; after any item, including the version toast, the menu
        // closes.
        binding.subMenuRv.affectOnItemClicks { position, _ ->
            when (position) {
                0 -> {
                    openLink("https://roomly.example/en/content/3-terms-and-conditions-of-use")
                }
                1 -> {
                    openLink("https://roomly.example/en/content/3-terms-and-conditions-of-use")
                }
                2 -> {
                    openLink("https://roomly.example/en/module/psgdpr/gdpr")
                }
                3 -> {
                    openLink("https://roomly.example/en/content/4-about-us")
                }
                4 -> {
                    MGToast.showToast(this, "Version: 1.0.6")
                }
            }
            toggleMenu(false)
        }

        // Flags a manual back, so the listener neither reopens the charts nor treats them as
        // opened by button.
        binding.backMenuButton.setOnClickListener {
            chartsBackPressed = true
            chartsButtonPressed = false
            onBackPressed()
        }
    }

    /**
     * Hands the address to whichever app handles viewing it.
     */
    private fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Sets every shared bar button for the given screen; the bottom bar shows only on Home. Click
     * listeners are reassigned on each call, so the add button's action follows the latest screen.
     * ProfileFragment changes only the bottom bar, leaving the other buttons as the previous
     * screen set them.
     */
    fun updateMenu(fragment: HomeFragment) {
        Log.d("UpdateMenu fragment", "$fragment")
        if (fragment == HomeFragment.Home) binding.bottomBar.visibility = View.VISIBLE
        else binding.bottomBar.visibility = View.GONE

        when (fragment) {
            HomeFragment.Home -> {
                binding.openMenuButton.visibility = View.VISIBLE
                binding.backMenuButton.visibility = View.GONE
                binding.addButton.visibility = View.VISIBLE
                binding.addButton.setOnClickListener { changeFragment(HomeFragment.AddRoomFragment) }
                // INVISIBLE keeps the menu's space in the layout while it is hidden, whereas GONE
                // removes it.
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.Account, HomeFragment.RoomShares -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.VISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.Settings -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.VISIBLE
                binding.topSettingsButton.visibility = View.VISIBLE
                // Forwards to the fragment tagged "RoomChart" if one exists; otherwise the click
                // does nothing.
                binding.topSettingsButton.setOnClickListener {
                    val fragment = supportFragmentManager
                        .findFragmentByTag("RoomChart") as RoomChartFragment?
                    fragment?.toggleSettings()
                }
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.RoomChart -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.VISIBLE
                binding.topSettingsButton.visibility = View.VISIBLE
                binding.topSettingsButton.setOnClickListener {
                    val fragment = supportFragmentManager
                        .findFragmentByTag("RoomChart") as RoomChartFragment?
                    fragment?.toggleSettings()
                }
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.RoomDevices -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.VISIBLE
                // Prefers the room id of the fragment tagged "RoomDevices", falling back to
                // argumentId when none is found.
                binding.addButton.setOnClickListener {
                    openSetupActivity((supportFragmentManager.findFragmentByTag("RoomDevices") as RoomDevicesFragment?)?.roomId ?: argumentId)
                }
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }

            HomeFragment.DeviceSettings -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.VISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.VISIBLE
            }
            HomeFragment.AddRoomFragment -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.ProfilesFragment -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.VISIBLE
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.EditProfileFragment -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.AutomationFragment -> {
                binding.openMenuButton.visibility = View.GONE
                binding.backMenuButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.VISIBLE
                binding.addButton.setOnClickListener { }
                binding.topRightMenu.visibility = View.INVISIBLE
                binding.topSettingsButton.visibility = View.GONE
                binding.topDeleteButton.visibility = View.GONE
            }
            HomeFragment.ProfileFragment -> {

            }
        }
    }

    //region menu animations
    private fun toggleMenu(show: Boolean) {
        // Visibility changes at the edges of the animation: the menu is shown at the start of the
        // fade-in so the fade can be seen, and removed only at the end of the fade-out so it does
        // not vanish before fading. Each call replaces the previous listener.
        if (show)
            binding.menuLayout.animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        binding.menuLayout.visibility = View.VISIBLE
                    }
                })
        else binding.menuLayout.animate()
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.menuLayout.visibility = View.GONE
                }
            })
    }
    //endregion

    fun openSetupActivity(roomId: Int) {
        // Passes the room as the "roomId" extra for the setup screen.
        val intent = Intent(this, SetupActivity::class.java)
        intent.putExtra("roomId", roomId)
        startActivity(intent)
    }

    // this function is used when device type will be known and reset wifi activity needed
    fun openSetupActivityResetWifi(roomId: Int, deviceMac: String, deviceType: String) {
        // Same as openSetupActivity, plus the device's MAC and type as extras.
        val intent = Intent(this, SetupActivity::class.java)
        intent.putExtra("roomId", roomId)
        intent.putExtra("deviceMac", deviceMac)
        intent.putExtra("deviceType", deviceType)
        startActivity(intent)
    }

    // Enables or disables the orientation-driven navigation
    fun setOrientationChangeEnable(enable: Boolean) {
        // Stored inverted, so passing true re-enables rotation handling.
        orientationChangeDisabled = !enable
    }

    /**
     * Starts login first, then clears all Hawk storage and finishes, so this activity leaves the
     * stack.
     */
    fun forceLogout() {
        startActivity(Intent(this, LoginActivity::class.java))
        Hawk.deleteAll()
        finish()
    }

    fun rateApp() {
        // Uses a market: address for this app's package; when no app handles it, the exception is
        // caught and a toast is shown.
        val uri = Uri.parse("market://details?id=$packageName")

        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            MGToast.showToast(this, " unable to find market app")
        }
    }

    /**
     * Queues one pop per entry counted now; these run before the Home transaction committed
     * afterwards, leaving Home as the single entry, which onBackPressed treats as the exit point.
     */
    fun switchHomeClearBackstack() {
        val fragmentManager = supportFragmentManager
        //This will refresh main Activity UI
        val count = fragmentManager.backStackEntryCount
        for (i in 0 until count) {
            fragmentManager.popBackStack()
        }
        changeFragment(HomeFragment.Home)
        //This will refresh main Activity UI till here!
    }

    private fun dp2pixels(activity: HomeActivity, dp: Int): Int {
        // Multiplies by the screen density and truncates, so 5 dp at density 2.625 gives 13.125,
        // which becomes 13 px.
        val scale = activity.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * A value of 0 removes 5 dp from the top bar's top and bottom padding, and any other value
     * adds it. Changes are relative to the current padding, so calls must alternate for the
     * padding to return to its starting values.
     */
    private fun updateTopBarForOrientation(orientationChanged: Int) {
        val relativeLayout = findViewById<RelativeLayout>(R.id.topBar)

        if (orientationChanged == 0) {
            relativeLayout.setPadding(
                relativeLayout.paddingLeft,
                relativeLayout.paddingTop - (dp2pixels(this, 5)),
                relativeLayout.paddingRight,
                relativeLayout.paddingBottom - (dp2pixels(this, 5))
            )
        } else {
            relativeLayout.setPadding(
                relativeLayout.paddingLeft,
                relativeLayout.paddingTop + (dp2pixels(this, 5)),
                relativeLayout.paddingRight,
                relativeLayout.paddingBottom + (dp2pixels(this, 5))
            )
        }
    }

    /**
     * With a single entry (Home), the first press shows a toast and arms the exit flag for 3000
     * ms, and a second press within that time finishes the task. With more entries, the top one is
     * popped. Afterwards the bars and menu are reapplied for the new top entry.
     */
    override fun onBackPressed() {
        Log.d("onBackPressed()", "called")
        val fmSize  = supportFragmentManager.backStackEntryCount
        if (fmSize == 1){
            if (doubleBackToExitPressedOnce) {
                finishAffinity()
                return
            }
            doubleBackToExitPressedOnce = true
            MGToast.showToast(this,"Please click back again to exit Roomly")

            Handler(Looper.getMainLooper()).postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 3000)
        }
        // Never pops the last entry, so back never empties the container.
        if (supportFragmentManager.backStackEntryCount - 1 > 0)
            super.onBackPressed() // pops the top entry of the back stack
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Entry names come from enum names in changeFragment or from a fragment's toString in
            // changeWithChildFragment; the latter are cut at "{" before valueOf, which throws for
            // names that match no constant.
            var fragmentTag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            if (fragmentTag!!.contains("{")) fragmentTag = fragmentTag.substring(0, fragmentTag.indexOf("{"))
            updateMenu(HomeFragment.valueOf(fragmentTag))
            // Rebuilds both menu lists and their adapters each time.
            setupMenu()
        }
    }

    /**
     * Set from outside this activity; it has to be a valid index into the home fragment's rooms.
     */
    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun getCurrentPage(): Int {
        return currentPage
    }
}
