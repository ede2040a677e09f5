/*
 * Looks up IP details with a GET to one location service first, then falls back to a POST on a
 * legacy service. It returns the first OK response that decodes into IpDetails. A non-OK status or
 * a decode failure moves on to the next step, and if both fail a default IpDetails() is returned.
 * Exceptions from the requests themselves are not caught here.
 */
package dyte.telemetry

import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import models.IpDetails

class IPApiService : ApiClient(){
    suspend fun getIpDetails(): IpDetails {
        val responseGet: HttpResponse = httpClient.get("https://location.dyte.io") { }
        if (responseGet.status == HttpStatusCode.OK) {
            try {
                return json.decodeFromString(responseGet.bodyAsText())
            } catch (e: Exception) {
                // Parsing error or data not in valid format, continue to POST
            }
        }

        val responsePost: HttpResponse =
            httpClient.post("https://location-legacy.dyte.io/?token=YOUR_API_TOKEN") { }

        if (responsePost.status == HttpStatusCode.OK) {
            try {
                return json.decodeFromString(responsePost.bodyAsText())
            } catch (e: Exception) {
                // Parsing error or data not in valid format
            }
        }

        return IpDetails()
    }

    companion object {
    }
}
