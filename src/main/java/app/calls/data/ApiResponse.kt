/*
 * Bundles a nullable T result with its Status2, a message and an optional code.
 */
package app.calls.data

class ApiResponse<T>(
    val source: Status2,
    val data: T?,
    val message: String?,
    val code: Int? = null
) {

    companion object

}
