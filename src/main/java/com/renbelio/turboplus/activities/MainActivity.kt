package com.renbelio.turboplus.activities

import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.renbelio.turboplus.models.OtaUpdateResponseRenbeLio
import com.renbelio.turboplus.viewmodel.MainViewModel

class MainActivity : AppCompatActivity() {

    internal val viewModel: MainViewModel by viewModels()

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun displayUserInfo() {
    }

    fun showUpdateDialog(updateInfo: OtaUpdateResponseRenbeLio) {
    }
}
