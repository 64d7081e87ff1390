/*
 * Fetches the streaming flow configuration through StreamFlowManager on an IO coroutine. The
 * result is applied on the main thread, or the manager's default is applied if any exception
 * occurs, and then the caller's callback runs. Process-wide flags throttle repeat loads and block
 * overlapping ones. A reload clears the manager cache and the loaded flag, then goes through the
 * same load path. The remaining methods read these flags and the manager's current config into
 * maps, or hand URL building to the manager while logging a masked preview.
 */
package com.renbelio.turboplus.services

import android.content.Context
import android.util.Log
import com.renbelio.turboplus.streaming.StreamFlowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serviço para gerenciar a configuração do fluxo de streaming
 */
object StreamFlowService {
    
    private const val TAG = "StreamFlowService"
    /**
     * Becomes true only after a successful load; a failed load leaves it as it was.
     */
    private var isConfigLoaded = false
    /**
     * Set before the coroutine starts and cleared on the main thread in both the success and the
     * failure branch; these fields are plain vars with no synchronization.
     */
    private var isLoading = false
    /**
     * Stamped when an attempt starts, not when it finishes, so the throttle window counts from the
     * start of loading.
     */
    private var lastLoadAttempt = 0L
    /**
     * Example: a load that starts at t=0 and succeeds means a call at t=30000 returns true at
     * once, while a call at t=61000 starts a new fetch.
     */
    private const val MIN_LOAD_INTERVAL = 60000L // 1 minuto entre tentativas
    
    /**
     * Carrega a configuração do fluxo se necessário
     */
    fun loadStreamFlowConfig(context: Context, onComplete: (Boolean) -> Unit = {}) {
        val currentTime = System.currentTimeMillis()
        
        // Evitar carregamentos muito frequentes
        if (isConfigLoaded && (currentTime - lastLoadAttempt) < MIN_LOAD_INTERVAL) {
            Log.d(TAG, "📋 Configuração já carregada recentemente")
            onComplete(true)
            return
        }
        
        // Evitar carregamentos simultâneos
        if (isLoading) {
            Log.d(TAG, "⏳ Configuração já está sendo carregada...")
            return
        }
        
        isLoading = true
        lastLoadAttempt = currentTime
        
        Log.d(TAG, "🔄 Iniciando carregamento da configuração do fluxo...")
        
        // A fresh scope is made on each call, so the coroutine is bound to no lifecycle and
        // nothing here can cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "📡 Buscando configuração da DNS atual...")
                
                val loadedConfig = StreamFlowManager.loadConfigFromCurrentDns(context)
                
                // The config and flags are applied on Main, so onComplete always runs on the main
                // thread.
                withContext(Dispatchers.Main) {
                    // Aplicar a configuração carregada
                    StreamFlowManager.setCustomFlowConfig(loadedConfig)
                    isConfigLoaded = true
                    isLoading = false
                    
                    Log.d(TAG, "✅ Configuração do fluxo carregada com sucesso!")
                    logConfigInfo(loadedConfig)
                    
                    onComplete(true)
                }
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Erro ao carregar configuração do fluxo: ${e.message}")
                e.printStackTrace()
                
                withContext(Dispatchers.Main) {
                    isLoading = false
                    
                    // Usar configuração padrão em caso de erro
                    val defaultConfig = StreamFlowManager.getDefaultFlowConfig()
                    StreamFlowManager.setCustomFlowConfig(defaultConfig)
                    
                    onComplete(false)
                    Log.w(TAG, "⚙️ Usando configuração padrão devido ao erro")
                }
            }
        }
    }
    
    /**
     * Força o recarregamento da configuração
     */
    fun reloadStreamFlowConfig(context: Context, onComplete: (Boolean) -> Unit = {}) {
        Log.d(TAG, "🔄 Forçando recarregamento da configuração da DNS...")
        // Clearing the cache and the flag skips the throttle check, but an in-progress load still
        // makes this call return without a callback.
        StreamFlowManager.clearCache()
        isConfigLoaded = false
        loadStreamFlowConfig(context, onComplete)
    }
    
    /**
     * Verifica se a configuração foi carregada
     */
    fun isConfigLoaded(): Boolean = isConfigLoaded
    
    /**
     * Obtém informações sobre a configuração atual
     */
    fun getCurrentConfigInfo(): Map<String, Any> {
        val config = StreamFlowManager.getCurrentFlowConfig()
        return mapOf(
            "config_name" to config.configName,
            "formats" to config.formats,
            "schemes" to config.schemes,
            "priority_order" to config.priorityOrder,
            "connection_timeout" to config.connectionTimeout,
            "read_timeout" to config.readTimeout,
            "enable_auto_retry" to config.enableAutoRetry,
            "max_retries" to config.maxRetries,
            "retry_delay" to config.retryDelay,
            "is_active" to config.isActive,
            "is_config_loaded" to isConfigLoaded,
            "is_custom_config" to StreamFlowManager.isUsingCustomConfig()
        )
    }
    
    /**
     * Gera URLs de stream com a configuração atual
     */
    fun generateStreamUrls(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int
    ): List<String> {
        // This only warns; the manager builds URLs from whatever config it currently holds.
        if (!isConfigLoaded) {
            Log.w(TAG, "⚠️ Configuração não carregada, usando configuração padrão")
        }
        
        val urls = StreamFlowManager.generateStreamUrlsWithFallback(baseUrl, user, pass, streamId)
        
        Log.d(TAG, "🔗 Geradas ${urls.size} URLs para stream $streamId")
        // Only the first three URLs are logged, and the returned list is left unmasked; an empty
        // password is skipped because replacing an empty string would put the mask between every
        // character.
        urls.take(3).forEachIndexed { index, url ->
            // Keep the password out of the log output
            val safeUrl = if (pass.isEmpty()) url else url.replace(pass, "***")
            Log.d(TAG, "   ${index + 1}. $safeUrl")
        }
        if (urls.size > 3) {
            Log.d(TAG, "   ... e mais ${urls.size - 3} URLs")
        }
        
        return urls
    }
    
    /**
     * Obtém estatísticas do fluxo
     */
    fun getFlowStats(): Map<String, Any> {
        // last_load_attempt is epoch milliseconds, or 0 if no load was ever attempted.
        return mapOf(
            "config_loaded" to isConfigLoaded,
            "last_load_attempt" to lastLoadAttempt,
            "is_loading" to isLoading,
            "using_custom_config" to StreamFlowManager.isUsingCustomConfig()
        )
    }
    
    /**
     * Log detalhado da configuração
     */
    private fun logConfigInfo(config: StreamFlowManager.StreamFlowConfig) {
        // This is called only from the success branch, so the default config is never logged here.
        Log.d(TAG, "🎯 CONFIGURAÇÃO DO FLUXO CARREGADA:")
        Log.d(TAG, "   📝 Nome: ${config.configName}")
        Log.d(TAG, "   📦 Formatos: ${config.formats}")
        Log.d(TAG, "   🔗 Schemes: ${config.schemes}")
        Log.d(TAG, "   🎯 Prioridade: ${config.priorityOrder}")
        Log.d(TAG, "   ⏱️ Timeout: ${config.connectionTimeout}ms")
        Log.d(TAG, "   🔄 Retry: ${config.enableAutoRetry} (${config.maxRetries} tentativas)")
        Log.d(TAG, "   ✅ Ativo: ${config.isActive}")
        Log.d(TAG, "   📋 Descrição: ${config.description}")
    }
}
