package app.callbacks

import an.EventData
import io.evbenor.core.network.models.IpDetailsResponsePayload as IpDetails

/**
 * Hears the call-stats client: its events (each carrying its EventData), the status of a peer or
 * transport by id, errors, and the IP details it looks up.
 */
interface EventListener {
    fun onEventR(data: EventData)
    fun onEventS(data: EventData)
    fun onEventT(data: EventData)
    fun onEventUpperA(data: EventData)
    fun onEventUpperB(data: EventData)
    fun onEventV(data: EventData)
    fun onEventO(data: EventData)
    fun onEventQ(data: EventData)
    fun onEventI(data: EventData)
    fun onEventJ(data: EventData)
    fun onEventK(data: EventData)
    fun onEventL(data: EventData)
    fun onEventM(data: EventData)
    fun onEventN(data: EventData)
    fun onEventP(data: EventData)
    fun onEventG(data: EventData)
    fun onEventH(data: EventData)
    fun onEventW(data: EventData)
    fun onEventZ(data: EventData)
    fun onEventA(data: EventData)
    fun onEventD(data: EventData)
    fun onEventB(data: EventData)
    fun onEventC(data: EventData)
    fun onEventE(data: EventData)
    fun onEventF(data: EventData)
    fun onStatusX(status: String, id: Any)
    fun onStatusY(status: String, id: Any)
    fun onError(ex: Exception)
    fun onIpDetails(ipDetails: IpDetails)
}
