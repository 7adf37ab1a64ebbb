/*
 * The three states a Resource can carry: done, failed or in progress.
 */
package app.calls.data

enum class Status2 {
    SUCCESS, ERROR, LOADING
}
