/*
 * Picks a working server address for the stored credentials and keeps a matching playback
 * configuration in SharedPreferences. `checkAndUpdateDns` asks the panel for candidate addresses
 * and tries each one with the saved username and password. The first one that reports an Active
 * user is saved under "baseUrl", and its configuration is fetched from the panel and written under
 * the DNS_* keys, or defaults are written if that fetch fails. `getCurrentDnsConfig`,
 * `hasDnsConfig` and `clearDnsConfig` read, test and remove those same keys.
 * `saveDnsConfigFromResponse` does the same parse-and-store work for a response body that the
 * caller already holds.
 */
package com.renbelio.turboplus.utils

import android.content.SharedPreferences
import android.util.JsonToken
import android.util.Log
import com.google.gson.Gson
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.network.RetrofitClient
import java.io.StringReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object DnsChecker {

	fun checkAndUpdateDns(
		sharedPreferences: SharedPreferences,
		onResult: (String?) -> Unit
	) {
		// Runs in a new IO scope that is tied to no lifecycle and returns no handle, so the work
		// cannot be cancelled from outside. `onResult` is invoked on an IO thread, so callers that
		// touch UI must switch threads themselves.
		CoroutineScope(Dispatchers.IO).launch {
			try {
				val repo = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
				val dnsResponse = repo.getRenbeLio()

				// When the panel call fails, the caller gets the previously stored "baseUrl",
				// which may be null on first use.
				if (!dnsResponse.isSuccessful) {
					Log.e("DnsChecker", "❌ Erro ao buscar DNS via API: ${dnsResponse.code()}")
					onResult(sharedPreferences.getString("baseUrl", null))
					return@launch
				}

				val dnsList: List<String> = dnsResponse.body() ?: emptyList()

				if (dnsList.isEmpty()) {
					Log.w("DnsChecker", "⚠️ Lista de DNS vazia")
					onResult(sharedPreferences.getString("baseUrl", null))
					return@launch
				}

				Log.d("DnsChecker", "📡 Encontradas ${dnsList.size} DNS")

				val user = sharedPreferences.getString("username", null)
				val pass = sharedPreferences.getString("password", null)

				// Missing credentials report null rather than the stored address, unlike the other
				// failure paths.
				if (user.isNullOrBlank() || pass.isNullOrBlank()) {
					Log.e("DnsChecker", "❌ Credenciais ausentes")
					onResult(null)
					return@launch
				}

				var isValidDnsFound = false

				// Candidates are tried in the order the panel returns them, and the first one
				// whose user status is "Active" (in any letter case) wins.
				for (dns in dnsList) {
					try {
						Log.d("DnsChecker", "🔍 Testando DNS: $dns")
						val api = RetrofitClient.getApiForUrl(dns)
						val response = api.getUserInfo(user, pass)

						if (response.isSuccessful) {
							// `use` closes the response body even when `return@launch` leaves the
							// inline lambda early.
							response.body()?.use { body ->
								val rawJson = body.string()
								val parsedResponse = Gson().fromJson(rawJson, UserApiResponse::class.java)
								val userInfo = parsedResponse.userInfo

								if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
									Log.i("DnsChecker", "✅ DNS válida: $dns")
									// The address is stored before the configuration fetch, so it
									// persists even if that fetch returns null.
									sharedPreferences.edit().putString("baseUrl", dns).apply()
									val dnsConfig = getDnsConfigFromPanel(dns)
									if (dnsConfig != null) {
										Log.d("DnsChecker", "🎯 Configuração carregada: ${dnsConfig.title}")
										saveDnsConfigToPreferences(sharedPreferences, dnsConfig)
									} else {
										Log.w("DnsChecker", "⚠️ Sem configuração específica, usando padrão")
										saveDefaultDnsConfig(sharedPreferences)
									}

									isValidDnsFound = true
									onResult(dns)
									return@launch
								}
							}
						}
					} catch (e: Exception) {
						// A network or parse error on one candidate is logged and the loop moves
						// on to the next one.
						Log.w("DnsChecker", "❌ Erro testando DNS $dns: ${e.message}")
					}
				}

				if (!isValidDnsFound) {
					Log.w("DnsChecker", "⚠️ Nenhuma DNS válida encontrada")
					// If no candidate validated, the configuration is refreshed for the stored
					// address. If that refresh fails, the DNS_* keys keep their earlier values.
					val currentDns = sharedPreferences.getString("baseUrl", null)
					if (currentDns != null) {
						val dnsConfig = getDnsConfigFromPanel(currentDns)
						if (dnsConfig != null) {
							saveDnsConfigToPreferences(sharedPreferences, dnsConfig)
						}
					}
					onResult(currentDns)
				}

			} catch (e: Exception) {
				Log.e("DnsChecker", "❌ Falha geral ao verificar DNS: ${e.message}")
				onResult(sharedPreferences.getString("baseUrl", null))
			}
		}
	}

	/**
	 * Busca a configuração DNS específica para uma URL
	 */
	private suspend fun getDnsConfigFromPanel(dnsUrl: String): DnsConfig? {
		// Any exception, including malformed JSON, yields null. Both callers then fall back to
		// defaults or to the stored values.
		return try {
			Log.d("DnsChecker", "📡 Buscando configuração para DNS: $dnsUrl")

			val repo = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
			val response = repo.getDnsConfig(dnsUrl = dnsUrl)

			if (!response.isSuccessful) {
				Log.w("DnsChecker", "⚠️ Falha ao buscar configuração DNS: ${response.code()}")
				return null
			}

			val bodyString = response.body()?.string()
			Log.d("DnsChecker", "✅ Resposta da configuração DNS: $bodyString")

			if (bodyString == null) return null

			// Parse JSON response
			val configJson = android.util.JsonReader(StringReader(bodyString)).use { reader ->
				var success = false
				var dnsConfigJson: String? = null

				reader.beginObject()
				while (reader.hasNext()) {
					when (reader.nextName()) {
						"success" -> success = reader.nextBoolean()
						"dns_config" -> {
							reader.beginObject()
							val sb = StringBuilder("{")
							var first = true
							while (reader.hasNext()) {
								if (!first) sb.append(",")
								first = false
								val name = reader.nextName()
								sb.append("${JSONObject.quote(name)}:")
								when (reader.peek()) {
									JsonToken.STRING -> sb.append(JSONObject.quote(reader.nextString()))
									JsonToken.NUMBER -> sb.append(reader.nextDouble())
									JsonToken.BOOLEAN -> sb.append(reader.nextBoolean())
									else -> { reader.skipValue(); sb.append("null") }
								}
							}
							reader.endObject()
							sb.append("}")
							dnsConfigJson = sb.toString()
						}
						else -> reader.skipValue()
					}
				}
				reader.endObject()

				if (success) dnsConfigJson else null
			}

			if (configJson == null) return null

			// Convert to DnsConfig object
			val configMap = mutableMapOf<String, Any>()
			// The second pass reads numbers back with `nextLong`, so 8000.0 becomes 8000L. A
			// fractional value such as 2.5 makes `nextLong` throw, and the outer catch turns that
			// into null. Null entries are skipped, so their fields take the defaults below.
			android.util.JsonReader(StringReader(configJson)).use { reader ->
				reader.beginObject()
				while (reader.hasNext()) {
					val name = reader.nextName()
					when (reader.peek()) {
						JsonToken.STRING -> configMap[name] = reader.nextString()
						JsonToken.NUMBER -> configMap[name] = reader.nextLong()
						JsonToken.BOOLEAN -> configMap[name] = reader.nextBoolean()
						else -> reader.skipValue()
					}
				}
				reader.endObject()
			}

			// For example, the body
			// {"success":true,"dns_config":{"id":3,"read_timeout":5000,"x":[1]}} yields id 3 and
			// readTimeout 5000, while every other field takes its default and url takes `dnsUrl`.
			DnsConfig(
				id = (configMap["id"] as? Long)?.toInt() ?: 0,
				title = configMap["title"] as? String ?: "Configuração Padrão",
				url = configMap["url"] as? String ?: dnsUrl,
				streamFormat = configMap["stream_format"] as? String ?: "m3u8",
				backupFormats = configMap["backup_formats"] as? String ?: "ts,mp4,mkv",
				connectionTimeout = configMap["connection_timeout"] as? Long ?: 8000,
				readTimeout = configMap["read_timeout"] as? Long ?: 8000,
				enableAutoRetry = configMap["enable_auto_retry"] as? Boolean ?: false,
				maxRetries = (configMap["max_retries"] as? Long)?.toInt() ?: 0,
				isActive = configMap["is_active"] as? Boolean ?: true
			)

		} catch (e: Exception) {
			Log.e("DnsChecker", "❌ Erro ao buscar configuração DNS: ${e.message}")
			null
		}
	}

	/**
	 * Salva a configuração DNS nas SharedPreferences
	 */
	private fun saveDnsConfigToPreferences(
		sharedPreferences: SharedPreferences,
		dnsConfig: DnsConfig
	) {
		// `id` and `url` are not stored. The address lives separately under "baseUrl".
		sharedPreferences.edit().apply {
			putString("DNS_CONFIG_TITLE", dnsConfig.title)
			putString("DNS_STREAM_FORMAT", dnsConfig.streamFormat)
			putString("DNS_BACKUP_FORMATS", dnsConfig.backupFormats)
			putLong("DNS_CONNECTION_TIMEOUT", dnsConfig.connectionTimeout)
			putLong("DNS_READ_TIMEOUT", dnsConfig.readTimeout)
			putBoolean("DNS_ENABLE_AUTO_RETRY", dnsConfig.enableAutoRetry)
			putInt("DNS_MAX_RETRIES", dnsConfig.maxRetries)
			putBoolean("DNS_IS_ACTIVE", dnsConfig.isActive)
			apply()
		}
		Log.d("DnsChecker", "💾 Configuração salva: ${dnsConfig.title} - ${dnsConfig.streamFormat}")
	}

	/**
	 * Salva uma configuração padrão quando não há configuração específica
	 */
	private fun saveDefaultDnsConfig(sharedPreferences: SharedPreferences) {
		// These literals must stay in step with the fallbacks in `getCurrentDnsConfig` and in both
		// parsers, or the defaults would differ depending on which path wrote them.
		sharedPreferences.edit().apply {
			putString("DNS_CONFIG_TITLE", "Configuração Padrão")
			putString("DNS_STREAM_FORMAT", "m3u8")
			putString("DNS_BACKUP_FORMATS", "ts,mp4,mkv")
			putLong("DNS_CONNECTION_TIMEOUT", 8000)
			putLong("DNS_READ_TIMEOUT", 8000)
			putBoolean("DNS_ENABLE_AUTO_RETRY", false)
			putInt("DNS_MAX_RETRIES", 0)
			putBoolean("DNS_IS_ACTIVE", true)
			apply()
		}
		Log.d("DnsChecker", "⚙️ Configuração padrão salva")
	}

	/**
	 * Obtém a configuração DNS atual das SharedPreferences
	 */
	fun getCurrentDnsConfig(prefs: SharedPreferences): DnsConfig {
		// Rebuilds the configuration from the DNS_* keys and "baseUrl". Each missing key yields
		// the same default the writers use, so this returns a full object even on an empty store.
		return DnsConfig(
			id = 0, // Não armazenado nas preferences
			title = prefs.getString("DNS_CONFIG_TITLE", "Configuração Padrão") ?: "Configuração Padrão",
			url = prefs.getString("baseUrl", "") ?: "",
			streamFormat = prefs.getString("DNS_STREAM_FORMAT", "m3u8") ?: "m3u8",
			backupFormats = prefs.getString("DNS_BACKUP_FORMATS", "ts,mp4,mkv") ?: "ts,mp4,mkv",
			connectionTimeout = prefs.getLong("DNS_CONNECTION_TIMEOUT", 8000),
			readTimeout = prefs.getLong("DNS_READ_TIMEOUT", 8000),
			enableAutoRetry = prefs.getBoolean("DNS_ENABLE_AUTO_RETRY", false),
			maxRetries = prefs.getInt("DNS_MAX_RETRIES", 0),
			isActive = prefs.getBoolean("DNS_IS_ACTIVE", true)
		)
	}

	/**
	 * Verifica se existem configurações DNS salvas
	 */
	fun hasDnsConfig(prefs: SharedPreferences): Boolean {
		// Only the stream-format key is checked. It is written by every save path and removed by
		// `clearDnsConfig`.
		return prefs.contains("DNS_STREAM_FORMAT")
	}

	/**
	 * Limpa todas as configurações DNS salvas
	 */
	fun clearDnsConfig(prefs: SharedPreferences) {
		// "baseUrl" and the credentials are left in place, so a later check can still fall back to
		// the stored address.
		prefs.edit().apply {
			remove("DNS_CONFIG_TITLE")
			remove("DNS_STREAM_FORMAT")
			remove("DNS_BACKUP_FORMATS")
			remove("DNS_CONNECTION_TIMEOUT")
			remove("DNS_READ_TIMEOUT")
			remove("DNS_ENABLE_AUTO_RETRY")
			remove("DNS_MAX_RETRIES")
			remove("DNS_IS_ACTIVE")
			apply()
		}
		Log.d("DnsChecker", "🧹 Configuração DNS limpa")
	}

	/**
	 * Salva a configuração DNS a partir de uma resposta JSON
	 */
	fun saveDnsConfigFromResponse(
		prefs: SharedPreferences,
		responseBody: String
	) {
		// Uses the same two-pass parse as `getDnsConfigFromPanel`, but it writes preferences
		// directly instead of returning a `DnsConfig`.
		try {
			Log.d("DnsChecker", "💾 Salvando configuração DNS da resposta...")

			// Parse JSON using Android JsonReader
			val configJson = android.util.JsonReader(StringReader(responseBody)).use { reader ->
				var success = false
				var dnsConfigJson: String? = null

				reader.beginObject()
				while (reader.hasNext()) {
					when (reader.nextName()) {
						"success" -> success = reader.nextBoolean()
						"dns_config" -> {
							reader.beginObject()
							val sb = StringBuilder("{")
							var first = true
							while (reader.hasNext()) {
								if (!first) sb.append(",")
								first = false
								val name = reader.nextName()
								sb.append("${JSONObject.quote(name)}:")
								when (reader.peek()) {
									JsonToken.STRING -> sb.append(JSONObject.quote(reader.nextString()))
									JsonToken.NUMBER -> sb.append(reader.nextDouble())
									JsonToken.BOOLEAN -> sb.append(reader.nextBoolean())
									else -> { reader.skipValue(); sb.append("null") }
								}
							}
							reader.endObject()
							sb.append("}")
							dnsConfigJson = sb.toString()
						}
						else -> reader.skipValue()
					}
				}
				reader.endObject()

				if (success) dnsConfigJson else null
			}

			// Either "success" is not true or there is no "dns_config" object, and in both cases
			// the defaults replace whatever was stored before.
			if (configJson == null) {
				Log.w("DnsChecker", "⚠️ Resposta não contém configuração DNS válida")
				saveDefaultDnsConfig(prefs)
				return
			}

			// Convert to map
			val configMap = mutableMapOf<String, Any>()
			android.util.JsonReader(StringReader(configJson)).use { reader ->
				reader.beginObject()
				while (reader.hasNext()) {
					val name = reader.nextName()
					when (reader.peek()) {
						JsonToken.STRING -> configMap[name] = reader.nextString()
						JsonToken.NUMBER -> configMap[name] = reader.nextLong()
						JsonToken.BOOLEAN -> configMap[name] = reader.nextBoolean()
						else -> reader.skipValue()
					}
				}
				reader.endObject()
			}

			// Save to SharedPreferences
			prefs.edit().apply {
				// Absent or mistyped fields fall back per key. For example, {"title":"A"} stores
				// title "A" with format "m3u8" and timeouts of 8000.
				putString("DNS_CONFIG_TITLE", configMap["title"] as? String ?: "Configuração Padrão")
				putString("DNS_STREAM_FORMAT", configMap["stream_format"] as? String ?: "m3u8")
				putString("DNS_BACKUP_FORMATS", configMap["backup_formats"] as? String ?: "ts,mp4,mkv")
				putLong("DNS_CONNECTION_TIMEOUT", configMap["connection_timeout"] as? Long ?: 8000)
				putLong("DNS_READ_TIMEOUT", configMap["read_timeout"] as? Long ?: 8000)
				putBoolean("DNS_ENABLE_AUTO_RETRY", configMap["enable_auto_retry"] as? Boolean ?: false)
				putInt("DNS_MAX_RETRIES", (configMap["max_retries"] as? Long)?.toInt() ?: 0)
				putBoolean("DNS_IS_ACTIVE", configMap["is_active"] as? Boolean ?: true)
				apply()
			}

			Log.d("DnsChecker", "✅ Configuração DNS salva com sucesso: ${configMap["title"]}")

		} catch (e: Exception) {
			// Any parse failure, including a fractional number that `nextLong` rejects, results in
			// the defaults being written.
			Log.e("DnsChecker", "❌ Erro ao salvar configuração DNS: ${e.message}")
			saveDefaultDnsConfig(prefs)
		}
	}
}
