/*
 * One loading state, with its data so far plus an optional message and code.
 */
package app.calls.data

class Resource<T>(
    val source: Status2,
    val data: T? = null,
    val message: String? = null,
    val code: Int? = null
)
