package com.renbelio.turboplus.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.renbelio.turboplus.R
import com.renbelio.turboplus.databinding.ActivityMainBinding
import com.renbelio.turboplus.dialogs.PaymentQrCodeDialog
import com.renbelio.turboplus.dialogs.SubscriptionExpiredDialog
import com.renbelio.turboplus.fragments.BannerFragment
import com.renbelio.turboplus.fragments.CanaisFragment
import com.renbelio.turboplus.fragments.FilmesFragment
import com.renbelio.turboplus.fragments.KidsFragment
import com.renbelio.turboplus.fragments.NativeSportsFragment
import com.renbelio.turboplus.fragments.SeriesFragment
import com.renbelio.turboplus.models.OtaUpdateResponseRenbeLio
import com.renbelio.turboplus.services.StreamFlowService
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Tela principal: a barra de navegação troca os conteúdos em fragment_container (canais ao abrir).
 */
class MainActivity : AppCompatActivity() {

    internal val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory },
        ViewModelExtrasProducer(null, this)
    )

    internal lateinit var binding: ActivityMainBinding
    private val clockHandler = Handler(Looper.getMainLooper())
    private val clockTick = object : Runnable {
        override fun run() {
            binding.txtHoraAtual.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            clockHandler.postDelayed(this, 30_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        checkSecurityLevel()
        loadStoredUserData {}
        clockTick.run()
        StreamFlowService.loadStreamFlowConfig(this)
        setupNavigation()

        if (savedInstanceState == null) {
            val canais = CanaisFragment()
            showFragment(canais)
            binding.fragmentContainer.post { if (canais.view != null) canais.requestInitialFocus() }
        }
        if (intent.getBooleanExtra("SHOW_EXPIRED_DIALOG", false)) {
            SubscriptionExpiredDialog.newInstance(true).show(supportFragmentManager, "SubscriptionExpiredDialog")
        }
    }

    private fun setupNavigation() {
        binding.btnCanais.setOnClickListener { showFragment(CanaisFragment()) }
        binding.btnFilmes.setOnClickListener { showFragment(FilmesFragment()) }
        binding.btnSeries.setOnClickListener { showFragment(SeriesFragment()) }
        binding.btnKids.setOnClickListener { showFragment(KidsFragment()) }
        binding.btnJogos.setOnClickListener { showFragment(NativeSportsFragment()) }
        binding.btnDestaqueSlc.setOnClickListener { showFragment(BannerFragment()) }
        binding.btnNovidadesSlc.setOnClickListener { startActivity(Intent(this, FilmesActivity::class.java)) }
        binding.btnSearch.setOnClickListener { startActivity(Intent(this, SearchActivity::class.java)) }
        binding.inUsuario.setOnClickListener { startActivity(Intent(this, UserInfoActivity::class.java)) }
        binding.btnPaySlc.setOnClickListener {
            PaymentQrCodeDialog.newInstance().show(supportFragmentManager, "PaymentQrCodeDialog")
        }
        binding.imgSair.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Sair")
                .setMessage("Tem certeza que deseja sair do aplicativo?")
                .setPositiveButton("Sim") { _, _ -> finishAffinity() }
                .setNegativeButton("Não") { d, _ -> d.dismiss() }
                .show()
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun displayUserInfo() {
        val userInfo = AppStorage.userInfo
        val expDate = userInfo?.exp_date
        val vencimento = if (expDate != null && expDate > 0) {
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expDate * 1000))
        } else {
            "N/A"
        }
        binding.txtVencimento.text = "Usuário: ${userInfo?.username ?: "-"}  |  Vencimento: $vencimento"
    }

    fun showUpdateDialog(updateInfo: OtaUpdateResponseRenbeLio) {
    }

    override fun onDestroy() {
        clockHandler.removeCallbacks(clockTick)
        super.onDestroy()
    }
}
