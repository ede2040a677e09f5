/*
 * Rewrites a media description's ssrc lines and ssrc groups into a simulcast layout, and turns its
 * ssrcs into one Encoding per stream. addSimulcastStreams reads the msid and cname ssrc lines and
 * the first FID group that starts with the msid line's ssrc. It then replaces every ssrc line and
 * group with consecutive ids, one SIM group and one FID group per layer. getFidGroups only reads
 * the description and folds each FID pair into its first ssrc.
 */
package app.sdp

import app.rtp.Encoding

class SimulcastSsrcs {
    companion object {
        fun addSimulcastStreams(
            offerMediaObject: MediaDescription,
            numStreams: Int
        ) {
            // At least two layers are needed to form a SIM group.
            if (numStreams <= 1) {
                throw Exception("numStreams must be greater than 1")
            }

            // Get existing main ssrc id
            val msidLineRecord = offerMediaObject.ssrcs?.find { ssrc: Ssrc -> "msid" == ssrc.attribute }
                ?: throw Exception("ssrc line with msid information not found")

            // The msid value is split on spaces into a stream id and a track id, and a missing
            // track id becomes an empty string.
            val msidParts = msidLineRecord.value.split(" ")
            val msidStreamId: String = if (msidParts.isNotEmpty()) msidParts[0] else ""
            val msidTrackId: String = if (msidParts.size > 1) msidParts[1] else ""

            var fidMainSsrcId = msidLineRecord.id
            var fidSecondarySsrcId: Long? = null

            // Get the corresponding ssrcid from the first matching FID ssrc-group
            offerMediaObject.ssrcGroups?.any { ssrcGroup: SsrcGroup ->
                val ssrcIds = ssrcGroup.ids.split(" ")
                // Only an FID group whose first id equals the msid line's ssrc counts, and any
                // stops at the first match, so later groups are ignored.
                if (ssrcGroup.semantics == "FID" && fidMainSsrcId == ssrcIds[0].toLong()) {
                    fidSecondarySsrcId = ssrcIds[1].toLong()
                    true
                } else {
                    false
                }
            }

            val cnameLineRecord = offerMediaObject.ssrcs?.find { ssrc: Ssrc -> "cname" == ssrc.attribute }
                ?: throw Exception("ssrc line with cname information not found")

            val cname = cnameLineRecord.value

            // Sim Ids
            val simIds = ArrayList<Long>()
            val simFidIds = ArrayList<Long>()

            for (i in 0 until numStreams) {
                // Layers take consecutive ids from both bases, so main 1000, secondary 2000 and
                // three streams give 1000, 1001, 1002 and 2000, 2001, 2002; with no matching FID
                // group, requireNotNull throws here.
                simIds.add(requireNotNull(fidMainSsrcId) + i)
                simFidIds.add(requireNotNull(fidSecondarySsrcId) + i)
            }

            // Clean up ssrc-groups and ssrc lines
            offerMediaObject.ssrcGroups = ArrayList()
            // Replacing both lists drops every earlier ssrc line and group, including attributes
            // other than cname and msid.
            offerMediaObject.ssrcs = ArrayList()

            // Create simulcast Ssrc-Group
            offerMediaObject.ssrcGroups!!.add(
                SsrcGroup(
                    "SIM", simIds.joinToString(" ")
                )
            )

            // Create Ssrc lines
            simIds.forEach { simId ->
                requireNotNull(offerMediaObject.ssrcs).add(
                    Ssrc(
                        simId, "cname", cname
                    )
                )
                // Every layer repeats the original cname and msid, so all layers carry the same
                // stream and track ids.
                requireNotNull(offerMediaObject.ssrcs).add(
                    Ssrc(
                        simId, "msid", "$msidStreamId $msidTrackId"
                    )
                )
            }

            // Create FID Ssrc lines
            simFidIds.forEachIndexed { index, fidSsrc ->
                val simId = simIds[index]
                // Secondary ids are paired with primaries by index, giving FID groups such as 1000
                // 2000 after the SIM group.
                requireNotNull(offerMediaObject.ssrcs).add(
                    Ssrc(
                        fidSsrc.toLong(), "cname", cname
                    )
                )
                requireNotNull(offerMediaObject.ssrcs).add(
                    Ssrc(
                        fidSsrc.toLong(), "msid", "$msidStreamId $msidTrackId"
                    )
                )

                // Add corresponding FID ssrc-group
                requireNotNull(offerMediaObject.ssrcGroups).add(
                    SsrcGroup(
                        "FID", "$simId $fidSsrc"
                    )
                )
            }
        }

        fun getFidGroups(offerMediaObject: MediaDescription): List<Encoding> {
            val mediaObjectSsrcs = LinkedHashSet<Long>()

            // Collect all ssrc ids
            offerMediaObject.ssrcs?.forEach { ssrc ->
                mediaObjectSsrcs.add(ssrc.id)
            }

            if (mediaObjectSsrcs.isEmpty()) {
                throw Exception("No a=ssrc lines found")
            }

            // Identify groups of ssrcs ids that represent a media section
            val ssrcGroupsMap = LinkedHashMap<Long?, Long?>()

            // Only FID groups whose first id is still unclaimed are used, and removing both ids
            // means a repeated main id keeps its first pairing and a secondary never becomes its
            // own entry; with ssrcs 1, 2, 3 and FID 1 2, the map becomes 1 to 2.
            offerMediaObject.ssrcGroups?.forEach { ssrcGroup: SsrcGroup ->
                if (ssrcGroup.semantics == "FID") {
                    val ssrcIds = ssrcGroup.ids.split(" ")
                    val mainSsrcId: Long? = if (ssrcIds.isNotEmpty()) ssrcIds[0].toLong() else null
                    val secondarySsrcId: Long? = if (ssrcIds.size > 1) ssrcIds[1].toLong() else null
                    if (mainSsrcId != null && mediaObjectSsrcs.contains(mainSsrcId)) {
                        mediaObjectSsrcs.remove(mainSsrcId)
                        if (secondarySsrcId != null) mediaObjectSsrcs.remove(secondarySsrcId)
                        ssrcGroupsMap[mainSsrcId] = secondarySsrcId
                    }
                }
            }

            // Create groups for ssrcs ids that were not part of ssrc-group
            mediaObjectSsrcs.forEach { ssrcId -> ssrcGroupsMap[ssrcId] = null }

            // Create Encodings for each group
            return ssrcGroupsMap.entries.map {
                return@map Encoding().apply { this.ssrc = it.key }
            }
        }
    }
}
