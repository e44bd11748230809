/*
 * Toasts of the login and record modules. getInstance gives the app's one toast manager
 * (com.evdevik.base.manager.ToastManager), so the modules' toasts follow the same rules as the
 * app's: centred, short, and none while another is showing.
 */
package com.base.util

class ToastManager private constructor() {
    companion object {
        fun getInstance(): com.evdevik.base.manager.ToastManager =
            com.evdevik.base.manager.ToastManager.getInstance()
    }
}
