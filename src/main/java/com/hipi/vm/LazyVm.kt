package com.hipi.vm

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The fragment's view model of type VM, made on first use. */
inline fun <reified VM : ViewModel> Fragment.lazyVm(): Lazy<VM> = lazy { ViewModelProvider(this)[VM::class.java] }
