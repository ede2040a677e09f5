/*
 * A serializable pair holding a DTLS fingerprint's algorithm name and its value.
 */
package io.evbenor.media

import kotlinx.serialization.Serializable

@Serializable
class DtlsFingerprint(val algorithm: String, val value: String)
