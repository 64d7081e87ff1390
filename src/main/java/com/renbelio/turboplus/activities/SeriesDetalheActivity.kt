/*
 * Hosts SeriesDetalheFragment and passes it the Series received under the "serie" extra. The
 * fragment is added only on first creation; on recreation the fragment manager restores the
 * existing one.
 */
package com.renbelio.turboplus.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renbelio.turboplus.R
import com.renbelio.turboplus.fragments.SeriesDetalheFragment
import com.renbelio.turboplus.models.Series

class SeriesDetalheActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detalhe)

        if (savedInstanceState == null) {
            // A missing extra, or one that is not a Series, puts null into the fragment's
            // arguments.
            val serie = intent.getSerializableExtra("serie") as? Series

            val fragment = SeriesDetalheFragment()
            val bundle = Bundle().apply {
                putSerializable("serie", serie)
            }
            fragment.arguments = bundle

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_series, fragment)
                .commit()
        }
    }
}
