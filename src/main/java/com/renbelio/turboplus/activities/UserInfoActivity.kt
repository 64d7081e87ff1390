/*
 * Shows the stored user's name, expiry and active status, and lets the user switch servers by
 * going back to a login screen. onCreate binds the views, wires the buttons and fills the text
 * once from AppStorage.userInfo and the UnitVPrefs preferences. The user-info object's field names
 * are not fixed, so findPropertyValue probes several field or getter names by reflection.
 * formatDate then turns whatever value comes back (seconds, milliseconds or one of several string
 * layouts) into dd/MM/yyyy HH:mm. The server switch asks for confirmation, fetches the login type
 * from the panel URL on a background coroutine and opens the matching login activity in a fresh
 * task.
 */
package com.renbelio.turboplus.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.LoginTypeResponse
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.UrlManager
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoActivity : AppCompatActivity() {
    
    private lateinit var txtUsuario: TextView
    private lateinit var txtVencimento: TextView
    private lateinit var txtStatus: TextView
    private lateinit var txtDiasRestantes: TextView
    private lateinit var btnVoltar: ImageButton
    private lateinit var btnFechar: Button
    private lateinit var btnTrocarServidor: Button
    /**
     * Read once when the activity object is constructed, so a URL change made later in this
     * screen's life is not seen by fetchLoginTypeAndNavigate.
     */
    private val panelBaseUrl = UrlManager.getPanelBaseUrl()
    
    /**
     * The order matters: views must be bound by initViews before listeners are set or text is
     * written, since all view fields are lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        
        initViews()
        setupClickListeners()
        loadUserInfo()
    }
    
    private fun initViews() {
        txtUsuario = findViewById(R.id.txtUsuario)
        txtVencimento = findViewById(R.id.txtVencimento)
        txtStatus = findViewById(R.id.txtStatus)
        txtDiasRestantes = findViewById(R.id.txtDiasRestantes)
        btnVoltar = findViewById(R.id.btnVoltar)
        btnFechar = findViewById(R.id.btnFechar)
        btnTrocarServidor = findViewById(R.id.btnTrocarServidor)
    }
    
    private fun setupClickListeners() {
        btnVoltar.setOnClickListener {
            finish()
        }
        
        btnFechar.setOnClickListener {
            finish()
        }
        
        btnTrocarServidor.setOnClickListener {
            showTrocarServidorConfirmation()
        }
    }
    
    /**
     * Fills the screen once; nothing here reloads if AppStorage.userInfo changes while the
     * activity is open.
     */
    private fun loadUserInfo() {
        val userInfo = AppStorage.userInfo
        
        // Username
        val sharedPrefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // Falls back to "Desconhecido" only when the key is absent from UnitVPrefs.
        val username = sharedPrefs.getString("username", "Desconhecido")
        txtUsuario.text = "Usuário: $username"
        
        if (userInfo != null) {
            // ===== VENCIMENTO - TENTAR DIFERENTES PROPRIEDADES =====
            try {
                val expValue = findPropertyValue(userInfo, arrayOf("exp_date", "expDate", "expiration", "expiration_date"))
                Log.d("UserInfoActivity", "Data encontrada: $expValue (tipo: ${expValue?.javaClass?.simpleName})")
                
                // A numeric zero prints as "0", so both 0 and the zero-date string count as "not
                // defined" rather than being formatted.
                if (expValue != null && expValue.toString() != "0" && expValue.toString() != "0000-00-00") {
                    val formattedDate = formatDate(expValue)
                    txtVencimento.text = "Vencimento: $formattedDate"
                    Log.d("UserInfoActivity", "Data formatada: $formattedDate")
                } else {
                    txtVencimento.text = "Vencimento: Não definido"
                }
            } catch (e: Exception) {
                Log.e("UserInfoActivity", "Erro ao processar data", e)
                txtVencimento.text = "Vencimento: Dados indisponíveis"
            }
            
            // ===== STATUS - TENTAR DIFERENTES PROPRIEDADES =====
            try {
                // A status value of null, or of an unexpected type, maps to false and shows
                // "Inativo"; "Desconhecido" appears only when an exception is thrown.
                val statusValue = findPropertyValue(userInfo, arrayOf("active", "status", "isActive", "is_active", "valid"))
                // Examples: true is active, 1.0 becomes 1 and is active, "ACTIVE" is active by the
                // case-insensitive match, while "0" and 2 are inactive.
                val isActive = when (statusValue) {
                    is Boolean -> statusValue
                    is Number -> statusValue.toInt() == 1
                    is String -> statusValue == "1" || statusValue.equals("active", ignoreCase = true)
                    else -> false
                }
                txtStatus.text = if (isActive) "Status: Ativo" else "Status: Inativo"
            } catch (e: Exception) {
                txtStatus.text = "Status: Desconhecido"
            }
            
            // The days-remaining row is hidden in both branches, so it never shows on this screen.
            txtDiasRestantes.visibility = View.GONE
            
        } else {
            txtVencimento.text = "Vencimento: Dados não carregados"
            txtStatus.text = "Status: Desconhecido"
            txtDiasRestantes.visibility = View.GONE
        }
    }

/**
 * The branch is chosen by the value's runtime type. A Long or digit string below 10000000000 is
 * read as seconds and multiplied by 1000, so 1700000000 becomes 1700000000000 ms. Larger values
 * are taken as milliseconds already. Any exception not caught inside a branch ends in "Data
 * inválida".
 */
private fun formatDate(dateValue: Any?): String {
    return try {
        // This return leaves formatDate directly, skipping the when below.
        if (dateValue == null) return "Data inválida"
        
        when (dateValue) {
            is Long -> {
                // 10000000000 seconds lies centuries ahead while the same count in milliseconds is
                // only months after the epoch, so this threshold tells the two units apart.
                if (dateValue < 10000000000L) {
                    // Converter de segundos para milissegundos
                    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        .format(Date(dateValue * 1000))
                } else {
                    // Já está em milissegundos
                    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        .format(Date(dateValue))
                }
            }
            
            is Int -> {
                // Unix timestamp em segundos
                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                    .format(Date(dateValue * 1000L))
            }
            
            is String -> {
                Log.d("UserInfoActivity", "Formatando string: $dateValue")
                
                when {
                    // 1. Formato YYYYMMDD (8 caracteres) → DD/MM/YYYY HH:mm
                    dateValue.length == 8 && dateValue.all { it.isDigit() } && dateValue != "00000000" -> {
                        val inputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                        val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        try {
                            val date = inputFormat.parse(dateValue)
                            // SimpleDateFormat is lenient by default, so an out-of-range month or
                            // day rolls over instead of throwing. The substring fallback runs only
                            // when parsing actually fails.
                            outputFormat.format(date)
                        } catch (e: Exception) {
                            "${dateValue.substring(6,8)}/${dateValue.substring(4,6)}/${dateValue.substring(0,4)} 23:59"
                        }
                    }
                    
                    // 2. Formato YYYY-MM-DD → DD/MM/YYYY HH:mm
                    dateValue.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) -> {
                        // The same approach for dashed dates; the fallback picks characters 8-10,
                        // 5-7 and 0-4, so "yyyy-MM-dd" is rearranged to day/month/year.
                        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        try {
                            val date = inputFormat.parse(dateValue)
                            outputFormat.format(date)
                        } catch (e: Exception) {
                            "${dateValue.substring(8,10)}/${dateValue.substring(5,7)}/${dateValue.substring(0,4)} 23:59"
                        }
                    }
                    
                    // 3. Formato DD/MM/YYYY (já formatado) → manter com hora
                    dateValue.matches(Regex("\\d{2}/\\d{2}/\\d{4}")) -> {
                        "$dateValue 23:59"
                    }
                    
                    // 4. Formato DD/MM/YYYY HH:MM (já formatado com hora)
                    dateValue.matches(Regex("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}")) -> {
                        // Already in the output layout, so it is returned unchanged.
                        dateValue
                    }
                    
                    // 5. Apenas números (Unix timestamp como string)
                    dateValue.all { it.isDigit() } && dateValue.length in 8..13 -> {
                        // Covers 9 to 13 digit strings, and "00000000". A 13-digit value such as
                        // "1700000000000" is at least 10000000000 and is used as milliseconds.
                        try {
                            val timestamp = dateValue.toLong()
                            if (timestamp < 10000000000L) {
                                // Converter de segundos para milissegundos
                                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                                    .format(Date(timestamp * 1000))
                            } else {
                                // Já está em milissegundos
                                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                                    .format(Date(timestamp))
                            }
                        } catch (e: Exception) {
                            dateValue // Retorna original se falhar
                        }
                    }
                    
                    // 6. Tentar outros formatos comuns
                    else -> {
                        try {
                            // Each pattern is tried in turn. The first successful parse returns
                            // from formatDate itself, because the return sits in a plain for loop
                            // rather than a lambda.
                            val formats = arrayOf(
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd HH:mm",
                                "dd/MM/yyyy HH:mm:ss",
                                "dd/MM/yyyy HH:mm"
                            )
                            
                            for (format in formats) {
                                try {
                                    val sdf = SimpleDateFormat(format, Locale.getDefault())
                                    val date = sdf.parse(dateValue)
                                    if (date != null) {
                                        return SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date)
                                    }
                                } catch (e: Exception) {
                                    // Continua com o próximo formato
                                }
                            }
                            // A string no pattern accepts is shown as received rather than as an
                            // error.
                            dateValue // Retorna original se nenhum formato funcionar
                        } catch (e: Exception) {
                            dateValue
                        }
                    }
                }
            }
            
            else -> {
                Log.d("UserInfoActivity", "Tipo não tratado: ${dateValue.javaClass.simpleName}")
                // Types other than Long, Int and String, such as Double, are shown through
                // toString without any conversion.
                dateValue.toString()
            }
        }
    } catch (e: Exception) {
        Log.e("UserInfoActivity", "Erro ao formatar data: $dateValue", e)
        "Data inválida"
    }
}
    
    // ===== FUNÇÃO AUXILIAR PARA ENCONTRAR PROPRIEDADES =====
    private fun findPropertyValue(obj: Any, propertyNames: Array<String>): Any? {
        // Names are tried in array order, and the first that resolves wins even if its value is
        // null. In that case later names are not tried.
        for (propName in propertyNames) {
            try {
                // Tentar via reflection
                val field: Field = obj.javaClass.getDeclaredField(propName)
                field.isAccessible = true
                return field.get(obj)
            } catch (e: NoSuchFieldException) {
                // Tentar via método getter
                try {
                    // Only a missing field leads to the getter attempt. For example, "exp_date"
                    // becomes "getExp_date" and "isActive" becomes "getIsActive", and getMethod
                    // finds public methods only. Any other reflection error skips the getter and
                    // moves to the next name.
                    val getterName = "get${propName.replaceFirstChar { it.uppercaseChar() }}"
                    val method = obj.javaClass.getMethod(getterName)
                    return method.invoke(obj)
                } catch (e2: Exception) {
                    // Continua tentando outras propriedades
                }
            } catch (e: Exception) {
                // Continue
            }
        }
        return null
    }
    
    private fun showTrocarServidorConfirmation() {
        // The negative button has a null listener, so it only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle("Trocar de Servidor")
            .setMessage("Deseja trocar de servidor? Você será redirecionado para a tela de login.")
            .setPositiveButton("Sim") { dialog, _ ->
                // Buscar login_type e navegar
                fetchLoginTypeAndNavigate()
                // Dismissing right after the call is fine because the fetch runs on its own
                // coroutine and does not wait on the dialog.
                dialog.dismiss()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

private fun fetchLoginTypeAndNavigate() {
        // Network work runs on the IO dispatcher, and the failure paths switch to Main before
        // navigating.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            try {
                val apiService = com.renbelio.turboplus.network.RetrofitClient.getApiForUrl(panelBaseUrl)
                val response = apiService.getLoginType()
                
                if (response.isSuccessful) {
                    // If the body is null, the use block is skipped and no navigation happens.
                    response.body()?.use { body ->
                        val responseText = body.string()
                        val loginResponse = Gson().fromJson(responseText, LoginTypeResponse::class.java)
                        navigateToLoginScreen(loginResponse.type)
                    }
                } else {
                    Log.w("UserInfoActivity", "Falha ao buscar tipo de login via API unificada")
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        // An unsuccessful HTTP response falls back to the first login type.
                        navigateToLoginScreen("login1")
                    }
                }
            } catch (e: Exception) {
                Log.e("UserInfoActivity", "Erro ao buscar tipo de login: ${e.message}")
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    // Any exception, including a network or parse error, also falls back to
                    // "login1".
                    navigateToLoginScreen("login1")
                }
            }
        }
    }
    
    private fun navigateToLoginScreen(loginType: String) {
        // Only "login2" selects LoginActivityUs; every other string, including "login1", opens
        // LoginActivity.
        val activity = when (loginType) {
            "login2" -> LoginActivityUs::class.java    // ← Para tipo 2
            "login1" -> LoginActivity::class.java      // ← Para tipo 1
            else -> LoginActivity::class.java          // ← Fallback
        }
        
        // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh task with every
        // earlier activity removed, so back cannot return to this screen.
        val intent = Intent(this, activity).apply {
            // Flags para limpar a pilha de activities
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }
    
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-down of Back is consumed and closes the screen. The key-up and all other
        // keys go to the default handling.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish() // ← APENAS FECHA A JANELA
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
