/*
 * Accepts an API response and ignores it, so a subscription that needs no result still has a
 * consumer.
 */
package app.settings.dialog

import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

object DiscardResultConsumer : Consumer<ApiResponse<*>?> {

	override fun accept(o: ApiResponse<*>?) {}
}
