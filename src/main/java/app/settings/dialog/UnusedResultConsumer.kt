/*
 * Accepts an API response and ignores it, for calls whose result is not needed.
 */
package app.settings.dialog

import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

object UnusedResultConsumer : Consumer<ApiResponse<*>?> {

	override fun accept(o: ApiResponse<*>?) {}
}
