package com.renbelio.turboplus.activities

import androidx.appcompat.app.AppCompatActivity

class SeriesPlayerActivity : AppCompatActivity()
