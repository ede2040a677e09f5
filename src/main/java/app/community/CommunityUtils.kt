/*
 * Gathers helpers for community screens: text and name formatting, URL matching and opening, date
 * and time rendering, keyboard, toast, clipboard and settings shortcuts, media and file helpers.
 * It also holds three process-wide fields (a session, a profile and an enabled flag), each set and
 * read through a plain setter and getter pair with no synchronisation, so a getter returns
 * whatever the last setter stored. Most date helpers start from parseInstant, which turns ISO-8601
 * offset text into an Instant or null. formatNumber, formatRelativeTime, getDateHeader,
 * formatMessageDate and the two suffix formatters all build on it, and the suffix formatters share
 * getOrdinalSuffix.
 */
package app.community

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.math.log10
import kotlin.math.pow

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

import app.data.model.ChannelModel
import app.data.model.EntityActivitiesEvent
import app.data.model.Member
import app.data.model.MessageModel
import app.data.model.ReactionItem

import app.util2.HtmlEntities
import app.time.RelativeTime

object CommunityUtils {

private var session: EntityActivitiesEvent? = null

private var profile: ChannelModel? = null

/**
 * Stays false until setEnabled(true) is called.
 */
private var enabled = false

/**
 * Builds a 10-character string in which each character is drawn independently from the 62
 * upper-case letters, lower-case letters and digits, so repeats within and across calls are
 * possible.
 */
fun randomAlphanumeric():String{
    val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    return (1..10).map { chars.random() }.joinToString("")
}

/**
 * Exactly 1 takes the singular, anything above 99 is capped to a fixed 99+ text, and every other
 * value, including 0 and negatives, gets the plural with its number, e.g. 0 -> "0 replies".
 */
fun formatReplyCount(count: Int): String {
    return when {
        count == 1 -> "$count reply"
        count > 99 -> " 99+ replies"
        else           -> "$count replies"
    }
}



fun setProfile(c: ChannelModel?){
    profile = c
}

fun getProfile(): ChannelModel?{
    return profile
}

fun setSession(b: EntityActivitiesEvent?){
    session = b
}
fun getSession(): EntityActivitiesEvent?{
    return session
}
fun setEnabled(a: Boolean){
    enabled = a
}
fun isEnabled(): Boolean{
    return enabled
}
/**
 * Sets FLAG_SECURE only when EcommerceTracker.isSecureScreen is exactly true; null or false leaves
 * the window as it is. The flag keeps the window's content out of screenshots and non-secure
 * displays.
 */
fun secureWindow(activity: AppCompatActivity){
    if (EcommerceTracker.isSecureScreen == true){
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}



/**
 * Buckets reactions by their emoji string, keeping input order within each bucket; a null list
 * gives an empty map.
 */
fun groupByKey(reactions: ArrayList<ReactionItem>?): HashMap<String, ArrayList<ReactionItem>> {
    val groupedMap = HashMap<String, ArrayList<ReactionItem>>()
    reactions?.forEach { reaction ->
        val emoji = reaction.emoji

        // A reaction with a null emoji is looked up under the null key, which is never stored, so
        // it ends up in no bucket. Writing the list back is what creates a new bucket; for an
        // existing one it reassigns the same list.
        val list = groupedMap[emoji] ?: arrayListOf()
        list.add(reaction)
        emoji?.let { groupedMap[it] = list }
    }
    return groupedMap
}

/**
 * Both names present -> "First Last"; only one present -> that name alone with no space; a null
 * member or both names missing -> "". A name counts as missing only when null or empty, so a blank
 * one such as " " counts as present.
 */
fun getFullName(member: Member?): String {
    var name = ""
    if (member == null) return ""
    if (!member.firstName.isNullOrEmpty() && !member.lastName.isNullOrEmpty()) {
        return member.firstName + " " + member.lastName
    }
    if (!member.firstName.isNullOrEmpty()) {
        name = member.firstName
    } else if (!member.lastName.isNullOrEmpty()) {
        name = member.lastName
    }
    return name
}

/** A member's name as lists and headers show it (first and last name). */
fun joinName(member: Member?): String = getFullName(member)

/**
 * Returns exactly what getFullName and joinName return.
 */
fun getDisplayName(member: Member?): String = getFullName(member)

/**
 * The scheme or www/ftp prefix is optional, so a bare "example.com" matches, but at least one dot
 * in the host is required, so "localhost" fails. The host class is lower-case only and no
 * case-insensitive flag is set, so "Example.com" fails. ^ and $ make find() test the whole string,
 * and the pattern is compiled anew on every call.
 */
fun isValidUrl(url: String?): Boolean {
    if (url.isNullOrEmpty()) return false

    val pattern = Pattern.compile(
        "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"
    )
    val matcher = pattern.matcher(url)
    return (matcher.find())
}

/**
 * Takes the first character of each of the first two non-blank words split on single spaces,
 * keeping case: "ann  bell cole" -> "ab". One word gives one character and an empty name gives "".
 * Tabs do not split words.
 */
fun getInitials(name: String): String {
    return try {
        name.split(" ").filter { it.isNotBlank() }.map { it[0] }.take(2).joinToString("")
    } catch(e: Exception){
        ""
    }

}

/**
 * Reads the text as a hexadecimal code point and returns it as UTF-16, e.g. "1F600" -> one
 * surrogate pair. Null input, non-hex text such as "U+1F600", or a value Character.toChars rejects
 * all fall back to the same fixed default code point.
 */
fun unicodeToEmoji(unicode: String?): String {
    return  try {
        val a = unicode ?: "1F30E"
        val unicodeInt = a.toInt(16)
        String(Character.toChars(unicodeInt))
    } catch (e: Exception){
        val a = "1F30E"
        val unicodeInt = a.toInt(16)
        String(Character.toChars(unicodeInt))
    }

}

/**
 * Focus is requested first because the input method shows for the focused view. SHOW_IMPLICIT
 * marks the request as not made explicitly by the user, so the system may decline it.
 */
fun EditText.focusAndShowKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun showShortToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun showLongToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/**
 * Replaces the primary clip with plain text labelled "text", then always shows a long toast.
 */
fun copyToClipboard(context: Context, textToCopy: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", textToCopy)
    clipboard.setPrimaryClip(clip)

    Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_LONG).show()
}

fun extractUrls(text: String?): ArrayList<String> {
    val pattern = Pattern.compile(
        "\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*" +
                "[-A-Za-z0-9+&@#/%=~_()|]"
    )
    val matcher = pattern.matcher(text)
    val urls = ArrayList<String>()
    while (matcher.find()) {
        val urlText = matcher.group()
        val cleanUrl = if (urlText.startsWith("(") && urlText.endsWith(")")) {
            urlText.substring(1, urlText.length - 1)
        } else {
            urlText
        }
        urls.add(cleanUrl)
    }
    return urls
}


/**
 * Any failure to start the view intent, such as no app handling the URI, is printed and swallowed,
 * so the caller gets no signal.
 */
fun openUrl(context: Context, url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * Form-encodes as UTF-8, so a space becomes "+" rather than %20 and "/" becomes %2F.
 */
fun urlEncode(url: String?): String {
    return try {
        URLEncoder.encode(url, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        url.toString() // Return the original URL if encoding fails
    }
}

/**
 * Returns the text RelativeTime.getTimeAgo produces for the parsed epoch milliseconds. Text
 * parseInstant can't read makes the !! throw, and the catch turns that into "".
 */
fun formatNumber(createdAt: String?): String{
    return try {
        createdAt?.let {RelativeTime.getTimeAgo(parseInstant(createdAt)!!.toEpochMilli())}
    } catch (e: Exception){
        ""
    }.toString()


}

/**
 * Phrases the gap between the parsed time and now at second granularity through DateUtils, such as
 * "5 minutes ago", or "in 2 hours" for a future time. There is no catch here, so createdAt must be
 * text parseInstant accepts.
 */
fun formatRelativeTime(createdAt: String): CharSequence {
    return DateUtils.getRelativeTimeSpanString(
        parseInstant(createdAt)?.toEpochMilli()!!,
        Date().time,
        DateUtils.SECOND_IN_MILLIS
    )
}

/**
 * Accepts only ISO-8601 date-times carrying Z or an offset such as +05:30; a local date-time
 * without an offset fails. Null input and every parse failure both give null, so each caller
 * chooses between ?: handling and !!.
 */
fun parseInstant(string: String?): Instant? {
    return try {

        var date: Instant? = null
        string?.let {
            val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
            val offsetDateTime = formatter.parse(string, Instant.FROM)

            date = offsetDateTime
        }
        date
    } catch (e: Exception) {
        null
    }
}

fun isToday(date: Date): Boolean {
    return android.text.format.DateUtils.isToday(date.time)
}

/**
 * Shifting the time forward one day and asking whether that lands today makes any moment of the
 * previous local calendar day count.
 */
fun isYesterday(date: Date): Boolean {
    return android.text.format.DateUtils.isToday(date.time + android.text.format.DateUtils.DAY_IN_MILLIS)
}

fun getDayOfMonth(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.DAY_OF_MONTH)
}

/**
 * Dates in the current year print weekday, short month and day followed by an English ordinal
 * suffix, e.g. "...Mar 22nd". Other years print a zero-padded day and the year with no suffix.
 * Both use the default locale and zone.
 */
fun formatDateSmart(date: Date): String {
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val messageYear = Calendar.getInstance().apply { time = date }.get(Calendar.YEAR)

    val dateFormat = if (messageYear == currentYear) {
        val dayOfMonth = getDayOfMonth(date)
        // Same rules as getOrdinalSuffix. 11 to 13 are tested first so they take "th" rather than
        // "st", "nd" or "rd": 12 -> th, 22 -> nd, 31 -> st.
        val suffix = when {
            dayOfMonth in 11..13 -> "th"
            dayOfMonth % 10 == 1 -> "st"
            dayOfMonth % 10 == 2 -> "nd"
            dayOfMonth % 10 == 3 -> "rd"
            else -> "th"
        }
        val dayOfWeek = SimpleDateFormat("EEEE, MMM d", Locale.getDefault())
        dayOfWeek.timeZone = TimeZone.getDefault()

        dayOfWeek.format(date) + suffix
    } else {
        val fullDate = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        fullDate.timeZone = TimeZone.getDefault()
        fullDate.format(date)
    }
    return dateFormat

}

/**
 * Uses the system display metrics rather than a context's, e.g. 16dp at density 2.0 -> 32px.
 */
fun dpToPx( dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}

/**
 * Points the details-settings intent at this app by passing its package name as a package: URI.
 */
fun openAppSettings(mActivity: Activity) {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    val uri = Uri.fromParts("package", mActivity.packageName, null)
    intent.data = uri
    mActivity.startActivity(intent)
}

/**
 * On API 29 and later the File overload builds a thumbnail bounded by 512x512 and signals failure
 * by throwing IOException, which reaches the caller. Older releases use the path overload with
 * MINI_KIND, which returns null on failure, as does a null path there.
 */
fun getVideoThumbnail(videoPath: String?): Bitmap? {
    val bitmap: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ThumbnailUtils.createVideoThumbnail(
            File(videoPath),
            Size(512, 512),
            null
        )
    } else {
        videoPath?.let {
            ThumbnailUtils.createVideoThumbnail(
                it, MediaStore.Images.Thumbnails.MINI_KIND)
        }

    }
    val stream = ByteArrayOutputStream()
    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return bitmap
}

/**
 * MediaPlayer.create prepares the source synchronously, so this blocks until the source is ready.
 * The player is released as soon as the duration is read, and milliseconds are truncated to whole
 * seconds: 2999 ms -> 2.
 */
fun getAudioDurationSeconds(activity: AppCompatActivity, url: String?): Long{
    val mp = MediaPlayer.create(activity, Uri.parse(url))
    val duration = mp.duration
    mp.release()
    return TimeUnit.MILLISECONDS.toSeconds(duration.toLong())
}

/**
 * Minutes are printed without padding and seconds are padded to two digits: 75 -> "1:15", 9 ->
 * "0:09".
 */
fun formatDuration(sec: Int): String {
    val h = sec / 3600
    var localSec = sec - h * 3600
    val m = localSec / 60
    localSec -= m * 60
    var ret = ""
    ret += (if (m < 10) "" + "" else "") + ""
    ret += "$m:"
    ret += (if (localSec < 10) "0" else "") + localSec
    return ret
}

/**
 * The "**" key path matches every layer, so one COLOR_FILTER callback recolours the whole
 * animation with the resolved colour resource.
 */
fun LottieAnimationView.tintLottieAnimation(colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val filter = KeyPath("**")
    val toApply = SimpleColorFilter(color)
    addValueCallback(filter, LottieProperty.COLOR_FILTER, LottieValueCallback(toApply))
}

/**
 * compoundDrawables holds the left, top, right and bottom slots, and empty slots are null and
 * skipped. SRC_IN keeps each drawable's alpha shape and replaces its colour; all drawables share
 * one filter instance.
 */
fun TextView.tintCompoundDrawables(@ColorRes color: Int) {
    val drawableColor = PorterDuffColorFilter(
        ContextCompat.getColor(context, color),
        PorterDuff.Mode.SRC_IN
    )

    for (drawable in compoundDrawables) {
        drawable?.colorFilter = drawableColor
    }
}

/**
 * Returns "" for null, empty or unparseable text, and also when formatting throws, which is
 * logged. The output is a UK-locale day, suffix, month and year, e.g. day 3 -> "03rd Mar ...".
 */
fun formatDateWithSuffix(date: String?): String {

    if (date.isNullOrEmpty()) return ""


    val instant = parseInstant(date) ?: return ""
    // The Calendar and the formatter both use the default zone, so the suffix is computed for the
    // same day the formatter prints.
    val calendar = Calendar.getInstance()
    calendar.time = Date(instant.toEpochMilli())

    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val suffix = getOrdinalSuffix(day)
    return try {
        // The suffix goes inside quotes so the formatter prints it as literal text instead of
        // reading letters such as d, h or s as pattern fields.
        val formatter = DateTimeFormatter.ofPattern("dd'$suffix' MMM YYYY").withLocale(Locale.UK).withZone(ZoneId.systemDefault())
       return formatter.format(instant)
    } catch (e: Exception) {
        Log.d("CommunityUtils", "date-- $e")
        ""
    }

}

/**
 * Prints 12-hour time with no space before the marker, then the suffixed date, e.g. "9:05AM on
 * 03rd Mar ...". The replace calls force the marker to upper case whatever case the locale gives.
 */
fun formatTimeWithSuffix(date: String?): String {
    if (date.isNullOrEmpty()) return ""


    val instant = parseInstant(date) ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(instant.toEpochMilli())

    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val suffix = getOrdinalSuffix(day)
    return try {
        val formatter = DateTimeFormatter.ofPattern("h:mma 'on' dd'$suffix' MMM yyyy").withLocale(Locale.UK).withZone(ZoneId.systemDefault())
        formatter.format(instant).replace("am","AM").replace("pm","PM")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
/**
 * 1, 21, 31 -> st; 2, 22 -> nd; 3, 23 -> rd; 11 to 13 and every other day -> th.
 */
private fun getOrdinalSuffix(day: Int): String {
    return when {
        day in 11..13 -> "th"
        day % 10 == 1 -> "st"
        day % 10 == 2 -> "nd"
        day % 10 == 3 -> "rd"
        else          -> "th"
    }
}

/**
 * Null gives "". Otherwise it prints month and day with a suffix, then the year, in the default
 * zone and locale, e.g. "Mar 3rd, ...". This goes through parseUtcCalendar, not parseInstant, so
 * text it can't parse throws ParseException to the caller.
 */
fun formatDateRange(date: String?): String {
    val c = date?.let { parseUtcCalendar(it) } ?: return ""
    val datePart = SimpleDateFormat("MMM d", Locale.getDefault()).format(c.time)
    val yearPart = SimpleDateFormat("yyyy", Locale.getDefault()).format(c.time)
    return "$datePart${getOrdinalSuffix(c.get(Calendar.DAY_OF_MONTH))}, $yearPart"
}

/**
 * Drops fractional seconds by keeping the text before the only dot and adding Z back:
 * "...T10:00:00.123Z" -> "...T10:00:00Z". With no dot, or more than one, the value is parsed as it
 * stands. The text must end in a literal Z and is read as UTC.
 */
private fun parseUtcCalendar(value: String): Calendar {
    val parts = value.split(".")
    val fixed = if (parts.size == 2) "${parts[0]}Z" else value
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
        .let { formatter ->
            val cal = Calendar.getInstance()
            formatter.parse(fixed)?.let { cal.time = it }
            cal
        }
}

/**
 * ACTION_APP_NOTIFICATION_SETTINGS, which exists from API 26, uses EXTRA_APP_PACKAGE to open this
 * app's own notification page.
 */
fun openNotificationSettings(mActivity: Activity) {
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.packageName)
    mActivity.startActivity(intent)
}

/**
 * Returns false at the first permission not granted. A null context, or no permissions passed,
 * returns true without any check. Entries must be non-null because of the !!.
 */
fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
    if (context != null) {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
    }
    return true
}

/**
 * Writes a quality-100 JPEG named after the current epoch milliseconds into the private directory
 * from getDir("imageDir"), which Android names with an app_ prefix. Returns the absolute path, or
 * "" on an IOException or when a file with that name already exists.
 */
fun saveBitmap(activity: AppCompatActivity, bitmap: Bitmap?): String {
    val filepath = "imageDir"
    val wallpaperDirectory =
        ContextWrapper(activity.applicationContext).getDir(filepath, Context.MODE_PRIVATE)

    val filename = System.currentTimeMillis().toString() + ".jpg"
    val file = File(wallpaperDirectory, filename)

    if (!file.exists()) {
        Log.d("path", file.toString())
        try {
            val stream: FileOutputStream = FileOutputStream(file)
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
            stream.close()

            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

    }
    return ""
}

/**
 * Chooses "Today", "Yesterday" or formatDateSmart's text by the local calendar day. createdAt must
 * be text parseInstant accepts, or the !! throws.
 */
fun getDateHeader(createdAt: String): String {
    Log.d("TAG", "getFormattedDateHeader: $createdAt")
    val date = Date(parseInstant(createdAt)!!.toEpochMilli())
    return when {
        isToday(date) -> "Today"
        isYesterday(date) -> "Yesterday"
        else -> formatDateSmart(date)
    }
}


/**
 * A null user or a null canWrite counts as writable and gives read_write; only an explicit false
 * gives read_only.
 */
fun getPermissionLevel(user: ChannelModel?): String {
    return if (user?.canWrite ?: true){
        "read_write"
    } else "read_only"

}

/**
 * Null or empty createdAt returns "" before any parsing. Otherwise it prints a form such as "Mar
 * 03, ..." in the default zone; non-empty text parseInstant rejects throws at the !!.
 */
fun formatMessageDate(message: MessageModel): String {
    var date = ""
    date = if (message.createdAt.isNullOrEmpty()) return ""
    else {
        val date = Date(parseInstant(message.createdAt)!!.toEpochMilli())
        val inputFormat: DateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getDefault()
        inputFormat.format(date)
    }
    return date

}

/**
 * Returns text and background colour resource ids for the first divisor from 7 down to 2 that
 * divides counter: 14 -> set 7, 12 -> 6, 10 -> 5, 8 -> 4, 9 -> 3, 2 -> 2, and 0 -> 7. Any other
 * counter, e.g. 1, 11 or 13, reaches set 1.
 */
fun getDefaultProfileColors(counter: Int): Array<Int> {
    return when {
        counter % 7 == 0 -> arrayOf(
            R.color.default_profile_text_7,
            R.color.default_profile_bg_7
        )

        counter % 6 == 0 -> arrayOf(
            R.color.default_profile_text_6,
            R.color.default_profile_bg_6
        )

        counter % 5 == 0 -> arrayOf(
            R.color.default_profile_text_5,
            R.color.default_profile_bg_5
        )

        counter % 4 == 0 -> arrayOf(
            R.color.default_profile_text_4,
            R.color.default_profile_bg_4
        )

        counter % 3 == 0 -> arrayOf(
            R.color.default_profile_text_3,
            R.color.default_profile_bg_3
        )

        counter % 2 == 0 -> arrayOf(
            R.color.default_profile_text_2,
            R.color.default_profile_bg_2
        )

        counter % 1 == 0 -> arrayOf(
            R.color.default_profile_text_1,
            R.color.default_profile_bg_1
        )

        else -> arrayOf(R.color.default_profile_text_7, R.color.default_profile_bg_7)
    }
}

/**
 * On Android 8 and later ANDROID_ID is scoped to the app signing key, user and device.
 */
fun getAndroidId(context: Context): String? {
    return Settings.Secure.getString(
        context.getContentResolver(),
        Settings.Secure.ANDROID_ID
    )
}

/**
 * Uses this view's own window token, so it acts on the window the EditText is attached to.
 */
fun EditText.hideKeyboard() {
    val imm = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun hideKeyboardInActivity(activity:  AppCompatActivity) {
    val imm = activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view = activity.currentFocus
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
        view = View(activity)
    }
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The as? cast and ?. turn a missing input method service into a silent no-op rather than an
 * exception.
 */
fun hideKeyboardFromView(context: Context, editText: EditText){
    val imm = context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(editText.windowToken, 0)
}

/**
 * Needs ACCESS_NETWORK_STATE. Only the default active network's transport type is checked; the
 * INTERNET and VALIDATED capabilities are not consulted. A network reporting none of the four
 * listed transports gives false.
 */
fun isNetworkAvailable(context: Context): Boolean{
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetwork ?: return false
    val networkCapabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
    return when{
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
        else -> false
    }
}

/**
 * Null stays null, and if HtmlEntities.unescape throws, the input is returned unchanged.
 */
fun normalizeText(text: String?): String? {
    if (text == null) return null
    return try {
        HtmlEntities.unescape(text)
    } catch (e: Exception){
        e.printStackTrace()
        text
    }
}

/**
 * Maps the two course type values held by EcommerceTracker to "open" and "membership" using string
 * equality. Null or empty gives "", and any other value gives "course".
 */
fun getCourseType(courseType: String?): String {
    if(courseType.isNullOrEmpty()) return ""
    return when(courseType){
        EcommerceTracker.openCourseType -> "open"
        EcommerceTracker.membershipCourseType -> "membership"
        else -> "course"
    }
}

/**
 * digitGroups is the base-1024 magnitude, floor(log10(size)/log10(1024)): 1536 -> 1 -> 1.5 -> "1.5
 * KB", and 1023 -> 0 -> "1,023 B". The number keeps at most one decimal and uses default-locale
 * grouping. Non-positive sizes give a bare "0" with no unit.
 */
fun formatFileSize(size: Long): String {
    if (size <= 0) return "0"

    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()

    val formattedSize = DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble()))

    return "${formattedSize} ${units[digitGroups]}"
}

/**
 * bundleOf picks the Bundle put method by each value's runtime type, stores null values as null,
 * and throws IllegalArgumentException for a type a Bundle can't hold.
 */
fun toBundle(map: Map<String, Any?>): Bundle {
    return bundleOf(*map.toList().toTypedArray())
}
}
