/*
 * Holds one server-provided stream configuration, with every field filled from a required JSON key
 * by DnsConfigManager.
 */
package com.renbelio.turboplus.utils

data class DnsConfig(
    val id: Int,
    val title: String,
    val url: String,
    val streamFormat: String,
    val backupFormats: String,
    val connectionTimeout: Long,
    val readTimeout: Long,
    val enableAutoRetry: Boolean,
    val maxRetries: Int,
    val isActive: Boolean
)
