/*
 * Finds the view model class by walking up the screen's class chain to the first generic
 * superclass whose first type argument is a ViewModel class. It then gets the model from the
 * owner's store through a factory that picks a constructor by reflection.
 */
package com.galmeto.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType

/** Makes the view model named by a screen's type argument, passing the screen's arguments. */
object VMFactory {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <VM : ViewModel> create(owner: ViewModelStoreOwner, screen: Any, app: Application, args: Bundle?): VM {
        var type: Class<*>? = screen.javaClass
        var cls: Class<VM>? = null
        // Example: a screen declared as BaseFragment<SomeModel> resolves SomeModel from its direct
        // superclass. If no ancestor qualifies, the loop ends with cls null and the next line
        // throws.
        while (type != null && cls == null) {
            (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()?.let {
                if (it is Class<*> && ViewModel::class.java.isAssignableFrom(it)) cls = it as Class<VM>
            }
            type = type.superclass
        }
        val vmClass = cls ?: throw IllegalStateException("no view model type on ${screen.javaClass}")
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Constructors are tried in order: (Application, Bundle), which gets the arguments
                // even when they are null; then (Application); then the no-argument one.
                modelClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Application::class.java, Bundle::class.java)) }
                    ?.let { return it.newInstance(app, args) as T }
                modelClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Application::class.java)) }
                    ?.let { return it.newInstance(app) as T }
                return modelClass.newInstance()
            }
        }
        return ViewModelProvider(owner, factory).get(vmClass)
    }
}
