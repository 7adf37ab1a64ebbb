package app.chat.socket

import app.api.rpc.JsonRpcRequest
import app.api.rpc.RawRequest
import app.api.rpc.ResultResponse
import com.tinder.scarlet.Event
import com.tinder.scarlet.State
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

/**
 * PresenceWebsocketService treats a false result from send as a failed request.
 */
interface BifrostService {
    @Send // Send requests
    fun send(req: JsonRpcRequest<*>): Boolean

    @Receive // Observe Connection State Changes
    fun stateObservable(): Flowable<State>

    @Receive // Observe Socket Events
    fun eventObservable(): Flowable<Event>

    @Receive // Observe Raw Responses
    fun responseObservable(): Flowable<ResultResponse>

    @Receive // Observe Raw Requests
    fun requestObservable(): Flowable<RawRequest>
}
