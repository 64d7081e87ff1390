/*
 * Looks for signs of debugging, root and emulation in the running process and the device build.
 * quickCheck is true only when no debugger is attached, waiting or tracing. getSecurityLevel
 * starts at 3 and subtracts one for each sign found, so it ranges from 0 to 3.
 */
package com.renbelio.turboplus.data

import android.os.Build
import android.os.Debug
import java.io.File

/**
 * Sinais de ambiente inseguro. quickCheck (bloqueia o login) olha só a depuração; o nível
 * (3 = limpo) perde um ponto para cada sinal: depuração, root e emulador.
 */
object SecurityChecker {

    /**
     * Any one of these files existing counts as root.
     */
    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"
    )

    fun quickCheck(): Boolean = !isBeingDebugged()

    fun getSecurityLevel(): Int {
        // A rooted emulator with no debugger attached scores 3 - 1 - 1 = 1.
        var level = 3
        if (isBeingDebugged()) level--
        if (isRooted()) level--
        if (isEmulator()) level--
        return level
    }

    /**
     * Any of the three sources counts, so a tracer alone is enough.
     */
    private fun isBeingDebugged(): Boolean =
        Debug.isDebuggerConnected() || Debug.waitingForDebugger() || tracerPid() != 0

    /** TracerPid de /proc/self/status: diferente de 0 quando outro processo (ex. gdb) nos rastreia. */
    private fun tracerPid(): Int = try {
        // A line "TracerPid:\t1234" gives 1234. A missing line, a value that is not a number, or
        // an unreadable file gives 0.
        File("/proc/self/status").readLines()
            .firstOrNull { it.startsWith("TracerPid:") }
            ?.substringAfter(':')?.trim()?.toIntOrNull() ?: 0
    } catch (e: Exception) {
        0
    }

    private fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

    /**
     * Any single match among fingerprint, model and hardware counts as an emulator.
     */
    private fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Android SDK built for") || Build.HARDWARE in setOf("goldfish", "ranchu")
}
