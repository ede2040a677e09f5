/*
 * Base activity for screens driven by a view model that publishes states. Each subclass supplies
 * its view model and a renderState method, and onCreate subscribes so that each published state is
 * logged and passed to renderState. The observer is bound to this activity's lifecycle.
 */
package com.galridex.reader.mvi;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.galridex.reader.home.activities.BaseActivity;

import common.BaseViewModel;
import common.LogTagUtils;

public abstract class BaseMviActivity<STATE, EVENT, ViewModel extends BaseViewModel<STATE, EVENT>> extends BaseActivity {

    /**
     * Called from onCreate, after super.onCreate, so it must already return a ready view model at
     * that point.
     */
    public abstract ViewModel getViewModel();
    private final Observer<STATE> viewStateObserver = new Observer<STATE>() {

        @Override
        public final void onChanged(STATE viewState) {
            Log.d(LogTagUtils.getTag(BaseMviActivity.this), "observed viewState : " + viewState);

            renderState(viewState);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
    }

    /** Renders each state the view model publishes; observing again with the same observer changes nothing. */
    protected void observeViewModel() {
        getViewModel().getViewStates().observe(this, viewStateObserver);
    }

    public abstract void renderState(STATE viewState);
}
