package com.fenrefen.mobilesignalv1.data.repository

import kotlinx.coroutines.coroutineScope

/** Runs the given suspending block inside a coroutine scope and returns its value. */
suspend fun <T> callBlock(block: suspend () -> T): T = coroutineScope { block() }
