/*
 * Mirrors one live session record that Gson parses from JSON, with each property bound to its key
 * by SerializedName. Start, end, created and modified times stay as raw strings, and price, mrp
 * and currency sit side by side with no conversion here.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. Keys
 * missing from the JSON then keep these defaults, such as registrations 0 and userRegistered
 * false, while the rest stay null.
 */
data class LiveSessionModel(
    @SerializedName("batchLimit")
    val batchLimit: Boolean? = null,
    @SerializedName("batchSize")
    val batchSize: Int? = null,
    @SerializedName("createdBy")
    val createdBy: String? = null,
    @SerializedName("createdDate")
    val createdDate: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("hosts")
    val hosts: ArrayList<Host>? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("isPaid")
    val isPaid: Boolean? = null,
    @SerializedName("modifiedDate")
    val modifiedDate: String? = null,
    @SerializedName("mrp")
    val mrp: Double? = null,
    @SerializedName("orgId")
    val orgId: String? = null,
    @SerializedName("outcomes")
    val outcomes: ArrayList<Outcome>? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("registrations")
    val registrations: Int = 0,
    @SerializedName("coverPath")
    val coverPath: String? = null,
    @SerializedName("sessionStatus")
    val sessionStatus: String? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("testimonials")
    val testimonials: ArrayList<Testimonial>? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("userRegistered")
    val userRegistered: Boolean? = false,
    @SerializedName("zoomResource")
    val zoomResource: zoomResource? = null,
    @SerializedName("type")
    val type: String? = null
)
