/*
 * Detects adult titles by keyword and gates them behind a PIN dialog. Callers test the name with
 * canalEhAdulto and open the content only when solicitarPin's callback receives true.
 */
package com.renbelio.turboplus.utils

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import java.util.Locale

/**
 * Controle parental: títulos adultos (pelo nome) só abrem depois do PIN.
 */
object PinProtector {

    private const val PIN = "0000"

    private val PALAVRAS_ADULTAS = listOf(
        "adult", "xxx", "+18", "18+", "erotic", "erótic", "porn", "sexy", "playboy", "hustler"
    )

    fun canalEhAdulto(nome: String): Boolean {
        val nomeMinusculo = nome.lowercase(Locale.ROOT)
        // Plain substring match on the lowercased name: "Canal XXX HD" becomes "canal xxx hd",
        // which contains "xxx", so it counts as adult.
        return PALAVRAS_ADULTAS.any { nomeMinusculo.contains(it) }
    }

    /**
     * Mostra o pedido de PIN; onResult recebe true só para o PIN certo. Cancelar conta como recusa.
     */
    fun solicitarPin(context: Context, onResult: (Boolean) -> Unit) {
        val campoPin = EditText(context).apply {
            // Numeric keypad with masked digits; the entered text is compared with PIN exactly as
            // typed.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = "PIN"
        }
        AlertDialog.Builder(context)
            .setTitle("Conteúdo adulto")
            .setMessage("Digite o PIN para continuar")
            .setView(campoPin)
            .setPositiveButton("OK") { _, _ -> onResult(campoPin.text.toString() == PIN) }
            .setNegativeButton("Cancelar") { _, _ -> onResult(false) }
            .setOnCancelListener { onResult(false) }
            .show()
    }
}
