/*
 * Hosts the app's Compose navigation between the session list, group detail and session detail
 * screens, and drives Play Billing for the single pro in-app product. On create it handles the
 * notification permission, connects billing when the user is not yet pro and replays owned
 * purchases, checks for text-to-speech data, loads all sessions, and imports a session if the
 * launching intent carries a URI. Purchases from the listener and from the startup query both go
 * through handlePurchase, which acknowledges new ones and sets the pro flag on the main thread.
 * The activity is itself the coroutine scope used by every launch here.
 */
package com.fenvalix.lis10

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.service.Rating
import com.fenvalix.lis10.state.SessionsState
import com.fenvalix.lis10.ui.LoadGroupDetailScreen
import com.fenvalix.lis10.ui.LoadSessionDetailScreen
import com.fenvalix.lis10.ui.SessionListScreen
import com.fenvalix.lis10.ui.theme.Lis10Theme
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MainActivity : ComponentActivity(), CoroutineScope {

    /**
     * Set only when the notification permission is already held or not needed below API 33; after
     * a permission request it stays null for this activity instance, so the onCreate and onStart
     * forwards are skipped.
     */
    private var rating: Rating? = null
    /**
     * Built only when the user is not pro at creation; while it is null, every billing call
     * through ?. does nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * MainScope runs on Dispatchers.Main with a SupervisorJob, so coroutines launched from this
     * activity start on the main thread and one failing child doesn't cancel the others.
     */
    private val scope = MainScope()

    /**
     * Makes the activity a CoroutineScope, so the bare launch calls inside billing callbacks and
     * onCreate run in the scope above.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    /**
     * Receives purchase updates such as the result of launchBillingFlow; ITEM_ALREADY_OWNED is
     * accepted like OK, so any purchases delivered with it still reach handlePurchase.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.i("LISTEN10", "Purchase update ${billingResult} ")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (purchases != null) {
                for (purchase in purchases) {
                    // Each purchase gets its own coroutine, moved to IO before handlePurchase
                    // runs.
                    launch {
                        withContext(Dispatchers.IO) {
                            handlePurchase(purchase)
                        }
                    }
                }
            }
        }

    }

    /**
     * Only purchases in the PURCHASED state count; pending ones are ignored until a later update
     * reports them as purchased. An unacknowledged purchase is acknowledged first, and the pro
     * flag is then written whether or not acknowledgement was needed.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        Log.i("LISTEN10", "Purchase ${purchase.purchaseToken} ${purchase.isAcknowledged} ")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                // acknowledgePurchase returns at once, so setPro below doesn't wait for this
                // callback; recreate() in the callback rebuilds the activity, and its onCreate
                // rereads the pro flag.
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                    Log.i("LISTEN10", "Acknowledged ${it}")
                    recreate()
                }
            }

            // handlePurchase is called from IO coroutines, so the pro flag write is moved back to
            // the main thread.
            withContext(Dispatchers.Main) {
                SessionsState.setPro(this@MainActivity, true)
            }
        }
    }

    /**
     * Starts the purchase of the pro product for a non-pro user: it asks Play for details of
     * "lis10.pro" (the same value as BILLING_PRODUCT_ID) and launches the billing flow with the
     * first result. It does nothing if the client is null or no details come back, and the outcome
     * arrives later in purchasesUpdatedListener.
     */
    fun purchaseFlow() {
        val isPro = SessionsState.isPro(this)

        Log.i("LISTEN10", "purchase flow ${isPro}")

        if (!isPro) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("lis10.pro")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    )
                    .build()
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                Log.i("LISTEN10", "purchase flow details ${productDetailsList.size} result ${billingResult.responseCode}")
                // An empty list covers both a failed query and an unknown product; in either case
                // no flow starts and only the log line records why.
                if (productDetailsList.isNotEmpty()) {
                    val productDetailsParamsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.first())
                            .build()
                    )

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

// Launch the billing flow
                    Log.i("LISTEN10", "Launch flow result ${billingClient?.launchBillingFlow(this, billingFlowParams)}")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, Rating is
        // created at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    rating = Rating(this)
                }
                else -> {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1
                    )
                }
            }
        } else {
            rating = Rating(this)
        }

        // Billing is connected only for non-pro users, so once the pro flag is stored, later
        // creations skip all of this.
        if (!SessionsState.isPro(this)) {
            billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        val params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)

                        // Replays in-app purchases the account already owns through handlePurchase
                        // on IO, so the pro flag is set again without a new purchase, for example
                        // after local data was cleared.
                        billingClient?.queryPurchasesAsync(params.build()) { billingResult, list ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                launch {
                                    withContext(Dispatchers.IO) {
                                        for (purchase in list) {
                                            handlePurchase(purchase)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }

        // ACTION_CHECK_TTS_DATA asks the speech engine whether its voice data is installed; if
        // starting it throws, for example because no activity handles the intent, a toast asks the
        // user to install a TTS engine.
        try {
            val checkIntent = Intent()
            checkIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
            startActivityForResult(checkIntent, 1)
        } catch (e: Exception) {
            Log.e("LISTEN10", "Error ${e}");
            Toast.makeText(this, R.string.message_install_tts, Toast.LENGTH_LONG).show()
        }

        // Sessions are loaded once, and the same instance is passed to every navigation
        // destination below.
        val sessionsState = SessionsState(this)
        sessionsState.loadAll()

        // A launching intent that carries a data URI, such as an opened session file, triggers an
        // import.
        intent?.data?.let { uri ->
            Log.i("LISTEN10", "Import URI ${intent.data}");

            launch {
                // Opening, reading and parsing run on IO, and each failure is caught and turned
                // into null, so the import never throws into the coroutine.
                val importedSession = withContext(Dispatchers.IO) {
                    val inputStream: InputStream? = try {
                        contentResolver.openInputStream(uri)
                    } catch (e: Exception) {
                        Log.e("LISTEN10", "Open input ", e);
                        null
                    }
                    // use closes the reader; with a null stream the chain stays null, so text is
                    // null.
                    val text = inputStream?.bufferedReader().use { it?.readText() }
                    Log.i("LISTEN10", "Import json $text");
                    text?.let {
                        val session: Session? =
                            try {
                                Session.from(it)
                            } catch (e: Exception) {
                                Log.e("LISTEN10", "Import json error $it", e);
                                null
                            }
                        Log.i("LISTEN10", "Import $session")
                        session
                    } ?: run {
                        Log.i("LISTEN10", "Import null")
                        null
                    }
                }

                importedSession?.let {
                    Log.i("LISTEN10", "Import json $it")
                    // A new session is created only for its id, and the imported content is saved
                    // under that id, so the id carried in the file is never used.
                    it.id = sessionsState.createNewSession("", Locale.getDefault()).id
                    Log.i("LISTEN10", "Import new session $it")
                    sessionsState.save(it)
                }

                // Any failure, from opening the URI to parsing, ends in this short error toast,
                // shown on the main thread where launch runs.
                if (importedSession == null) {
                    Toast.makeText(this@MainActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }
        }

        setContent {
            val navController = rememberNavController()
            Lis10Theme(this, window) {
                // Route strings are literals here, with the same values as NAV_SESSIONS,
                // NAV_GROUPS and NAV_SESSION_DETAIL.
                NavHost(navController = navController, startDestination = "sessions") {
                    composable("sessions") {
                        SessionListScreen(sessionsState, navController)
                    }
                    // sessionId is declared as LongType, and -1 is passed on if the argument is
                    // missing.
                    composable(
                        "session_groups/{sessionId}",
                        arguments = listOf(navArgument("sessionId") { type = NavType.LongType })
                    ) { backStackEntry ->
                        val id = backStackEntry.arguments?.getLong("sessionId") ?: -1L
                        LoadGroupDetailScreen(
                            sessionsState,
                            navController,
                            sessionId = id
                        )
                    }
                    composable(
                        "session_detail/{sessionId}",
                        arguments = listOf(navArgument("sessionId") { type = NavType.LongType })
                    ) { backStackEntry ->
                        val id = backStackEntry.arguments?.getLong("sessionId") ?: -1L
                        LoadSessionDetailScreen(sessionsState = sessionsState, navController, sessionId = id)
                    }

                }
            }
        }


        // Runs after setContent, and only if rating was created above.
        rating?.onCreate()

    }


    /**
     * Forwards each onStart to rating when it exists.
     */
    override fun onStart() {
        super.onStart()
        Log.i("LISTEN10", "MainActivity: onStart")
        rating?.onStart()
    }
}

/**
 * Composable with an empty body; it emits no UI.
 */
@Composable
fun DefaultPreview() {
}
