/*
 * Orders action items by ascending action; for example, actions 3 and 5 give -2.
 */
package com.belrozo.videobox.view.mm

import us.zoom.proguard.ActionItem

internal val ActionItemActionDifference: (ActionItem, ActionItem) -> Int = { i1, i2 -> i1.action - i2.action }
