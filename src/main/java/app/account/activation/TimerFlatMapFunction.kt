package app.account.activation

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import okhttp3.ResponseBody
import retrofit2.Response

class TimerFlatMapFunction(val viewModel: AccountConnectViewModel) : Function<Long, Single<Response<ResponseBody>>> {

    override fun apply(it: Long): Single<Response<ResponseBody>> {
        // Each tick requests the activation status again.
        // Retrofit's body type is erased at run time; the poll reads only the status and raw body.
        @Suppress("UNCHECKED_CAST")
        val status = viewModel.activationRepository.yaypiService.getDeployment() as Single<Response<ResponseBody>>
        // Errors become a 500 response, so one failed request does not end the stream.
        return SingleOnErrorReturn(status, ErrorToResponseFunction, null)
    }
}
