/*
 * Shows a live list of incoming trips and keeps the device awake while it is open. onCreate picks
 * a theme from the night_mode preference, registers a broadcast receiver for trip updates, and
 * copies MqttDispatcher.scannerTrips into a list sorted by descending tripId for TalleLiaAdapter.
 * Broadcasts of type ADD, REMOVE, CANCELLED and LOST then change the adapter's rows. An ADD also
 * slides in a new-trip card once tripCount passes 1. Pausing starts MelraRaFloatingViewService
 * unless shift status is 2 and TripStateManager counts no trips, resuming stops that service, and
 * onDestroy releases the receiver, wake locks and keyguard lock taken during setup.
 */
package com.melrara.driver.tallelia.activity

import trip.TripManager as TripStateManager
import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseActivity2

import com.melrara.driver.byod.R
import com.melrara.driver.config.widget.MelraRaFloatingViewService
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse
import com.melrara.driver.repository.cache.ShiftStatusCache

import app.tallelia.TalleLiaAdapter
import listeners.TitleCountListener
import app.mqtt.MqttTripReceiver as MqttDispatcher
import session.SessionManager
import utils.ServiceUtils

/**
 * As a TitleCountListener, setTitleCount lets a caller replace the number shown in the title.
 */
class TalleLiaActivity : BaseActivity2(), TitleCountListener {

    private lateinit var adapter: TalleLiaAdapter
    private lateinit var tripRecyclerView: RecyclerView
    private lateinit var titleView: TextView
    /**
     * Counts trips seen since the last reset. setupViews adds one per listed trip, and each ADD
     * broadcast adds one. Dismissing the card sets it to 1, so the next ADD makes it 2 and shows
     * the card again. Starting with an empty list, the first ADD gives 1 and the card stays
     * hidden.
     */
    private var tripCount: Int = 0
    /**
     * Number shown in brackets in the title, taken from adapter.itemCount at setup or from
     * setTitleCount.
     */
    private var shownCount: Int = 0
    private lateinit var newTripCard: CardView
    /**
     * Chooses the direction in animateNewTripCard: true slides the card in, false slides it out
     * and hides it.
     */
    private var newTripCardVisible = false

    /**
     * setupViews replaces this with a fresh copy and assigns the same object to
     * scannerTripHistory, so the later sort and reverse also reorder this list.
     */
    private var trips: ArrayList<TripDetailsSummaryResponse> = ArrayList()
    /**
     * Main-looper handler. scannerTask is posted here, and stopRingtone removes it again.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

            //Instantiating the Runnable class
    private val scannerTask = Runnable {
        checkScannerTrips()
    }

    private fun checkScannerTrips(){
        MqttDispatcher.scannerTrips.size
    }



    /**
     * Created on the first playNotificationSound call and reused afterwards. stopRingtone stops
     * it, and onDestroy calls stopRingtone as well.
     */
    private var ringtone: Ringtone? = null
    private var screenWakeLock: PowerManager.WakeLock? = null
    private var fullWakeLock: PowerManager.WakeLock? = null
    private var keyguardLock: KeyguardManager.KeyguardLock? = null
    /**
     * Passed to the adapter and matched in onActivityResult. A RESULT_OK for this code resets the
     * new-trip card the same way a click on it does.
     */
    private val requestCode = 1
    override fun onCreate(savedInstanceState: Bundle?) {

        lockOrientation(this)

        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so the layout inflates with it. Only the value
        // "1" selects the dark variant.
        val nightMode = SessionManager.getPreference("night_mode", this)
        if (nightMode == "1") {
            setTheme(R.style.Theme_AppCompat_Translucent_Dark)
        } else {
            setTheme(R.style.Theme_AppCompat_Translucent)
        }

        setContentView(R.layout.activity_trip_scanner)
        // Registered before setupViews builds the adapter. Each receiver branch checks
        // isInitialized, so broadcasts arriving earlier change nothing.
        registerTripReceiver()

        // Carries the "onClickAnimLay" extra. setupViews skips the sound only when it is exactly
        // "true", including when the extra is missing.
        var playNotification:String? = null
        intent?.let {
            if (it.hasExtra("onClickAnimLay")) {
                val value = it.getStringExtra("onClickAnimLay")
                Log.d("TalleLiaActivity", "Received string: $value")
                playNotification = value
            }
        }

        setupViews(playNotification)

    }

    /**
     * Plays the raw new_trip_scanner_tone through a Ringtone built from an android.resource URI.
     * Silent mode plays only below API 23 (M) or with notification policy access granted. Vibrate
     * and normal modes always attempt to play. In each mode a tone that is already playing is
     * stopped first, so the sound restarts. Exceptions are printed and swallowed.
     */
    private fun playNotificationSound() {
        Log.d("REQNOTIF","Play Notification")
        try {


            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            val alert: Uri =
                Uri.parse("android.resource://com.melrara.driver.byod/" + R.raw.new_trip_scanner_tone)
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                    Log.i("MyApp", "Silent mode")
                    val notificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted) {
                        if (ringtone == null) {
                            audioManager.setStreamVolume(
                                AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING),
                                0
                            )
                            ringtone = RingtoneManager.getRingtone(this, alert)
                        }
                        stopRingtone()
                        ringtone?.play()
                    }
                }
                AudioManager.RINGER_MODE_VIBRATE -> {
                    Log.i("MyApp", "Vibrate mode")
                    if (ringtone == null) {
                        audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            audioManager.getStreamVolume(AudioManager.STREAM_RING),
                            0
                        )
                        ringtone = RingtoneManager.getRingtone(this, alert)
                    }
                    stopRingtone()
                    ringtone?.play()
                }
                AudioManager.RINGER_MODE_NORMAL -> {
                    Log.i("MyApp", "Normal mode")
                    if (ringtone == null) {
                        audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            audioManager.getStreamVolume(AudioManager.STREAM_RING),
                            0
                        )
                        ringtone = RingtoneManager.getRingtone(this, alert)
                    }
                    stopRingtone()
                    ringtone?.play()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerTripReceiver() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Only this action
        // string reaches tripReceiver.
        val filter = IntentFilter("com.melrara.driver.scanner.trip.update")
        ContextCompat.registerReceiver(
            this,
            tripReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * A relaunch that reuses this instance registers the receiver again and replays the tone. It
     * does not rebuild the list, which keeps following broadcasts.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        registerTripReceiver()

        try {
            Log.d("TalleLiaActivity", "Playing notification")
            playNotificationSound()
        } catch (e: Exception) {
        }
    }

    private fun setupViews(playNotify: String?) {

        trips = ArrayList()
        // Snapshot of the shared scannerTrips at setup time. Trips added to scannerTrips later
        // reach the screen only through ADD broadcasts.
        trips.addAll(MqttDispatcher.scannerTrips)
        MqttDispatcher.scannerTripHistory = trips

        Log.i("ScannerExpiry","scanner size "+trips.size)

        // Only a non-empty list posts scannerTask and may play the sound. removeCallbacks first
        // leaves at most one pending post.
        if(trips.size>0) {
            try {

                handler.removeCallbacks(scannerTask)
                handler.post(scannerTask)

                Log.d("TalleLiaActivity", "Playing notification "+playNotify)
                if(playNotify!="true") playNotificationSound()
            }catch (e:Exception){

            }
        }

        tripRecyclerView = findViewById(R.id.recyclerView)
        titleView = findViewById(R.id.tvTSTitle)

        // An ascending sort followed by reverse gives descending tripId order, e.g. 5, 2, 9
        // becomes 2, 5, 9, then 9, 5, 2. A list with zero or one item needs neither step.
        if(MqttDispatcher.scannerTripHistory.size>1){
            MqttDispatcher.scannerTripHistory.sortWith(
                compareBy { it.tripId }
            )
        }

        MqttDispatcher.scannerTripHistory.reverse()

        for (trip in MqttDispatcher.scannerTripHistory){
            Log.i("ScannerExpiry","list item "+trip.tripId)
        }

        // newList is a separate list from scannerTripHistory and is the one handed to the adapter.
        // The loop also adds the history size to tripCount.
        val newList : ArrayList<TripDetailsSummaryResponse> = ArrayList()



        MqttDispatcher.scannerTripHistory.forEach {
            tripCount++
            newList.add(it)
        }

        adapter =
            TalleLiaAdapter(this,
                this,
                newList,
                requestCode,
                this)
        tripRecyclerView.layoutManager = LinearLayoutManager(this)
        tripRecyclerView.adapter = adapter
        // The title starts from the adapter's own item count rather than the size of newList.
        shownCount = adapter.itemCount

        titleView.text = "${getString(R.string.trip_scanner)} ($shownCount)"

        adapter.setCountListener(object : TalleLiaAdapter.TripCountListener {
            override fun onCountChanged() {
            }
        })


        val helpButton:ImageView = findViewById(R.id.iv_help)
        helpButton.setOnClickListener {
            startActivity(Intent(this, TalleLiaHelpActivity::class.java))
        }

        var goBackButton: ImageView = findViewById(R.id.iv_goBack)

        // Clicking the card hides it, sets shownCount to 0 and tripCount to 1, and calls
        // flushPendingTrips on the adapter. animateNewTripCard then plays the slide-out, since the
        // flag is now false. onActivityResult repeats these steps.
        newTripCard = findViewById(R.id.cvNewTripCard)
        newTripCard.setOnClickListener {
            newTripCard.visibility = View.GONE
            shownCount = 0
            tripCount = 1
            adapter.flushPendingTrips()
            newTripCardVisible = false
            animateNewTripCard()
        }

        goBackButton.setOnClickListener {
            finish()
            onBackPressed()
        }

        // Runs on every setupViews call, right after the list and listeners are in place.
        acquireWakeLocks()
    }

    /**
     * Acts only while the tone is playing. In that case it also cancels a pending scannerTask and
     * any handler messages with what 0.
     */
    private fun stopRingtone() {
        if (ringtone != null && ringtone!!.isPlaying) {
            ringtone!!.stop()
            handler.removeCallbacks(scannerTask)
            handler.removeMessages(0)
        }
    }

    /**
     * Takes two FULL_WAKE_LOCKs with the same tag and no timeout. The first also has
     * ACQUIRE_CAUSES_WAKEUP, which turns the screen on, and ON_AFTER_RELEASE. The keyguard is
     * disabled as well. All three are stored in fields so onDestroy can release them; until then
     * they stay held.
     */
    private fun acquireWakeLocks() {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        val wl: PowerManager.WakeLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "pmdriver:wakelogtag"
        )
        wl.acquire()
        screenWakeLock = wl
        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val kl = km.newKeyguardLock("name")
        kl.disableKeyguard()
        keyguardLock = kl

        val powerManager: PowerManager = getSystemService(POWER_SERVICE) as PowerManager
        val wakeLock: PowerManager.WakeLock = powerManager.newWakeLock(
            PowerManager.FULL_WAKE_LOCK,
            "pmdriver:wakelogtag"
        )
        wakeLock.acquire()
        fullWakeLock = wakeLock
    }

    private fun unregisterTripReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is caught and ignored here.
            this.unregisterReceiver(this.tripReceiver)
        } catch (e: Exception) {

        }
    }

    public override fun onDestroy() {
        unregisterTripReceiver()
        // Only locks that are still held are released, so calling release on an unheld lock cannot
        // throw.
        screenWakeLock?.let { if (it.isHeld) it.release() }
        fullWakeLock?.let { if (it.isHeld) it.release() }
        keyguardLock?.reenableKeyguard()
        super.onDestroy()
        stopRingtone()
    }


    /**
     * Dispatches on the "type" extra. ADD and REMOVE read a serialized TripDetailsSummaryResponse
     * under "trip", while CANCELLED and LOST read a long under "tripId". Any other type is
     * ignored.
     */
    private val tripReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras!!.getString("type") == "ADD") {
                if (intent.hasExtra("trip")) {

                    val response = intent.getSerializableExtra("trip") as TripDetailsSummaryResponse
                    if (this@TalleLiaActivity::adapter.isInitialized) {
                        Log.i("TalleLiaEnhancement","Observed add")
                        tripCount++
                        if(tripCount>1){
                            newTripCardVisible = true
                        }
                        // New trips are inserted at position 0, which keeps the newest at the top
                        // to match the descending order built in setupViews.
                        adapter.addTrip(response, 0)
                        animateNewTripCard()
                    }
                }
            }else if(intent.extras!!.getString("type") == "REMOVE"){
                if (intent.hasExtra("trip")) {
                    val response =
                        intent.getSerializableExtra("trip") as TripDetailsSummaryResponse
                    if (this@TalleLiaActivity::adapter.isInitialized) {
                        adapter.markExpired(response.tripId)
                    }
                }
            }else if(intent.extras!!.getString("type") == "CANCELLED") {
                if (intent.hasExtra("tripId")) {
                    val tripId = intent.extras!!.getLong("tripId")
                    Log.i("ScannerExpiry", "passed tripid2 $tripId")
                    if (this@TalleLiaActivity::adapter.isInitialized) {
                        adapter.markCancelled(tripId)
                    }
                }
            }else if(intent.extras!!.getString("type") == "LOST"){
                if (intent.hasExtra("tripId")) {
                    val tripId = intent.extras!!.getLong("tripId")
                    if (this@TalleLiaActivity::adapter.isInitialized) {
                        // markAcceptedByAnother takes an Int, so the long id is narrowed with
                        // toInt.
                        adapter.markAcceptedByAnother(tripId.toInt())
                    }
                }
            }
        }
    }

    fun lockOrientation(context: Activity) {
        // Only API 26 (O) exactly leaves the orientation unspecified. Every other level is fixed
        // to portrait. onCreate calls this before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Sets the title in the form "<trip_scanner> (n)". For example, a value of 3 shows the
     * trip_scanner string followed by " (3)".
     */
    override fun setTitleCount(value: Int) {
        shownCount = value
        titleView.text = "${getString(R.string.trip_scanner)} ($shownCount)"
    }

    /**
     * Each call loads and starts a fresh slide animation, then sets visibility to match the flag.
     */
    private fun animateNewTripCard() {
        if (newTripCardVisible) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top)
            newTripCard.startAnimation(animation)
            newTripCard.visibility = View.VISIBLE
        } else {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top)
            newTripCard.startAnimation(animation)
            newTripCard.visibility = View.GONE
        }
    }

    /**
     * Stops the floating view service whenever this screen comes to the front. Any exception is
     * ignored.
     */
    public override fun onResume() {
        super.onResume()
        try {
            if (ServiceUtils.isServiceRunning(
                    this,
                    MelraRaFloatingViewService::class.java
                )
            ) this.stopService(
                Intent(
                    this,
                    MelraRaFloatingViewService::class.java
                )
            )
        } catch (e: Exception) {
        }
    }

    public override fun onPause() {
        super.onPause()
        stopRingtone()
        try {
            val stateManager: TripStateManager = TripStateManager.getInstance()
            // Shift status 2 together with a zero TripStateManager count does nothing. Every other
            // case starts the floating view service if it is not already running.
            if ((ShiftStatusCache.getInstance(this).getShiftStatus() == 2) && stateManager.getCount() == 0) {
            } else {
                if (!ServiceUtils.isServiceRunning(
                        this,
                        MelraRaFloatingViewService::class.java
                    )
                ) this.startService(
                    Intent(
                        this,
                        MelraRaFloatingViewService::class.java
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            newTripCard.visibility = View.GONE
            shownCount = 0
            tripCount = 1
            adapter.flushPendingTrips()
            newTripCardVisible = false
            animateNewTripCard()
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, TalleLiaActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or receiver,
            // start this activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
