/*
 * Provides an EventListener whose overridden callbacks all have empty bodies. It can be passed
 * wherever a listener is required when none of the event, status, error or IP-details
 * notifications need handling.
 */
package media2

import app.callbacks.EventListener
import an.EventData
import io.evbenor.core.network.models.IpDetailsResponsePayload as IpDetails

class NoOpEventListener : EventListener {
  /**
   * Each onEvent callback takes an EventData and returns without reading it, so events delivered
   * here cause no side effects.
   */
  override fun onEventR(data: EventData) {
  }

  override fun onEventS(data: EventData) {
  }

  override fun onEventT(data: EventData) {
  }

  override fun onEventUpperA(data: EventData) {
  }

  override fun onEventUpperB(data: EventData) {
  }

  override fun onEventV(data: EventData) {
  }

  override fun onEventO(data: EventData) {
  }

  override fun onEventQ(data: EventData) {
  }

  override fun onEventI(data: EventData) {
  }

  override fun onEventJ(data: EventData) {
  }

  override fun onEventK(data: EventData) {
  }

  override fun onEventL(data: EventData) {
  }

  override fun onEventM(data: EventData) {
  }

  override fun onEventN(data: EventData) {
  }

  override fun onEventP(data: EventData) {
  }

  override fun onEventG(data: EventData) {
  }

  override fun onEventH(data: EventData) {
  }

  override fun onEventW(data: EventData) {
  }

  override fun onEventZ(data: EventData) {
  }

  override fun onEventA(data: EventData) {
  }

  override fun onEventD(data: EventData) {
  }

  override fun onEventB(data: EventData) {
  }

  override fun onEventC(data: EventData) {
  }

  override fun onEventE(data: EventData) {
  }

  override fun onEventF(data: EventData) {
  }

  /**
   * Both status callbacks ignore the status text and the id.
   */
  override fun onStatusX(status: String, id: Any) {
  }

  override fun onStatusY(status: String, id: Any) {
  }

  /**
   * Exceptions passed in are neither logged nor rethrown.
   */
  override fun onError(ex: Exception) {
  }

  override fun onIpDetails(ipDetails: IpDetails) {
  }
}
