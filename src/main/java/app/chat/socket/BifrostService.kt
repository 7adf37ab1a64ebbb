package app.chat.socket

import app.api.rpc.JsonRpcRequest
import app.api.rpc.RawRequest
import app.api.rpc.ResultResponse

/**
 * PresenceWebsocketService treats a false result from send as a failed request.
 */
interface BifrostService {
    @e.e.c.u.b // Send requests
    fun send(req: JsonRpcRequest<*>): Boolean

    @e.e.c.u.a_2 // Observe Connection State Changes
    fun stateObservable(): s.a.f<e.e.c.j>

    @e.e.c.u.a_2 // Observe Socket Events
    fun eventObservable(): s.a.f<e.e.c.b>

    @e.e.c.u.a_2 // Observe Raw Responses
    fun responseObservable(): s.a.f<ResultResponse>

    @e.e.c.u.a_2 // Observe Raw Requests
    fun requestObservable(): s.a.f<RawRequest>
}
