package com.community.mvi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.mvi.MviViewModel

/** A community screen that draws each state its view model sets, like [app.mvi.MviFragment] does for fragments. */
abstract class BaseMviActivity<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> : AppCompatActivity() {

    abstract fun getViewModel(): ViewModel

    abstract fun render(viewState: STATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().getViewStateLiveData().observe(this, Observer { render(it) })
    }
}
