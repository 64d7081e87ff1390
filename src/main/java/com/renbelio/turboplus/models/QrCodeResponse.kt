package com.renbelio.turboplus.models

data class QrCodeResponse(
    val success: Boolean,
    val device_id: String?, // ID do dispositivo
    val pay_url: String?, // URL de pagamento
    val qr_code_url: String?, // URL da imagem QR code
    val message: String?, // Mensagem de status
    val error: String?
)
