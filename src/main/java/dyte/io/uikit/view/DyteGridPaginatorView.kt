/*
 * Shows grid paging controls for a meeting: previous and next buttons, a page label and an auto
 * button, all inflated from one layout by each constructor. Once attach registers a participant
 * listener, each participants update goes through updatePagination, as does the client's roomInfo
 * at attach time. updatePagination chooses between the label and the auto button, and hides the
 * whole container when there is no page to move to. The buttons write roomInfo.currentPage
 * directly. The listener is removed when the view leaves the window.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import core.MeetingClient
import listeners.ParticipantEventListener
import app.evbenor.models.ParticipantList
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.ViewIds
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.DensityUtils
import utils.ViewUtils

/** @suppress */
class DyteGridPaginatorView : ConstraintLayout {

  constructor(context: Context) : super(context) {
    bindViews()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    bindViews()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    bindViews()
  }

  /**
   * Only set by attach. onDetachedFromWindow reads it only once it has been set.
   */
  private lateinit var meeting: MeetingClient
  private lateinit var nextButton: ImageView
  private lateinit var prevButton: ImageView
  private lateinit var autoButton: ImageView
  private lateinit var pagesLabel: DyteLabel
  private lateinit var paginatorContainer: ConstraintLayout

  /**
   * Forwards each participants update to updatePagination. It receives events only after attach
   * has registered it with the client.
   */
  private val listener = object : ParticipantEventListener {
    override fun onParticipantsUpdated(participants: ParticipantList) {
      super.onParticipantsUpdated(participants)
      updatePagination(participants)
    }
  }

  /**
   * Inflates the layout into this view and caches the children. attach and updatePagination rely
   * on these fields, so every constructor calls this first.
   */
  private fun bindViews() {
    inflate(context, LayoutResources.grid_paginator, this)
    nextButton = findViewById(ViewIds.ivNext)
    prevButton = findViewById(ViewIds.ivPrev)
    autoButton = findViewById(ViewIds.ivAuto)
    pagesLabel = findViewById(ViewIds.tvPages)
    paginatorContainer = findViewById(ViewIds.llPaginatorContainer)
  }

  private fun updatePagination(participants: ParticipantList) {
    // Page 0 shows the auto button instead of a count. Other pages show the current page over
    // pageCount - 1: with currentPage 2 and pageCount 4 the label reads 2/3.
    if (participants.currentPage == 0) {
      ViewUtils.show(autoButton)
      ViewUtils.hide(pagesLabel)
    } else {
      ViewUtils.show(pagesLabel)
      ViewUtils.hide(autoButton)
      pagesLabel.text = "${participants.currentPage}/${participants.pageCount - 1}"
      pagesLabel.textSize = 16F
    }
    prevButton.isEnabled = participants.hasPreviousPage
    nextButton.isEnabled = participants.hasNextPage
    // When there is no page in either direction, the whole control is hidden rather than showing
    // two disabled buttons.
    if (!participants.hasNextPage && !participants.hasPreviousPage) {
      ViewUtils.hide(paginatorContainer)
    } else {
      ViewUtils.show(paginatorContainer)
    }
  }

  fun attach(dyteAndroidClient: MeetingClient, uiTokens: BorderStyle = DesignTokenHolder.designTokens) {
    this.meeting = dyteAndroidClient

    dyteAndroidClient.addParticipantEventsListener(listener)

    // The rounded background uses the theme background colour and the ONE radius size, converted
    // with this view's screen density.
    val shape = GradientDrawable()
    shape.setShape(GradientDrawable.RECTANGLE)
    shape.setColor(uiTokens.colors.background.color)
    shape.setCornerRadius(uiTokens.borderRadius.resolve(BorderRadius.RadiusSize.ONE, DensityUtils.density(this)))
    paginatorContainer.background = shape

    // The page only moves while roomInfo reports a page in that direction. This handler does not
    // redraw the label itself.
    nextButton.setOnClickListener { view ->
      if (dyteAndroidClient.roomInfo.hasNextPage) {
        dyteAndroidClient.roomInfo.currentPage = dyteAndroidClient.roomInfo.currentPage + 1
      }
    }

    prevButton.setOnClickListener { view ->
      if (dyteAndroidClient.roomInfo.hasPreviousPage) {
        dyteAndroidClient.roomInfo.currentPage = dyteAndroidClient.roomInfo.currentPage - 1
      }
    }

    // Draws the current state straight away, because the listener only reacts to later updates.
    updatePagination(dyteAndroidClient.roomInfo)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (::meeting.isInitialized) {
      meeting.removeParticipantEventsListener(listener)
    }
  }
}
