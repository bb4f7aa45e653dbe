package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/** A view model with the screen's arguments and the shared repositories. */
abstract class BaseViewModel @JvmOverloads constructor(application: Application, val data: Bundle? = null) :
    AndroidViewModel(application) {

    protected fun <T> getRepo(cls: Class<T>): T = ReposityManager.get().obtainReposity(cls)
}
