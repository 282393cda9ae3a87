/*
 * Lets the ViewModel provider build ShakeViewModel, using the storage, report, mapper and ticket
 * dependencies given to this factory by whoever creates it.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ShakeViewModelFactory(
    private val application: Application,
    private val userStorage: UserStorage2,
    private val shakeReportGenerator: ShakeReportGenerator,
    private val reportManager: ReportManager,
    private val reportMapper: ReportMapper,
    private val invocationData: ShakeInvocationData,
    private val pendingItemMapper: PendingItemMapper,
    private val ticketItemMapper: TicketItemMapper,
    private val ticketRepository: TicketRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any class that ShakeViewModel can be assigned to, meaning ShakeViewModel itself or one
        // of its supertypes, gets a new ShakeViewModel; every other class throws
        // IllegalArgumentException. The unchecked cast to T depends on this check.
        return if (modelClass.isAssignableFrom(ShakeViewModel::class.java)) {
            ShakeViewModel(
                application,
                userStorage,
                shakeReportGenerator,
                reportManager,
                reportMapper,
                invocationData,
                pendingItemMapper,
                ticketItemMapper,
                ticketRepository
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
