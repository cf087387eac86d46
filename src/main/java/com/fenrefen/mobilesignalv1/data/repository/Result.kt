/*
 * Sealed outcome type: Ok carries data plus an optional message, while Err and Confirm carry only
 * a message.
 */
package com.fenrefen.mobilesignalv1.data.repository

sealed interface Result<out T> {
    data class Ok<T>(val data: T, val message: String = "") : Result<T>
    data class Err(val message: String) : Result<Nothing>
    data class Confirm(val message: String) : Result<Nothing>
}
