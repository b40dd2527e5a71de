/*
 * Decides when to ask the user for a rating and stores every answer in the default shared
 * preferences. onCreate records the process start time in the companion, marks first use and
 * stores the install time once. onStart, after more than two minutes since that start time, calls
 * showRating. showRating shows the custom dialog chain when its checks pass and otherwise falls
 * back to the in-app review flow. Dialog buttons write flags or "rate later" timestamps that those
 * checks read on later starts, so onCreate must run before onStart or CREATE_TIME stays -1 and
 * nothing is shown.
 */
package com.fenvalix.lis10.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenvalix.lis10.BuildConfig
import com.fenvalix.lis10.R
import java.util.concurrent.TimeUnit

/**
 * The Activity is needed for inflating dialog views, building Material dialogs, starting intents
 * and launching the review flow.
 */
class Rating(val context:Activity) {


    companion object {
        /**
         * Shared by all instances for the life of the process; -1 means unset, and only the first
         * onCreate sets it, so later activities do not restart the two-minute clock.
         */
        var CREATE_TIME = -1L
    }

    val SUPPORT_EMAIL: String = "support@mail.example"

    fun onCreate() {
        if (CREATE_TIME == -1L) CREATE_TIME = System.currentTimeMillis()
        // Writes "S" under "show_first_use" the first time; shouldAskForRating requires that key
        // to exist.
        show(PREF_FIRST_USE)
        // Only writes when no install time is stored, so the value stays at the first launch.
        setInstallTime(System.currentTimeMillis())
    }

    fun onStart() {
        // Only offer rating once the app has been running for more than two minutes
        if (CREATE_TIME != -1L && System.currentTimeMillis() - CREATE_TIME > 120000) {
            // Runs on every later onStart; repeat prompts are limited only by the preference
            // checks inside.
            showRating()
        }
    }

    private fun showRating() {
        Log.i(RATING_LOG_TAG, "Rating: showRating")
        // The custom dialog takes priority; the review flow is tried only when the dialog's
        // conditions fail.
        if (shouldAskForRating()) {
            showRatingDialog()
        } else if (shouldAskForRatingPlayStore()) {

            val manager = ReviewManagerFactory.create(context)

            Log.i(RATING_LOG_TAG, "Rating: request flow")
            // Asynchronous: if the request fails nothing is saved, so the next qualifying start
            // tries again.
            manager.requestReviewFlow().addOnCompleteListener { request ->
                Log.i(RATING_LOG_TAG, "Rating: request success ${request.isSuccessful}")
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    Log.i(RATING_LOG_TAG, "Rating: launch ${request.isSuccessful}")
                    manager.launchReviewFlow(this.context, reviewInfo).addOnCompleteListener { request ->
                        Log.i(RATING_LOG_TAG, "Rating: launch success ${request.isSuccessful}")
                        // Stamped whether or not the launch succeeded, which starts the seven-day
                        // wait in isTimeToRateAgainPlayStore.
                        this.setRateLaterPlayStore()
                    }
                }
            }
        }
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    private fun getImageDialogView(context: Activity, resText:Int, resImage: Int) = getImageDialogView(context, context.getString(resText), resImage)

    private fun getImageDialogView(context: Activity, text:String, resImage: Int): View {
        val inflater = context.layoutInflater
        // Inflated without a parent because the dialog takes the view through setView.
        val view =  inflater.inflate(R.layout.rating_dialog_image, null)
        val textView = view.findViewById<View>(R.id.rating_text) as TextView
        textView.text= text
        val imageView = view.findViewById<View>(R.id.rating_image) as ImageView
        imageView.setImageResource(resImage)
        return view
    }

    /**
     * On any exception, including no app to handle the URL, it logs the error and shows a toast
     * only when given an Activity.
     */
    private fun url(context: Context?, url:String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context!!.startActivity(intent)
        } catch (e: Exception) {
            Log.e(RATING_LOG_TAG, "Error", e)
            if (context != null && context is Activity) Toast.makeText(context, "Cannot open $url", Toast.LENGTH_LONG).show()
        }
    }

    private fun market(context:Context?, packageName: String) {
        url(context, "market://details?id=$packageName")
    }

    private fun sendTo(context: Context, email: String, subject: String, body: String) {
        context.startActivity(getSendToIntent(context, email, subject, body))
    }

    private fun getSendToIntent(context: Context, email: String, subject: String, body: String): Intent {
        // Subject and body go both into the encoded mailto query and into extras, and the intent
        // is wrapped in a chooser titled with the feedback string.
        val intent =  Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"+"?&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body)))
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        return Intent.createChooser(intent, context.getString(R.string.feedback))
    }

    /**
     * Yes opens a second dialog where Rate opens the store and sets done, Later stamps now and
     * Never sets never. No pushes rate_later 30 days ahead and offers feedback email. Cancel
     * pushes it 9 days 4 hours ahead.
     */
    private fun showRatingDialog() {
        MaterialAlertDialogBuilder(context)
                .setView(getImageDialogView(context, R.string.rate_text, R.drawable.lovedroid))
                .setPositiveButton(R.string.yes) { _, _ ->
                    MaterialAlertDialogBuilder(context)
                            .setView(getImageDialogView(context, R.string.rate_text_2, R.drawable.ratedroid))
                            .setPositiveButton(R.string.rate) { _, _ ->
                                market(context, context.packageName)
                                setRateDone()
                            }
                            .setNegativeButton(R.string.later) { _, _ -> setRateLater() }
                            .setNeutralButton(R.string.never) { _, _ -> setRateNever() }
                            .show()
                }
                .setNegativeButton(R.string.no) { _, _ ->
                    setRateLaterDislike()

                    // The feedback subject carries app name, version name and code, SDK level,
                    // manufacturer and model.
                    MaterialAlertDialogBuilder(context).setView(getImageDialogView(context, R.string.improvement_feedback, R.drawable.feedbackdroid))
                            .setPositiveButton(R.string.yes) { _, _ ->
                                sendTo(context, SUPPORT_EMAIL, context.getString(R.string.app_name) + " " +context.getString(R.string.feedback) +" - ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) " + android.os.Build.VERSION.SDK_INT +" " + Build.MANUFACTURER + " " + android.os.Build.MODEL, context.getString(R.string.improvement_feedback).trimIndent())
                            }
                            .setNegativeButton(R.string.no) { _, _ -> }.show()
                }
                .setNeutralButton(R.string.cancel) { _, _ -> setRateLaterCancel() }
                .show()
    }

    fun setInstallTime(context: Context) {
        // -1 is the "not stored" sentinel, so an existing install time is never overwritten.
        if (PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_INSTALL_TIME, -1L) == -1L) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_INSTALL_TIME, System.currentTimeMillis()).apply()
        }
    }

    /**
     * Defaults to now, so a missing value gives zero elapsed time.
     */
    private fun getInstallTime(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_INSTALL_TIME, System.currentTimeMillis())
    private fun getRatingShown(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_RATING_SHOWN, 0)
    private fun setRatingShown(context: Context, times: Int)  = PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATING_SHOWN, times).apply()

    private fun isTimeToShowRating(context: Context) : Boolean {
        // Whole weeks since install; installed 15 days ago gives 2, and if the stored count is 1
        // it saves 2 and returns true, while later calls that week return false.
        return ((System.currentTimeMillis() - getInstallTime(context)) / TimeUnit.DAYS.toMillis(7)).let { times ->
            if (times > getRatingShown(context)) {
                setRatingShown(context, times.toInt())
                true
            } else false
        }
    }

    private fun show(what: String) : Boolean {
        val key = getShownKey(what)
        // apply returns its Boolean receiver, so the result is true only when the key was absent,
        // and the key is marked at the same time.
        return (getPrefString(key, null) == null).apply {
            if (this) {
                save(key, "S")
            }
        }
    }

    private fun getInstallTime() = getPrefLong(PREF_INSTALL_TIME, -1)
    private fun setInstallTime(time: Long) {
        if (getInstallTime() == -1L) save(PREF_INSTALL_TIME, time)
    }

    private fun isRateNever() = getPrefBoolean(PREF_RATE_NEVER, false)
    private fun getRateLater() = getPrefLong(PREF_RATE_LATER, -1)
    private fun setRateLater(time: Long) = save(PREF_RATE_LATER, time)
    /**
     * rate_later can hold a future time, so dislike at T asks again only after T + 30 days + 6
     * days 4 hours, cancel after 15 days 8 hours, and later after 6 days 4 hours.
     */
    private fun isTimeToRateAgain() = getRateLater() == -1L || (System.currentTimeMillis() - getRateLater()) > TIME_TO_RATE_AGAIN

    private fun isRateDone() = getPrefBoolean(PREF_RATE_DONE, false)
    private fun setRateLaterPlayStore() = setRateLaterPlayStore(System.currentTimeMillis())
    private fun setRateLaterPlayStore(time: Long) = save(PREF_RATE_LATER_PS, time)
    private fun getRateLaterPlayStore() = getPrefLong(PREF_RATE_LATER_PS, -1)
    private fun setRateLaterCancel() = save(PREF_RATE_LATER, System.currentTimeMillis() + TIME_TO_RATE_AGAIN_WHEN_CANCEL)

    /**
     * Needs 7 days since install and 7 days since the last review flow; the never and done flags
     * are not checked here.
     */
    private fun shouldAskForRatingPlayStore(): Boolean {
        return isTimeToRateAgainPlayStore() && isInstallTime(INSTALL_TIME_DAYS_PLAY_STORE)
    }

    private fun isTimeToRateAgainPlayStore() = getRateLaterPlayStore() == -1L || (System.currentTimeMillis() - getRateLaterPlayStore()) > TimeUnit.DAYS.toMillis(7)

    private fun setRateNever() = save(PREF_RATE_NEVER, true)
    private fun setRateDone() = save(PREF_RATE_DONE, true)
    private fun setRateLater() = setRateLater(System.currentTimeMillis())
    private fun setRateLaterDislike() = setRateLater(System.currentTimeMillis() + TIME_TO_RATE_AGAIN_WHEN_DISLIKE)
    /**
     * days * 24 * 3600 is computed as Int and then widened by 1000L, so 3 gives 259,200,000 ms;
     * with no stored install time the -1 default makes the check pass.
     */
    private fun isInstallTime(days: Int) : Boolean =  (System.currentTimeMillis() - getInstallTime() > days * 24 * 3600 *1000L)
    private fun shouldAskForRating() : Boolean {
        // The dialog needs first use recorded, the rate-later wait passed, neither never nor done
        // set, and 3 days since install.
        val result = getPrefString(getShownKey(PREF_FIRST_USE), null) != null && isTimeToRateAgain() && !isRateNever() && !isRateDone() && isInstallTime(INSTALL_TIME_DAYS)
        Log.i(RATING_LOG_TAG, "Rate shouldAskForRating() ${getPrefString(getShownKey(PREF_FIRST_USE), null) != null} ${isTimeToRateAgain()} ${!isRateNever()} ${isInstallTime(INSTALL_TIME_DAYS)}")
        return result
    }


    private fun getShownKey(what: String): String {
        // For example "first_use" becomes "show_first_use".
        return "show_$what"
    }



    /**
     * Every save overload uses apply, which updates the in-memory values at once, so reads in the
     * same process see the value before it reaches disk.
     */
    private fun save(key: String, value: Int) {
        val pref = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun save(key: String, value: Long) {
        val pref = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    private fun save(key: String, value: String) {
        val pref = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun getPrefBoolean(key: String, defValue: Boolean): Boolean {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getBoolean(key, defValue)
    }

    private fun save(key: String, value: Boolean) {
        val pref = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun getPrefInt(key: String, defValue: Int): Int {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getInt(key, defValue)
    }

    private fun getPrefLong(key: String, defValue: Long): Long {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getLong(key, defValue)
    }


    /**
     * Reads a number stored as a string; a missing key parses the default, and unparsable text
     * such as "abc" returns defValue.
     */
    private fun getPrefStringLong(key: String, defValue: Long): Long {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val defValueStr = prefs.getString(key, "" + defValue)
        return try {
            (defValueStr ?: "" + defValue).toLong()
        } catch (e: NumberFormatException) {
            defValue
        }
    }

    /**
     * Same string-parsing approach as getPrefStringLong, but for Float.
     */
    private fun getPrefFloat(key: String, defValue: Float): Float {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val defValueStr = prefs.getString(key, "" + defValue)
        return try {
            (defValueStr ?: "" + defValue).toFloat()
        } catch (e: NumberFormatException) {
            defValue
        }

    }


    /**
     * With a null default, a missing key yields "null", which fails to parse, so null is returned.
     */
    private fun getPrefDouble(key: String, defValue: Double?): Double? {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val defValueStr = prefs.getString(key, "" + defValue)
        return try {
            (defValueStr ?: "" + defValue).toDouble()
        } catch (e: NumberFormatException) {
            defValue
        }

    }

    private fun getPrefString(key: String, defValue: String?): String? {
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(key, defValue) ?: defValue
    }

}
