/*
 * Runs a foreground beacon scanner that repeatedly binds the AltBeacon manager, ranges every
 * beacon nearby for a short window, then stops and opens or signals a shop page for the nearest
 * recognised beacon. A start command posts the foreground notification and binds the manager. The
 * bind callback registers receivers and notifiers and starts monitoring and ranging. The first
 * non-empty ranging result schedules stopScanning five seconds later, and stopScanning hands the
 * collected beacons to gotoPopUpActivity. That method always schedules a rebind, so the cycle
 * repeats until the service is destroyed. New beacons also trigger a server lookup whose answer
 * becomes a tappable notification.
 */
package com.selroren.boleci.services

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.RemoteException
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.selroren.boleci.R
import com.selroren.boleci.activity.PopUpActivity
import com.selroren.boleci.activity.ShopDetailActivity
import com.selroren.boleci.interfaces.Beaconinterface
import com.selroren.boleci.misc.Utils
import com.selroren.boleci.model.BeaconItem
import com.selroren.transport.WsHelper

import java.util.Date
import java.util.HashMap

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

/**
 * Everything runs through the Android start path and the beacon library callbacks. State lives in
 * instance fields that the ranging callback, the receivers and the stop/restart cycle all read and
 * reset.
 */
class BackgroundBeaconScan: IntentService, BeaconConsumer {
    /**
     * Maps a beacon's bluetooth name to the loop index it had when first ranged. That value serves
     * as its notification id. It survives each cycle and is emptied only by the clear-list
     * broadcast, or entry by entry by the name-removal broadcast.
     */
    var detectedBeaconList: HashMap<String, Int>? = null
    var beaconCounter = 0
    private var beaconManager: BeaconManager? = null
    private var broadcastReceiver : BroadcastReceiver?= null
    private var clearBeaconReceiver : BroadcastReceiver?= null
    private var bluetoothReceiver : BroadcastReceiver?= null
    /**
     * Name of the closest beacon so far. It is reset to empty after each cycle and compared by
     * gotoPopUpActivity to pick the shop.
     */
    private var nearestBeaconItem = ""
    /**
     * Snapshots of the beacons seen in the current ranging window, cleared after gotoPopUpActivity
     * has used them.
     */
    private var detectedBeaconItem = mutableListOf<BeaconItem>()
    /**
     * A no-argument Handler binds to the looper of the thread that builds the service, here the
     * main thread.
     */
    private val handler = Handler()
    var rerunHandler = Handler()
    /**
     * Delay in milliseconds between the end of one scan window and the rebind that starts the
     * next.
     */
    private var rerunDelay = 5000L
    /**
     * Set when the five-second stop has been posted. It keeps later ranging callbacks in the same
     * window from posting more stops, and checkToActivity clears it.
     */
    var isRerunRunning = false
    /**
     * Gates configureListener in onBeaconServiceConnect. It is reset to false after each cycle, so
     * every rebind wires the listeners up again.
     */
    private var isbeaconConnected = false
    private var rerunScan: Runnable? = null
    private var runnable: Runnable? = null

    companion object {
        var isRunning = false
        val serviceName = "beaconScannerService"
        val serviceReceiverName = "beaconreceiverScannerService"
        val activityReceiver = "activityReceiver"
        /**
         * Regions with all identifiers null match every beacon the parsers recognise. Monitoring
         * and ranging use separate regions so each can be stopped on its own.
         */
        val monitoringRegion = Region("ioasjdioasj", null, null, null)
        val rangingRegion = Region("ssdddddw", null, null, null)
        val channelId = "saveitemservice"
        val beaconintentname = "beaconintentname"
        val beaconclearbeaconlist = "beaconclearlistbeacon"
        val beaconintenttx = "beaconintenttx"
        val beaconintentaddress = "beaconintentaddress"
        val beaconintentisupdate = "beaconintentisupdate"
        /**
         * Shop ids sent in the shop_id extra. gotoPopUpActivity maps beaconBiru103 to naShopId and
         * beaconHijau103 to ikenShopId, comparing each against BeaconItem.iid1.
         */
        val glamShopId = "57c95036ee5da8dc3c000000"
        val chrisShopId = "5cac619830b51e7849ba6984"
        val fastFoodShop = "5ceb8ce030b51eaa1a01ac12"
        val graciaShop = "5a0ab077dd2c2e7b328b4567"
        val ikenShopId = "56bc0b6cee5da8b14f000000"
        val naShopId = "5901b373dd2c2e6f1b8b4567"
        val beaconPutih104 = "0x1d02c06ad3887d7de8e4"
        val beaconBiru104 = "0x484215981f55ad99049f"
        val beaconHijau103 = "0x83adcec9cb7f4d3180b9"
        val beaconBiru103 = "0x50a92549b84ffdb86f51"

        /**
         * On API 23 and above it checks coarse location, internet and both Bluetooth permissions.
         * If all are granted, the callback runs at once. Otherwise it shows an explanatory dialog,
         * and permissions are requested when the dialog is dismissed, so both tapping OK and any
         * other dismissal lead to the request.
         */
        fun reqPermission(activity: Activity, beaconInterface: Beaconinterface?) {
            if (Build.VERSION.SDK_INT >= 23) {
                // The request array also includes fine location, which the grant check below does
                // not test.
                val ss = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.INTERNET,
                    Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH
                )
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                    beaconInterface?.onPositivePressed()
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("This app needs some permission")
                    builder.setMessage("Please grant permission so this app can detect beacons.")
                    if (beaconInterface != null) {
                        builder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                beaconInterface.onPositivePressed()
                            }

                        })
                    } else {
                        builder.setPositiveButton(android.R.string.ok, null)
                    }
                    builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            // Request code 69 is what the activity's permission result callback
                            // receives.
                            ActivityCompat.requestPermissions(activity, ss, 69)
                        }

                    })

                    builder.show()
                }

            } else {
                if (beaconInterface != null) {
                    beaconInterface.onPositivePressed()
                }
            }
        }
    }

    constructor(): super(BackgroundBeaconScan.serviceName)
    constructor(name: String) : super(name)

    /**
     * Because onStartCommand does not call super, IntentService never queues start intents to its
     * worker. This method is therefore not reached from starts, and the service is not stopped
     * after handling one.
     */
    override fun onHandleIntent(intent: Intent?) {
        Log.d("soemthing", "onhandle")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The foreground notification is posted before any scanning work, so the scan runs as a
        // foreground service. Each start command runs init and startBeaconManager again.
        startForeground(900, buildNotif())
        init()
        startBeaconManager()
        isRunning = true
        return Service.START_STICKY_COMPATIBILITY
    }

    /**
     * Records a newly ranged beacon. The index i is the beacon's position in the current ranging
     * callback, and the new beacon becomes the nearest by default.
     */
    fun addBeacon(b : Beacon, i : Int) {
        detectedBeaconItem.add(BeaconItem(b.bluetoothName,b.txPower,b.bluetoothAddress,b.id1.toString(),b.id2.toString(),Date().time,b.distance, b.rssi))
        detectedBeaconList?.put(b.bluetoothName,i)
        nearestBeaconItem = b.bluetoothName
    }

    /**
     * Replaces the beacon's snapshot in the current window's list, or appends it if absent, then
     * rescans the list. The first entry seeds the nearest, and any later entry with a smaller
     * idistance takes over.
     * Example: distances 2.0, 0.8 and 1.5 leave the 0.8 beacon as nearest. Index errors are
     * caught so the ranging callback keeps going.
     */
    fun updateBeacon(b : Beacon) {
        try {
            // The snapshot is located by name in the current window's list. The ranging callback
            // only calls this in its containsKey branch.
            val pos = detectedBeaconItem.indexOfFirst { it.beaconName == b.bluetoothName }
            val snapshot = BeaconItem(b.bluetoothName,b.txPower,b.bluetoothAddress,b.id1.toString(),b.id2.toString(),Date().time,b.distance, b.rssi)
            if (pos < 0) detectedBeaconItem.add(snapshot) else detectedBeaconItem.set(pos, snapshot)
            var i = 0
            var item:BeaconItem? = null
            for (beacon in detectedBeaconItem) {
                if(i == 0) {
                    nearestBeaconItem = beacon.beaconName
                    item = beacon
                }
                if(beacon.idistance < item?.idistance!!) {
                    nearestBeaconItem = beacon.beaconName
                    item = beacon
                }
                i++
            }
        }catch (e : ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }catch (e : IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the rerun task used by gotoPopUpActivity to rebind the manager after each window.
     */
    private fun init() {
        rerunScan = object : Runnable {
            override fun run() {
                startBeaconManager()
            }
        }

        runnable?.let { handler.removeCallbacks(it) }
        runnable = object : Runnable {
            override fun run() {
                handler.postDelayed(this, 10000)
            }
        }
        handler.post(runnable)
    }

    /**
     * Ends a scan window. It acts on the collected beacons, then resets the per-window state so
     * the next rebind runs configureListener and can schedule a fresh stop.
     */
    private fun checkToActivity() {
        gotoPopUpActivity(detectedBeaconItem)
        isbeaconConnected = false
        isRerunRunning = false
        nearestBeaconItem = ""
        detectedBeaconItem.clear()
    }

    private fun clearBeaconList() {
        detectedBeaconList?.clear()
    }

    /**
     * Tears down in reverse. Scanning stops, which also runs the end-of-window logic, then any
     * pending rerun is removed so no rebind follows destruction. After that the receivers are
     * unregistered and the foreground notification is removed.
     */
    override fun onDestroy() {
        stopScanning()
        if(rerunScan != null)
            rerunHandler.removeCallbacks(rerunScan)
        rerunHandler.removeCallbacksAndMessages(null)
        runnable?.let { handler.removeCallbacks(it) }
        if(bluetoothReceiver != null)
            unregisterReceiver(bluetoothReceiver)
        if(clearBeaconReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(clearBeaconReceiver!!)
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Adds the layout expressions the library matches advertisements against. The first layout
     * defines two identifier fields, which is where id1 and id2 in addBeacon come from. bind() is
     * asynchronous: scanning starts only in onBeaconServiceConnect.
     */
    private fun startBeaconManager() {
        beaconManager = BeaconManager.getInstanceForApplication(this)
        // Parsers are added to the shared manager's list on every call, and this method runs at
        // each start command, each rerun and each Bluetooth-on event.
        beaconManager?.beaconParsers?.add(BeaconParser().setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19"))
        beaconManager?.beaconParsers?.add(BeaconParser().setBeaconLayout("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"))
        beaconManager?.beaconParsers?.add(BeaconParser().setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15"))
        beaconManager?.beaconParsers?.add(BeaconParser().setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15"))
        beaconManager?.bind(this)
    }

    /**
     * RemoteException from the library's service connection is printed and swallowed, leaving the
     * service running without scans.
     */
    private fun startScanning() {
        try {
            beaconManager?.startMonitoringBeaconsInRegion(monitoringRegion)
            beaconManager?.startRangingBeaconsInRegion(rangingRegion)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Stop, notifier removal and unbind run only while the manager is still bound, so a second
     * call in one cycle skips them. The end-of-window handling still runs on every call, including
     * from onDestroy and from the Bluetooth receiver.
     */
    fun stopScanning() {
        if(beaconManager != null) {
            if(beaconManager?.isBound(this)!!) {
                beaconManager?.stopMonitoringBeaconsInRegion(monitoringRegion)
                beaconManager?.stopRangingBeaconsInRegion(rangingRegion)
                beaconManager?.removeAllMonitorNotifiers()
                beaconManager?.removeAllRangeNotifiers()
                beaconManager?.unbind(this)
            }
        }
        if(broadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver!!)
        checkToActivity()
    }

    /**
     * Runs after each bind. It registers the receivers, creating them only once and reusing the
     * objects on later cycles, and then attaches monitor and range notifiers to the manager.
     */
    private fun configureListener() {
        isbeaconConnected = true
        if(broadcastReceiver == null){
            // A local broadcast carrying a beacon name removes that beacon from the name map. The
            // next ranging of that beacon then counts as new and triggers another server lookup.
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.extras != null && intent.extras!!.containsKey(beaconintentname)) {
                        var beaconName = intent.extras!!.getString(beaconintentname)
                        detectedBeaconList?.remove(beaconName)
                    }
                }
            }
        }
        if(clearBeaconReceiver == null) {
            // A local broadcast carrying the clear-list key empties the name map. This receiver
            // shares the action filter with the name receiver, and the extras decide which one
            // acts.
            clearBeaconReceiver = object : BroadcastReceiver(){
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.extras != null && intent.extras!!.containsKey(beaconclearbeaconlist)) {
                        clearBeaconList()
                    }
                }

            }
        }
        if(bluetoothReceiver == null) {
            // Tracks the system Bluetooth state. When a state change leaves Bluetooth available,
            // the manager is rebound. Any broadcast that arrives while Bluetooth is unavailable
            // ends the current window.
            bluetoothReceiver = object : BroadcastReceiver(){
                override fun onReceive(context: Context?, intent: Intent?) {
                    if(intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED && Utils.isBluetoothAvailable(this@BackgroundBeaconScan)) {
                        startBeaconManager()
                    }else if(!Utils.isBluetoothAvailable(this@BackgroundBeaconScan))
                        stopScanning()

                }

            }
            // This is a context registration, unlike the two local ones below, so onDestroy
            // unregisters it through the context.
            registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }

        // The name receiver is unregistered in every stopScanning, so it is registered again here
        // on each cycle.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver!!, IntentFilter(serviceReceiverName))
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearBeaconReceiver!!)
        LocalBroadcastManager.getInstance(this).registerReceiver(clearBeaconReceiver!!, IntentFilter(serviceReceiverName))
        // The monitor callbacks are empty. Monitoring is started, but only ranging results drive
        // the service.
        beaconManager?.addMonitorNotifier(object : MonitorNotifier {
            override fun didDetermineStateForRegion(state: Int, region: Region?) {

            }

            override fun didEnterRegion(region: Region?) {

            }

            override fun didExitRegion(region: Region?) {

            }
        })

        beaconManager?.addRangeNotifier(object : RangeNotifier {
            // Called roughly once per scan period with every beacon in range. Each beacon is
            // broadcast under serviceName with its name, tx power and address. The isupdate extra
            // says whether the beacon was already known.
            override fun didRangeBeaconsInRegion(beacons: Collection<Beacon>?, region: Region?) {
                if (beacons != null && beacons.size > 0) {
                    beaconCounter = beacons.size
                    var i = 0
                    for (b in beacons) {
                        Log.d("beacon", "region in range collection = " + "-----------------------------")
                        Log.d("beacon", "region in range collection = " + beacons.size)
                        Log.d("beacon", "region in range = $region")
                        Log.d("beacon", "region in range beacon b = $b")
                        Log.d("beacon", "region in range beacon b id1 =" + b.id1)
                        Log.d("beacon", "region in range beacon b id2 =" + b.id2)
                        Log.d(
                            "beacon",
                            "region in range beacon data field = " + b.dataFields.toString()
                        )
                        Log.d("beacon", "region in range serviceUuid = " + b.serviceUuid)
                        Log.d("beacon", "region in range bluetoothAddress = " + b.bluetoothAddress)
                        Log.d("beacon", "region in range bluetoothName = " + b.bluetoothName)
                        Log.d("beacon", "region in range txPower = " + b.txPower)
                        Log.d("beacon", "region in range distance = " + b.distance)
                        Log.d("beacon", "region in range isExtraBeaconData = " + b.isExtraBeaconData)
                        Log.d("beacon", "region in range collection = " + "-----------------------------")
                        // The map is created lazily here, so before the first ranging result the
                        // null-safe calls elsewhere do nothing.
                        if (detectedBeaconList == null)
                            detectedBeaconList = hashMapOf()
                        val intent = Intent(serviceName)
                        intent.putExtra(beaconintentname, b.bluetoothName)
                        intent.putExtra(beaconintenttx, b.txPower)
                        intent.putExtra(beaconintentaddress, b.bluetoothAddress)
                        // A beacon seen for the first time is recorded and looked up on the
                        // server. Example: in a callback ranging X then Y, both new, X gets index
                        // 0 and Y gets index 1.
                        if (!detectedBeaconList!!.containsKey(b.bluetoothName)) {
                            addBeacon(b, i)
                            val beaconId: String = b.id1.toString()
                            val bName: String = b.bluetoothName
                            getBeaconMessage(beaconId, bName)
                            intent.putExtra(beaconintentisupdate, false)
                            LocalBroadcastManager.getInstance(this@BackgroundBeaconScan)
                                .sendBroadcast(intent)
                        } else {
                            updateBeacon(b)
                            intent.putExtra(beaconintentisupdate, true)
                            LocalBroadcastManager.getInstance(this@BackgroundBeaconScan)
                                .sendBroadcast(intent)
                        }
                        i++
                    }
                    // Only the first non-empty callback of a window posts the stop. The window
                    // therefore lasts five seconds from the first sighting, whatever is ranged
                    // later.
                    if (beacons.size > 0 && !isRerunRunning) {
                        isRerunRunning = true
                        rerunHandler.postDelayed({
                            stopScanning()
                        }, 5000)
                    }
                }
            }
        })

        // Without Bluetooth the notifiers are attached but nothing scans until the Bluetooth
        // receiver rebinds.
        if(Utils.isBluetoothAvailable(this))
            startScanning()
    }

    /**
     * Sends a multipart request to the WsHelper endpoint with keyword find_beacon_message and the
     * beacon's id1. A non-null data object yields a notification built from beacon_message,
     * shopname and shopid. A JSON null data, or a failed request, shows nothing.
     */
    fun getBeaconMessage(beaconid : String, bluetoothName : String) {
        val helper = WsHelper(null)
        Ion.with(this)
            .load(helper.url)
            .setMultipartParameter("keyword", "find_beacon_message")
            .setMultipartParameter("beaconid", beaconid)
            .asJsonObject()
            .setCallback(object : FutureCallback<JsonObject> {
                override fun onCompleted(e: java.lang.Exception?, result: JsonObject?) {
                    if (result != null) {
                        try {
                            val obj = result.get("data")!!
                            if(!obj.isJsonNull) {
                                val data = obj.asJsonObject
                                val description = data.get("beacon_message").asString
                                val title = data.get("shopname").asString
                                val shopid = data.get("shopid").asString
                                createDismissAbleNotification(bluetoothName, title, description,shopid)
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                    }

                    if (e != null) {
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * Invoked by the library once bind() completes. The flag keeps a repeated connect within the
     * same cycle from stacking listeners.
     */
    override fun onBeaconServiceConnect() {
        if(!isbeaconConnected)
            configureListener()
    }

    /**
     * Builds the foreground notification. Tapping it opens this app's system details screen, where
     * permissions can be changed.
     */
    fun buildNotif(): Notification {
        val appSettingsIntent =  Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appSettingsIntent.setData(Uri.parse("package:" + this.getPackageName())); //sets from where pendingIntent comes

        // Request code 900 matches the foreground notification id used in onStartCommand.
        val permissionSettingsIntent = PendingIntent.getActivity(this, 900, appSettingsIntent, 0); //new pendingIntent by id

        var chanid = ""
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            chanid = getChannelId(null)
        val notification = NotificationCompat.Builder(this, chanid)
            .setContentTitle("Scanning beacon")
            .setContentInfo("Scanning nearby beacon").setContentIntent(permissionSettingsIntent)
            .setSmallIcon(R.drawable.notification_icon_background)
            .setTicker("Scanning nearby beacon").build()
        return notification
    }

    /**
     * Builds a notification that opens ShopDetailActivity for the shop. The shop id is passed both
     * as shop_id and as shop_id_notif, with homie set to false.
     */
    private fun createDismissAbleNotification(beaconName: String, title: String, descriptionString: String, shopid : String) {
        val notificationManager = NotificationManagerCompat.from(this)
        var chanid = beaconName
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            chanid = getChannelId("somethingsomething")
        val mainActivity = Intent(this, ShopDetailActivity::class.java)
        mainActivity.putExtra("homie", false)
        mainActivity.putExtra("shop_id",shopid)
        mainActivity.putExtra("shop_id_notif",shopid)
        var pendingIntent:PendingIntent


        // From Jelly Bean onward the intent is wrapped in a task stack with its declared parents,
        // so Back leads into the app instead of leaving it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val stackBuilder = TaskStackBuilder.create(this)
            stackBuilder.addNextIntentWithParentStack(mainActivity)
            pendingIntent = stackBuilder.getPendingIntent(shopid.hashCode(), 0)
        }else {
            mainActivity.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            pendingIntent = PendingIntent.getActivity(this, shopid.hashCode(), mainActivity, 0)
        }
        val notifSaved = NotificationCompat.Builder(this, chanid)
                .setContentTitle(title)
                .setContentText(descriptionString)
                .setSmallIcon(R.drawable.notification_icon_background)
                .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setTicker("Found beacon")
                .build()
        // The notification id is the beacon's recorded index, so beacons sharing an index replace
        // each other's notification. Nothing is shown if the name was removed from the map while
        // the request was in flight.
        val ntfId = detectedBeaconList?.get(beaconName) ?: return
        notificationManager.notify(ntfId, notifSaved)
    }

    /**
     * Picks the shop for the nearest beacon and either signals the running app or launches the
     * shop's pop-up. In every path it schedules exactly one rebind after rerunDelay. An empty list
     * skips the loop and reaches the final post.
     */
    private fun gotoPopUpActivity(bList : List<BeaconItem>) {
        var tempShopId: String? = null
        val mainActivity = Intent(this, PopUpActivity::class.java)
        var stackBuilder : TaskStackBuilder? = null
        mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mainActivity.putExtra("homie", false)
        // A shop id, once set, carries over to later iterations.
        for (beaconItems in bList) {
            if (beaconItems.iid1 == BackgroundBeaconScan.beaconBiru103 && beaconItems.beaconName == nearestBeaconItem) {
                mainActivity.putExtra("shop_id", naShopId)
                tempShopId = naShopId
            } else if (beaconItems.iid1 == BackgroundBeaconScan.beaconHijau103 && beaconItems.beaconName == nearestBeaconItem) {
                mainActivity.putExtra("shop_id", ikenShopId)
                tempShopId = ikenShopId
            }

            // When the app is already running, the method returns on the first item. It broadcasts
            // activityReceiver with the shop id only if that first item is the nearest beacon and
            // a shop has been matched.
            if (Utils.isMyAppRunning(this)) {
                if (beaconItems.beaconName == nearestBeaconItem && tempShopId != null) {
                    val openScheduleIntent = Intent(BackgroundBeaconScan.activityReceiver)
                    openScheduleIntent.putExtra("shopid", tempShopId)
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(openScheduleIntent)
                }
                rerunHandler.postDelayed(rerunScan, rerunDelay)
                return

            } else {
                // When the app is not running, the first item that has produced a shop id launches
                // PopUpActivity, and the loop stops.
                if (tempShopId != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stackBuilder = TaskStackBuilder.create(this)
                        stackBuilder.addNextIntentWithParentStack(mainActivity)
                    }
                    rerunHandler.postDelayed(rerunScan, rerunDelay)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stackBuilder?.startActivities()
                    } else {
                        startActivity(mainActivity)
                    }
                    break
                }
            }
        }
        if (tempShopId == null) {
            rerunHandler.postDelayed(rerunScan, rerunDelay)
        }
    }

    /**
     * A null argument selects the service's fixed channel id. On Android O and above a
     * high-importance channel is created with that id, and creating an existing id again only
     * refreshes it.
     */
    private fun getChannelId(chanid: String?) : String{
        var id = ""
        if(chanid == null)
            id = channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, "Beacon", NotificationManager.IMPORTANCE_HIGH)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
        }
        return id
    }
}
