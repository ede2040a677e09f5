/*
 * Renders live-session models as cards in a RecyclerView. The isPlain and isTrialMode flags choose
 * between a compact card holder and a richer card holder, and an optional loading footer can fill
 * the last row. Each holder reads its model from the adapter's items list by position. It fills in
 * title, schedule, cover image, a status chip and either pricing or action buttons, and keeps any
 * countdown timer the status-chip helper returns so the adapter can cancel it on recycle. Action
 * buttons call back into the adapter, which fetches meeting details and launches the matching
 * player or live-class screen. The list changes only through appendItems, removeLastItem and
 * clearItems, and each sends the matching change notification.
 */
package torvobex

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.binding.TorvobexLiveSessionItemBinding
import app.binding.LiveSessionItemBinding
import app.binding.LoadingItemBinding
import app.download.state.DownloadViewModel
import app.util.ApiClient
import app.util.ApiConfig
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ImagePicker
import com.community.activities.MessageActivity
import com.google.android.material.chip.Chip
import com.galridex.reader.activity.DyteLiveClassActivity
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.ZoomLiveClassActivity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.livesessions.LiveSessionLabels
import com.galridex.reader.home.livesessions.LiveSessionStatus
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.ZoomMeetingResponse
import com.targetbatch.courses.R
import java.text.SimpleDateFormat

/**
 * The items list passed in is kept by reference, so appendItems and removeLastItem change the
 * caller's own list until clearItems swaps in a fresh one.
 */
class LiveSessionAdapter(
    val activity: BaseActivity,
    items: ArrayList<LiveSessionModel>,
    private val isPlain: Boolean = false,
    private val isLive: Boolean = false,
    val isTrialMode: Boolean = false,
    private val downloadMediaListener: DownloadViewModel? = null
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both holders read this on every bind. The private setter keeps replacement inside
     * clearItems, where the refresh notification follows.
     */
    var items: ArrayList<LiveSessionModel> = items
        private set

    private val TAG = "TorvoBexLiveSessionItemAdapter"
    /**
     * Read by the holders for the course-purchase permission and for the scenesKey organisation
     * string.
     */
    val preferences: AppPreferences = AppPreferences.getInstance(activity)
    private val viewTypeItem = 1
    private val loadingViewType = 0
    /**
     * Only removeLastItem writes this flag in the code here. While it is true, getItemViewType
     * treats the final row as the loading footer.
     */
    private var loadingMore = false
    /**
     * The organisation's stored code is preferred, and the string resource is used only when that
     * preference is null. Paid items override it per model in the bind methods.
     */
    val currencySymbol: String = AppPreferences.getInstance(activity).orgCurrencyCode ?: activity.resources.getString(R.string.currency_symbol)
    /**
     * Shared by every holder and passed to AppUtils.minutesUntil to read a model's start time for
     * the status-chip countdown.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    /**
     * isTrialMode true with isPlain false gives grid tiles. With both true, the rich card is used
     * in its non-grid form, and with trial off it is never a grid.
     */
    private val isGrid = isTrialMode && !isPlain


    override fun getItemCount(): Int { return items.size }
    /**
     * Only the last position can be the footer, and only while loadingMore is set. With 5 items
     * and loadingMore true, position 4 returns 0 and positions 0 to 3 return 1.
     */
    override fun getItemViewType(position: Int): Int { return if (position == items.size - 1 && loadingMore) loadingViewType else viewTypeItem }

    /**
     * The holder choice here must mirror onCreateViewHolder, since each cast assumes the same
     * isPlain or isGrid test picked the holder class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == loadingViewType) {
            (holder as LoadingViewHolder).setFooterHeight(isPlain, 135)
        } else if (isPlain || isGrid) {
            (holder as RichSessionViewHolder).bindItem(position, downloadMediaListener)
        } else {
            (holder as PlainSessionViewHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val li = LayoutInflater.from(activity)

        // The footer check comes first, so a loading row never gets a card holder. Then isPlain or
        // isGrid selects the rich card, and the remaining case, neither plain nor trial, gets the
        // compact card.
        return when {
            viewType == loadingViewType -> LoadingViewHolder(activity, LoadingItemBinding.inflate(li, parent, false))
            isPlain || isGrid -> RichSessionViewHolder(activity, this, TorvobexLiveSessionItemBinding.inflate(li, parent, false), isTrialMode, isGrid)
            else -> PlainSessionViewHolder(activity, this, LiveSessionItemBinding.inflate(li, parent, false))
        }
    }

    /**
     * A CountDownTimer keeps running after its view scrolls away unless cancelled, so it is
     * stopped here. The footer holder has no timer, which is why the view type is checked first.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType != loadingViewType) {
            if (isPlain || isGrid) {
                (holder as RichSessionViewHolder).timer?.cancel()
            } else {
                (holder as PlainSessionViewHolder).timer?.cancel()
            }
        }
    }


    /**
     * Compact card used when neither isPlain nor isTrialMode is set. It shows schedule, a
     * registration or status chip and the price, and opens the landing page on tap.
     */
    class PlainSessionViewHolder(
        private val activity: BaseActivity,
        private val adapter: LiveSessionAdapter,
        private val binding: LiveSessionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set only when the status-chip helper runs. onViewRecycled cancels it through the
         * adapter.
         */
        var timer: CountDownTimer? = null
            private set

        /**
         * Every view property is reset or reassigned here because the holder is reused for other
         * positions, and stale text, paint flags or visibility would otherwise carry over.
         */
        fun bind(position: Int) {
            val model = adapter.items[position]

            var currency = adapter.currencySymbol
            if (model.isPaid == true)
                currency = AppUtils.currencySymbol(model.currency)
            // A lone card takes the full width from adapter.itemWidth, while several cards share
            // one fixed scaled width. The cover height is then derived from that width by
            // scaledHeight.
            val itemWidth = if (adapter.items.size > 1) DisplayUtils.scaledWidth(242f) else adapter.itemWidth
            val itemHeight = DisplayUtils.scaledHeight(itemWidth)

            binding.cardView.layoutParams.width             = itemWidth.toInt()
            binding.imageRoot.layoutParams.height           = itemHeight.toInt()
            val layoutParams                                = LinearLayout.LayoutParams(itemWidth.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            // New layout params replace the inflated ones, giving each card a 24dp right margin
            // and no bottom margin.
            layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(activity, 24f).toInt(), DisplayUtils.dpToPx(activity, 0f).toInt())
            binding.cardView.layoutParams                   = layoutParams

            binding.heading.text                            = model.title
            binding.txtDate.text                            = model.startTime?.let { AppUtils.formatDateWithPattern(it, "dd MMMM yyyy") }
            // String templating writes the word null in place of a missing start or end time.
            binding.txtTime.text                            = "${model.startTime?.let { AppUtils.formatDateWithPattern(it, "hh:mm a") }} to ${model.endTime?.let { AppUtils.formatDateWithPattern(it, "hh:mm a") }}"
            ImagePicker.loadCourseImage(binding.cover,      ImagePicker.resolveUrl(model.coverPath))

            val genericChip: Chip                           = binding.genericChip
            // Cleared and hidden before the branch, so a recycled chip never keeps an earlier
            // label when no branch below shows it.
            genericChip.text = ""
            genericChip.visibility = View.GONE
            var statusClosed = false

            when {
                // A full batch takes priority over the live status. With batchLimit true,
                // batchSize 50 and 50 registrations, the closed chip shows and no timer starts.
                // batchSize must be non-null whenever batchLimit is true because of the non-null
                // assertion.
                model.batchLimit == true && model.registrations >= model.batchSize!!                          -> {
                    genericChip.text = activity.applicationLevel.getLocalizedString(R.string.registrations_closed, "registrations_closed")
                    genericChip.setTextColor(activity.getColor(R.color.textColorPrimary))
                    genericChip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                    genericChip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                    genericChip.setChipIconResource(R.drawable.ic_lapsed_session)
                    genericChip.visibility = View.VISIBLE
                    statusClosed = true
                }
                else                                                                                                        -> {
                    // The status chip and its timer are set up only when both the status and the
                    // start time exist; otherwise the chip stays hidden.
                    model.sessionStatus?.let { sessionStatus ->
                        model.startTime?.let { startTime ->
                            timer = LiveSessionLabels.updateStatusChip(
                                activity.applicationLevel, genericChip, model.zoomResource?.recordingCompleted == true,
                                sessionStatus, AppUtils.minutesUntil(startTime, adapter.dateFormat))
                        }
                    }
                }
            }

            val regChip: Chip                       = binding.registeredChip
            if (model.userRegistered == true) {
                regChip.visibility = View.VISIBLE
                // For a registered user the registered chip replaces the registrations-closed
                // label. A chip set by the status branch stays visible.
                if (statusClosed) genericChip.visibility = View.GONE
            } else
                regChip.visibility = View.GONE

            binding.txtDate.visibility  = View.VISIBLE
            binding.txtTime.visibility  = View.VISIBLE
            binding.discount.text       = ""
            binding.discountPercent.text= ""
            // Clears the strike-through bit left by a previous discounted binding and keeps all
            // other paint flags.
            binding.discount.paintFlags = binding.discount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

            if (model.isPaid == true) {
                // Paid prices show only when the organisation allows course purchase, while free
                // items always show the free label below.
                if (adapter.preferences.isCoursePurchaseAllowed)
                    binding.priceLayout.visibility = View.VISIBLE
                else
                    binding.priceLayout.visibility = View.GONE

                // Null when either mrp or price is null, which falls through to showing the MRP as
                // the price.
                val discountPercent = model.mrp?.toDouble()?.let { mrp -> model.price?.toDouble()?.let { price -> DisplayUtils.discountPercent(mrp, price) } }
                if (discountPercent != null && discountPercent > 0) {
                    binding.price.text = currency + model.price
                    binding.discount.text = currency + model.mrp
                    binding.discount.paintFlags = binding.discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    // A discount above zero but under one percent strikes out the MRP with no
                    // percent label. A value of 12.6 is rounded to 13 before the localized suffix
                    // is appended.
                    if (discountPercent >= 1) {
                        binding.discountPercent.text = "${Math.round(discountPercent)}${activity.applicationLevel.getLocalizedString(R.string.percent_off_post,"percent_off_post")}"
                    }
                } else
                    binding.price.text = currency + model.mrp
            } else {
                binding.priceLayout.visibility = View.VISIBLE
                binding.price.text = activity.applicationLevel.getLocalizedString(R.string.free, "free")
            }

            binding.cardView.setOnClickListener {
                if (adapter.isTrialMode) return@setOnClickListener
                // Opens the session landing page, keyed by the model id under the ITEM_ID extra.
                val intent = Intent(activity, LiveSessionsLandingPageActivity::class.java)
                intent.putExtra("ITEM_ID", model.id)
                activity.startActivity(intent)
            }
        }

    }


    /**
     * Rich card used for isPlain lists and for trial mode. isGrid turns it into fixed-width tiles
     * with a join button, and isTrialMode replaces pricing with recording, join, notes and
     * discussion actions.
     */
    class RichSessionViewHolder(
        private val activity: BaseActivity,
        private val adapter: LiveSessionAdapter,
        private val binding: TorvobexLiveSessionItemBinding,
        private val isTrialMode: Boolean,
        private val isGrid: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {

        var timer: CountDownTimer? = null
            private set

        /**
         * joinListener is used only to request note downloads and may be null, in which case the
         * notes button does nothing.
         */
        fun bindItem(position: Int, joinListener: DownloadViewModel?) {
            val model = adapter.items[position]

            var currency = adapter.currencySymbol
            if (model.isPaid == true) currency = AppUtils.currencySymbol(model.currency)

            val itemWidth: Float
            val itemHeight: Float
            // Grid tiles use a fixed scaled width with 25dp top and 20dp right margins. Otherwise
            // the card spans adapter.itemWidth and keeps its inflated margins.
            if (isGrid) {
                itemWidth                               = DisplayUtils.scaledWidth(242f)
                itemHeight                              = DisplayUtils.scaledHeight(itemWidth)
                binding.imageRoot.layoutParams.height       = itemHeight.toInt()
                val layoutParams                            = LinearLayout.LayoutParams(itemWidth.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 25f).toInt(), DisplayUtils.dpToPx(activity, 20f).toInt(), 0)
                binding.cardRoot.layoutParams               = layoutParams
            } else {
                itemWidth                                   = adapter.itemWidth
                itemHeight                                  = DisplayUtils.scaledHeight(itemWidth)
                binding.cardRoot.layoutParams.width         = itemWidth.toInt()
                binding.imageRoot.layoutParams.height       = itemHeight.toInt()
            }
            binding.imageRoot.layoutParams.height           = itemHeight.toInt()

            binding.heading.text                            = model.title
            binding.txtDate.text                            = model.startTime?.let { AppUtils.formatDateWithPattern(it, "dd MMMM yyyy") }
            binding.txtTime.text                            = "${model.startTime?.let { AppUtils.formatDateWithPattern(it, "hh:mm a") }} to ${model.endTime?.let { AppUtils.formatDateWithPattern(it, "hh:mm a") }}"
            ImagePicker.loadCourseImage(binding.coverImage, ImagePicker.resolveUrl(model.coverPath))

            val genericChip: Chip                           = binding.genericChip
            // Hidden up front so a recycled chip stays hidden unless a branch below shows it.
            genericChip.visibility = View.GONE
            var statusClosed = false

            // Branch order sets precedence: a completed recording wins over a full batch, and a
            // full batch wins over the live status. In trial or grid mode a full batch still
            // matches but shows nothing, so no status chip or timer is created for it.
            when {
                model.zoomResource?.recordingCompleted == true              -> {
                    genericChip.text = activity.applicationLevel.getLocalizedString(R.string.recording_available, "recording_available")
                    genericChip.setTextColor(activity.getColor(R.color.textColorPrimary))
                    genericChip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                    genericChip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                    genericChip.setChipIconResource(R.drawable.ic_video_recording)
                    genericChip.visibility = View.VISIBLE
                }
                model.batchLimit == true && model.registrations >= model.batchSize!!  -> {
                    if (!isTrialMode && !isGrid) {
                        genericChip.text = activity.applicationLevel.getLocalizedString(R.string.registrations_closed, "registrations_closed")
                        genericChip.setTextColor(activity.getColor(R.color.textColorPrimary))
                        genericChip.setChipBackgroundColorResource(com.paytm.pgsdk.R.color.white)
                        genericChip.setChipStrokeColorResource(com.paytm.pgsdk.R.color.white)
                        genericChip.setChipIconResource(R.drawable.ic_lapsed_session)
                        genericChip.visibility = View.VISIBLE
                        statusClosed = true
                    }
                }
                else -> {
                    // Reached only when recordingCompleted is not true, so the flag passed here is
                    // false.
                    model.sessionStatus?.let { sessionStatus ->
                        model.startTime?.let { startTime ->
                            timer = LiveSessionLabels.updateStatusChip(
                                activity.applicationLevel, genericChip, model.zoomResource?.recordingCompleted == true,
                                sessionStatus, AppUtils.minutesUntil(startTime, adapter.dateFormat))
                        }
                    }
                }
            }
            // The registered chip appears only in the plain, non-trial card. There it replaces a
            // registrations-closed label, as in the compact holder.
            if (model.userRegistered == true && !isGrid && !isTrialMode) {
                binding.registeredChip.visibility = View.VISIBLE
                if (statusClosed) genericChip.visibility = View.GONE
            } else binding.registeredChip.visibility = View.GONE

            if (isTrialMode){
                if (isGrid) {
                    // The join button is enabled only while the status maps to LIVE. Otherwise it
                    // is disabled and greyed out, though its text still reads join now.
                    if (LiveSessionStatus.fromValue(model.sessionStatus) == LiveSessionStatus.LIVE){
                        binding.viewRecordingButton.background  = activity.getDrawable(us.zoom.videomeetings.R.color.colorPrimary)
                        binding.viewRecordingButton.isEnabled   = true
                    }
                    else {
                        binding.viewRecordingButton.isEnabled   = false
                        binding.viewRecordingButton.background  = activity.getDrawable(R.color.text_color_normal)
                    }
                    binding.viewRecordingButton.text            = activity.applicationLevel.getLocalizedString(R.string.join_now, "join_now")
                    binding.viewRecordingButton.icon            = null
                    binding.viewRecordingButton.visibility      = View.VISIBLE
                    binding.joinDiscussion.text                 = ""
                    // Grid tiles also hide the date and time row and clear the discussion text.
                    binding.llDateTime.visibility               = View.GONE
                } else {
                    // Button label precedence is a completed recording, then LIVE. If neither
                    // holds, the button is hidden and the discussion link is offered instead.
                    when {
                        model.zoomResource?.recordingCompleted == true      -> {
                            binding.viewRecordingButton.text    = activity.applicationLevel.getLocalizedString(R.string.view_recording, "view_recording")
                            binding.viewRecordingButton.visibility = View.VISIBLE
                            binding.joinDiscussion.text         = ""
                        }
                        LiveSessionStatus.fromValue(model.sessionStatus) == LiveSessionStatus.LIVE     -> {
                            binding.viewRecordingButton.text    = activity.applicationLevel.getLocalizedString(R.string.join_now, "join_now")
                            binding.viewRecordingButton.visibility = View.VISIBLE
                            binding.joinDiscussion.text         = ""
                        }
                        else                                                                -> {
                            binding.viewRecordingButton.visibility = View.GONE
                            binding.joinDiscussion.text         = activity.applicationLevel.getLocalizedString(R.string.join_discussion, "join_discussion")
                            binding.joinDiscussion.visibility   = View.VISIBLE
                            // A non-empty scenesKey organisation string hides the discussion link
                            // even in this fallback case.
                            if (!adapter.preferences.getOrgString("scenesKey").isNullOrEmpty()) {
                                binding.joinDiscussion.visibility = View.GONE
                            }
                        }
                    }
                    // The notes button takes the discussion button's place when a whiteboard PDF exists
                    if (model.zoomResource?.whiteboardPDFLink.isNullOrEmpty()) {
                        binding.viewDownloadedNotes.visibility = View.GONE
                    } else {
                        binding.viewDownloadedNotes.visibility = View.VISIBLE
                        binding.joinDiscussion.visibility      = View.GONE
                    }
                    binding.llDateTime.visibility           = View.VISIBLE
                }
                // In trial mode prices are never shown, and the divider and bottom action row are
                // always visible.
                binding.llPrice.visibility      = View.GONE
                binding.divider.visibility      = View.VISIBLE
                binding.llBottom.visibility     = View.VISIBLE

                binding.viewRecordingButton.setOnClickListener {
                    // The click checks LIVE before the recording flag, so a LIVE session with a
                    // completed recording joins rather than plays. A model with no id or title
                    // does nothing.
                    if (LiveSessionStatus.fromValue(model.sessionStatus) == LiveSessionStatus.LIVE){
                        model.id?.let { liveSessionId -> model.title?.let { title ->
                            adapter.fetchAndJoinSession(liveSessionId, title, model.type)
                        } }
                    } else if (model.zoomResource?.recordingCompleted == true) {
                        model.id?.let { liveSessionId -> model.title?.let { title ->
                            adapter.openExoPlayer(liveSessionId, title) }
                        }
                    }
                }
                binding.viewDownloadedNotes.setOnClickListener {
                    // The id must be non-null here because of the assertion. Nothing happens if no
                    // listener was given.
                    joinListener?.downloadLiveClassNotes("true", model.id!!)
                }
                binding.joinDiscussion.setOnClickListener {
                    activity.startActivity(Intent(activity, MessageActivity::class.java))
                }
            } else {
                // Outside trial mode the card follows the compact holder's pricing rules, after
                // resetting text and strike-through left from a previous binding.
                binding.divider.visibility      = View.GONE
                binding.llBottom.visibility     = View.GONE
                binding.discount.text           = ""
                binding.discountPercent.text    = ""
                binding.discount.paintFlags     = binding.discount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                if (model.isPaid == true) {
                    if (adapter.preferences.isCoursePurchaseAllowed)
                        binding.llPrice.visibility = View.VISIBLE
                    else
                        binding.llPrice.visibility = View.GONE

                    val discountPercent = model.mrp?.toDouble()?.let { mrp -> model.price?.toDouble()?.let { price -> DisplayUtils.discountPercent(mrp, price) } }
                    if (discountPercent != null && discountPercent > 0) {
                        binding.price.text = currency + model.price
                        binding.discount.text = currency + model.mrp
                        binding.discount.paintFlags = binding.discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (discountPercent >= 1) binding.discountPercent.text = "${Math.round(discountPercent)}${activity.applicationLevel.getLocalizedString(R.string.percent_off_post, "percent_off_post")}"
                    } else binding.price.text = currency + model.mrp
                } else {
                    binding.llPrice.visibility = View.VISIBLE
                    binding.price.text = activity.applicationLevel.getLocalizedString(R.string.free, "free")
                }
            }

            binding.cardRoot.setOnClickListener {
                // Whole-card taps are ignored in trial mode, so the buttons are the only actions
                // there.
                if (adapter.isTrialMode) return@setOnClickListener
                val intent = Intent(activity, LiveSessionsLandingPageActivity::class.java)
                intent.putExtra("ITEM_ID", model.id)
                activity.startActivity(intent)
            }
        }

    }


    /**
     * Launches DyteLiveClassActivity for sessions of type webinarV2, passing the URL and
     * participant token from the meeting response. The course and schedule extras are sent empty,
     * zero or false, and IS_LIVE is always true.
     */
    private fun startDyteLiveClass(liveSessionId: String, liveSessionTitle: String, response: ZoomMeetingResponse) {
        val intent = Intent(activity, DyteLiveClassActivity::class.java)
        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", response.dyteAuthToken)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ITEM_ID",liveSessionId)
        activity.startActivity(intent)
    }

    /**
     * Launches ZoomLiveClassActivity with the meeting id, password, JWT and SDK key values from
     * the response, flagged as native and live. Used for every session type other than webinarV2.
     */
    fun openZoomClass(liveSessionId: String, liveSessionTitle: String, response: ZoomMeetingResponse) {
        val intent = Intent(activity, ZoomLiveClassActivity::class.java)
        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("ZOOM_MEETING_ID", response.meetingId)
        intent.putExtra("ZOOM_PASSWORD", response.meetingPassword)
        intent.putExtra("IS_ZOOM_NATIVE", true)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ZOOM_JWT_TOKEN", response.jwtToken)
        intent.putExtra("KEY", response.sdkkey)
        intent.putExtra("SECRET", response.sdksecret)
        intent.putExtra("ITEM_ID",liveSessionId)
        activity.startActivity(intent)
    }

    /**
     * Plays a session's completed recording as an HLS stream addressed under the configured base
     * URL.
     */
    fun openExoPlayer(liveSessionId: String, liveSessionTitle: String) {
    // For session id 42 the path is livesession/42/index.m3u8. It is followed by fixed mobile and
    // os parameters and then the current session, user and organisation ids from applicationLevel.
    val url = ApiConfig.getBaseUrl("BASE_URL") + "livesession/$liveSessionId/index.m3u8" +
            "?mobile=mobile&os=android" +
            "&authToken=${activity.applicationLevel.sessionId}" +
            "&userId=${activity.applicationLevel.userId}" +
            "&orgId=${activity.applicationLevel.organisationId}"
    val intent = Intent(activity, ExoPlayerActivity::class.java).setData(Uri.parse(url))
    // These extras mark the item as a live-session recording that is not downloaded, not
    // downloadable and not a sample, that starts at 0 and that shows a watermark.
    intent.putExtra("FORCE_VIDEO_COMPLETION", false)
    intent.putExtra("IS_DOWNLOADED", false)
    intent.putExtra("INDEX", "disable")
        intent.putExtra("IS_COMPLETED", false)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("SEEK_TO", 0)
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("IS_SAMPLE", false)
        intent.putExtra("ALLOW_DISCUSSION", false)
        intent.putExtra("ITEM_DESCRIPTION", "")
        intent.putExtra("ALLOW_WATER_MARK", true)
        intent.putExtra("ITEM_ID", liveSessionId)
        intent.putExtra("IS_ITEM_DOWNLOADED", false)
        intent.putExtra("IS_ITEM_DOWNLOADABLE", false)
        intent.putExtra("is_live_session", true)
        intent.action = "com.google.android.exoplayer.demo.action.VIEW"
    activity.startActivity(intent)
}

    /**
     * Asynchronous: a screen is launched only once the meeting details arrive in the callback, and
     * nothing opens if the request fails.
     */
    fun fetchAndJoinSession(liveSessionId: String, liveSessionTitle: String, type: String?) {
        ApiClient.getZoomMeeting(
            liveSessionId,
            object : ApiClient.ZoomMeetingCallback {
                override fun onSuccess(response: ZoomMeetingResponse) {
                    // Only the exact type webinarV2 selects the Dyte screen. A null type or any
                    // other value goes to the Zoom screen.
                    when (type) {
                        "webinarV2" -> startDyteLiveClass(liveSessionId, liveSessionTitle, response)
                        else -> openZoomClass(liveSessionId, liveSessionTitle, response)
                    }
                }

                override fun onError(error: ApiError) {
                    // A failure shows a short localized toast, and the error details are not
                    // displayed.
                    Toast.makeText(activity,activity.applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Clears loadingMore first so that, after removal, getItemViewType no longer maps the new last
     * row to the footer. On an empty list removeAt(-1) throws and the exception is swallowed,
     * which leaves the flag cleared and the list unchanged.
     */
    fun removeLastItem() {
        loadingMore = false
        val position = items.size - 1
        try {
            items.removeAt(position)
            notifyItemRemoved(position)
        } catch (_: Exception) { }
    }

    fun clearItems() {
        // Assigns a new list rather than clearing the old one, so a list the caller passed in
        // keeps its contents. A full refresh is sent because every row disappears.
        items = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Appends in place and notifies only the new range. With 10 existing rows and 5 new ones, rows
     * 10 to 14 are reported as inserted.
     */
    fun appendItems(itemList: ArrayList<LiveSessionModel>) {
        val start = items.size
        items.addAll(itemList)
        notifyItemRangeInserted(start, itemList.size)
    }

    /**
     * Recomputed on every read as screen width minus 40dp. On a screen 1080 pixels wide where 40dp
     * is 105 pixels, it yields 975. Used for single compact cards and for non-grid rich cards.
     */
    val itemWidth: Float
        get() = DisplayUtils.screenWidth(activity) - DisplayUtils.dpToPx(activity,40f)
}
